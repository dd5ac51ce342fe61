/*
 * A value created on first access, which can tell whether it exists yet.
 */
package lazy;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class LazyValue implements Lazy {
    private final Lazy delegate;

    public LazyValue(Function0 initializer) {
        this.delegate = LazyKt.lazy(initializer);
    }

    @Override
    public final Object getValue() {
        return this.delegate.getValue();
    }

    @Override
    public final boolean isInitialized() {
        return this.delegate.isInitialized();
    }
}
