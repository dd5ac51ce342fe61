/*
 * The listeners told when work completes, guarded by lock.
 */
package work;

import java.util.ArrayList;

public final class WorkProcessor {
    public final Object lock = new Object();
    public final ArrayList<CompletionListener> listeners = new ArrayList<>();
}
