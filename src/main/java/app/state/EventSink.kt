package app.state

import kotlinx.coroutines.flow.FlowCollector

/** Where a stream of events is delivered, one at a time. */
fun interface EventSink<T> : FlowCollector<T>
