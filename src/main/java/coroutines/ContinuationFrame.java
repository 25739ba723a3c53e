package coroutines;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * State frame of a suspend function: resume runs the next step and gives its result, or
 * COROUTINE_SUSPENDED while it waits; the result then goes on to completion.
 */
public abstract class ContinuationFrame implements Continuation<Object> {
    public final Continuation<Object> completion;

    public ContinuationFrame(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object resume(Object result);

    @Override
    public CoroutineContext getContext() {
        return completion != null ? completion.getContext() : EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = resume(result);
        } catch (Throwable error) {
            outcome = ResultKt.createFailure(error);
        }
        if (completion != null && outcome != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            completion.resumeWith(outcome);
        }
    }
}
