/*
 * Suspend lambda that fetches a URL through the proxy held in the connector reference (directly
 * when it holds none) and gives the response body as text.
 */
package app.downloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class ProxyFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * element is read when the body runs, so a proxy set on the shared ref beforehand is used. A
     * null element is passed through to ConnectionOpener as-is.
     */
    public final Ref.ObjectRef connector;
    public final String url;

    public ProxyFetcher(Ref.ObjectRef connector, String url, Continuation continuation) {
        // The 2 is the lambda's arity: a scope and a continuation.
        super(2, continuation);
        this.connector = connector;
        this.url = url;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A resume that carries a failure rethrows it before any request is made.
        ResultKt.throwOnFailure(obj);
        try {
            // ConnectionOpener is invoked with this lambda as its continuation, and its result is
            // cast straight to URLConnection. This body therefore needs it to complete without
            // suspending.
            URLConnection connection = (URLConnection) new ConnectionOpener(new URL(this.url), (Proxy) this.connector.element, null)
                    .invoke(null, this);
            try (InputStream body = connection.getInputStream()) {
                // The whole body is read into memory and decoded as UTF-8, regardless of any
                // charset the response declares.
                return new String(body.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // invokeSuspend cannot declare IOException, so callers see it wrapped in
            // UncheckedIOException.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Each invoke creates a fresh instance through create and runs its body at once, starting
        // from Unit.
        return ((ProxyFetcher) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // The new instance shares the same connector ref object, not a copy, and is bound to the
        // given completion.
        return new ProxyFetcher(this.connector, this.url, completion);
    }
}
