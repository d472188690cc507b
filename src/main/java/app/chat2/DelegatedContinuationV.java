/*
 * Holds the saved list cursor, last resumed value and flags of one suspended sendImageMessage
 * call.
 */
package app.chat2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// ContinuationImpl state for RealtimeChatController.sendImageMessage.
public final class DelegatedContinuationV extends ContinuationImpl {
    public java.util.List cursor;
    public Object source;
    public int stateFlags;
    public final RealtimeChatController owner;

    public DelegatedContinuationV(RealtimeChatController owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object source) {
        this.source = source;
        // The sign bit marks this object as resuming, and the null arguments leave the resumed
        // call to rely on the state saved here.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.sendImageMessage(null, null, this);
    }
}
