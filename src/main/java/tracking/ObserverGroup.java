/*
 * A group of observers.
 */
package tracking;

import java.util.ArrayList;

public final class ObserverGroup {
    public final ArrayList<Object> members = new ArrayList<>();
}
