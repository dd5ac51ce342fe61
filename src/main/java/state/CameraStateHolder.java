/*
 * The camera's current state, its update count and entries, guarded by lock.
 */
package state;

import java.util.ArrayList;

public final class CameraStateHolder {
    public volatile boolean active;
    public final Object lock = new Object();
    public Object current;
    public int count;
    public final ArrayList<Object> entries = new ArrayList<>();
}
