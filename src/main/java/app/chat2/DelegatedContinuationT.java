/*
 * Holds the saved locals and resume state of one suspended sendFileMessage call: the file, a list
 * cursor, the last resumed value and a flags word.
 */
package app.chat2;

import app.platform.PlatformFile;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// ContinuationImpl state for RealtimeChatController.sendFileMessage.
public final class DelegatedContinuationT extends ContinuationImpl {
    public PlatformFile dataSource;
    public java.util.List cursor;
    public Object source;
    public int stateFlags;
    public final RealtimeChatController owner;

    public DelegatedContinuationT(RealtimeChatController owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object source) {
        this.source = source;
        // Sets the sign bit before re-entering with null arguments, so the resumed call can tell
        // it is resuming and rely on the fields saved here.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.sendFileMessage(null, null, this);
    }
}
