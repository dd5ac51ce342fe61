/*
 * An observer of a host's lifecycle, handed in by the caller.
 */
package tracking;

import androidx.lifecycle.LifecycleObserver;

public interface HostObserver extends LifecycleObserver {
}
