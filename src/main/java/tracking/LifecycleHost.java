/*
 * Something with a lifecycle whose observers it holds.
 */
package tracking;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import java.util.LinkedHashSet;

public final class LifecycleHost {
    /**
     * One lifecycle per host, created with it; lifecycle() returns the same object each time.
     */
    private final HostLifecycle lifecycle = new HostLifecycle();

    public final HostLifecycle lifecycle() {
        return this.lifecycle;
    }

    public static final class HostLifecycle extends Lifecycle {
        /**
         * Keeps observers in insertion order, each stored once; adding or removing neither
         * notifies the observer nor touches state.
         */
        public final LinkedHashSet<LifecycleObserver> observers = new LinkedHashSet<>();
        /**
         * Starts at INITIALIZED, and no method here changes it.
         */
        public volatile State state = State.INITIALIZED;

        @Override
        public final void addObserver(LifecycleObserver observer) {
            this.observers.add(observer);
        }

        @Override
        public final void removeObserver(LifecycleObserver observer) {
            this.observers.remove(observer);
        }

        @Override
        public final State getCurrentState() {
            return this.state;
        }
    }
}
