/*
 * Registers a select clause for joining an ActionQueueImpl job. If the job's state is not an
 * IncompleteState, the Timing clause gets Unit as its result at once. Otherwise the job is
 * started, and a completion handler is attached whose disposable handle is stored on the clause.
 */
package app.context

import app.select.Timing
import app.sync.TrackProducer
import kotlin.jvm.internal.FunctionReferenceImpl

object RegisterSelectOnJoinFunction : FunctionReferenceImpl(
    3,
    ActionQueueImpl::class.java,
    "registerSelectForOnJoin",
    "registerSelectForOnJoin(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V",
    0
), (Any?, Any?, Any?) -> Any? {
    override fun invoke(twoArg: Any?, context: Any?, oneArg: Any?): Any? {
        val this_: ActionQueueImpl = twoArg as ActionQueueImpl
        val oneArg1: TrackProducer = context as TrackProducer
        // The state is reread on each pass, so a job that completes between attempts takes the
        // immediate-result path instead.
        while (true) {
            val refToSelf: Any? = ActionQueueImpl.stateUpdater.get(this_)
            if (refToSelf !is IncompleteState) {
                val sentinelObj: Timing = oneArg1 as Timing
                sentinelObj.result = Unit
                return Unit
            }
            // retry until the job could be started
            if (this_.startInternal(refToSelf) >= 0) {
                break
            }
        }
        val sentinelObj2 = oneArg1 as Timing
        sentinelObj2.disposableHandle = Utils.invokeOnCompletion(this_, true, ResumeFunction(this_, oneArg1, 1))
        return Unit
    }
}
