/*
 * Keeps the saved state, last resumed result and flags of one suspended
 * ChatFileUploader.uploadFile call.
 */
package app.chat2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// ContinuationImpl state for ChatFileUploader.uploadFile.
public final class RequestContinuation extends ContinuationImpl {
    public Object savedState;
    public final ChatFileUploader uploader;
    public Object result;
    public int stateFlags;

    public RequestContinuation(ChatFileUploader uploader, ContinuationImpl completion) {
        super(completion);
        this.uploader = uploader;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // With the sign bit set, the call below is marked as a resumption, and its null argument
        // leaves it to rely on the fields saved here.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.uploader.uploadFile(null, this);
    }

}
