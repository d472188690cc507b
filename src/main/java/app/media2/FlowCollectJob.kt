/*
 * Collects the given flow of EclipseEvent values, passing each one to an EventCollector that wraps
 * the sink.
 */
package app.media2

import app.dispatch.EventCollector
import app.state.EventSink
import kotlinx.coroutines.flow.Flow

private suspend fun flowCollectJob(flow: Flow<EclipseEvent>, collector: EventSink<EclipseEvent>) = flow.collect(EventCollector(2, collector))
