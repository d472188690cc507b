package app.chat2;

import coroutine.internal.Continuation;

// Continuation state for RealtimeChatController.sendImageMessage.
public final class DelegatedContinuationV extends Continuation {
    public R7.t_2 cursor;
    public Object source;
    public int stateFlags;
    public final RealtimeChatController owner;

    public DelegatedContinuationV(RealtimeChatController owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object source) {
        this.source = source;
        // The sign bit marks a resume, so sendImageMessage reuses this object. Its fields keep
        // state across suspension.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.sendImageMessage(null, null, this);
    }
}
