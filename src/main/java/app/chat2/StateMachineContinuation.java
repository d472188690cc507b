/*
 * Keeps the saved controller, last resumed value and flags of one suspended loadChatMessages call.
 */
package app.chat2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// ContinuationImpl state for RealtimeChatController.loadChatMessages.
public final class StateMachineContinuation extends ContinuationImpl {
    public RealtimeChatController controller;
    public Object result;
    public int stateFlags;
    public final RealtimeChatController owner;

    public StateMachineContinuation(RealtimeChatController owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Marking the sign bit lets loadChatMessages, which gets only this object, know it is
        // resuming rather than starting fresh.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.loadChatMessages(this);
    }

}
