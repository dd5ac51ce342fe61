/*
 * A two-argument suspend lambda that rethrows a failed incoming result and otherwise returns the
 * value of get() on repository.a.j. invoke uses the scope argument only to create a new instance
 * bound to the same repository and the given completion, and then runs that instance at once.
 */
package app.downloader;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class RepositoryReader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final E1.F_2 repository;

    public RepositoryReader(E1.F_2 repository, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return this.repository.a.j.get();
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((RepositoryReader) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new RepositoryReader(this.repository, completion);
    }
}
