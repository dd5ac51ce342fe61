/*
 * Suspend lambda that, run in a coroutine scope, launches a ProxyFetcher for the given URL and
 * shared connector reference through the coroutine builder launch and returns that call's result. create records the
 * scope it is given, and invoke builds a fresh instance for each call and runs it straight away.
 */
package app.downloader;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class UrlLaunch extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String url;
    public final Ref.ObjectRef connector;
    public CoroutineScope scope;

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProxyFetcher(this.connector, this.url, null));
    }

    public UrlLaunch(Ref.ObjectRef connector, String url, Continuation continuation) {
        super(2, continuation);
        this.connector = connector;
        this.url = url;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object cont) {
        return ((UrlLaunch) create(coroutineScope, (Continuation) cont)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        UrlLaunch launch = new UrlLaunch(this.connector, this.url, completion);
        // This must be set before invokeSuspend runs, because the body passes the scope to
        // launch; an instance made by the constructor alone keeps it null.
        launch.scope = (CoroutineScope) value;
        return launch;
    }
}
