/*
 * Keeps the last resumed result and flags of one suspended ChatFileUploader.requestPresignedUrls
 * call.
 */
package app.chat2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// ContinuationImpl state for ChatFileUploader.requestPresignedUrls.
public final class RequestContinuationZ extends ContinuationImpl {
    public Object result;
    public final ChatFileUploader owner;
    public int stateFlags;

    public RequestContinuationZ(ChatFileUploader owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit flags a resumption, so the re-entered call, given only nulls, uses
        // this object's saved state.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.requestPresignedUrls(null, null, this);
    }

}
