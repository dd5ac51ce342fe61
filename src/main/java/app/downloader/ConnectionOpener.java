/*
 * Suspend lambda that opens a URLConnection for a URL, through the given proxy or directly when no
 * proxy is set. invoke creates a fresh instance with the same URL and proxy, bound to the supplied
 * completion, and runs it at once.
 */
package app.downloader;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ConnectionOpener extends SuspendLambda implements Function2<Object, Object, Object> {
    public final URL url;
    public final Proxy proxy;

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            // Proxy.NO_PROXY makes openConnection skip the default proxy selector, so a null proxy
            // means a direct connection.
            Proxy connectionProxy = this.proxy != null ? this.proxy : Proxy.NO_PROXY;
            return this.url.openConnection(connectionProxy);
        } catch (IOException e) {
            // An IOException from openConnection leaves the lambda unwrapped, so callers catch the
            // original checked exception.
            throw propagate(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException propagate(Throwable error) throws E {
        throw (E) error;
    }

    public ConnectionOpener(URL url, Proxy proxy, Continuation continuation) {
        super(2, continuation);
        this.url = url;
        this.proxy = proxy;
    }

    @Override
    public final Object invoke(Object obj, Object cont) {
        return ((ConnectionOpener) create(obj, (Continuation) cont)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ConnectionOpener(this.url, this.proxy, completion);
    }
}
