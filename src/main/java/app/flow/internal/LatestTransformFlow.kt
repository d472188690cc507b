package app.flow.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * The transform a latest-value flow runs for each upstream value; a newer value cancels the
 * transform still running for the previous one.
 */
class LatestTransformFlow(val transform: suspend FlowCollector<Any?>.(Any?) -> Unit)
