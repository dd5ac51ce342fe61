/*
 * An entry kept for a lifecycle host.
 */
package tracking;

public final class HostEntry {
    private final LifecycleHost host;

    public HostEntry(LifecycleHost host) {
        this.host = host;
    }

    public final LifecycleHost host() {
        return this.host;
    }
}
