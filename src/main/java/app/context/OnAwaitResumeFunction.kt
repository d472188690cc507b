/*
 * Processes an await result for an ActionQueueImpl job: a MediaPickerHandler result has its cause
 * rethrown, and any other result is returned unchanged.
 */
package app.context

import kotlin.jvm.internal.FunctionReferenceImpl

object OnAwaitResumeFunction : FunctionReferenceImpl(
    3,
    ActionQueueImpl::class.java,
    "onAwaitInternalProcessResFunc",
    "onAwaitInternalProcessResFunc(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;",
    0
), (Any?, Any?, Any?) -> Any? {
    override fun invoke(job: Any?, ignoredParam: Any?, result: Any?): Any? {
        // Any other first argument fails this cast.
        job as ActionQueueImpl
        if (result is MediaPickerHandler) {
            throw result.cause
        }
        return result
    }
}
