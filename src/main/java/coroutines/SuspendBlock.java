package coroutines;

import kotlin.coroutines.Continuation;

/**
 * Body of a suspend block passed to a coroutine builder: create binds a copy to its completion
 * and the receiver, resume runs the body.
 */
public abstract class SuspendBlock extends ContinuationFrame {

    public SuspendBlock(Continuation completion) {
        super(completion);
    }

    public abstract Continuation create(Continuation completion, Object value);
}
