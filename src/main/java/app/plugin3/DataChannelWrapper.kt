/*
 * Wraps a native WebRTC DataChannel. Its events go into one shared flow, fed by an observer
 * registered in init. Several collector views read from that same flow at different indexes.
 * Outgoing byte arrays are sent as binary buffers.
 */
package app.plugin3

import app.plugin3.LabeledFlowCollector
import app.transform.MappedFlowCollector
import java.nio.ByteBuffer
import kotlinx.coroutines.flow.MutableSharedFlow
import dorrador.org.webrtc.DataChannel

class DataChannelWrapper(private val nativeChannel: DataChannel) {
    val events: MutableSharedFlow<Any>

    private val filteredEvents: LabeledFlowCollector

    private val indexedEvents: LabeledFlowCollector

    private val noEvents: w8.i

    private val mappedEvents: TaggedFlowCollector

    val label: String
        get() = nativeChannel.label()

    init {
        // The extra buffer capacity of Int.MAX_VALUE means emitters are never held back by slow
        // collectors.
        val flowManager = w8.V_2(MutableSharedFlow<Any>(extraBufferCapacity = Int.MAX_VALUE))
        this.events = flowManager
        // Events is assigned before the observer is registered, so callbacks from the observer
        // already have a flow to emit into.
        nativeChannel.registerObserver(DataChannelObserver(this))
        this.filteredEvents = LabeledFlowCollector(IndexedFlowCollector(flowManager, 0), 2)
        this.indexedEvents = LabeledFlowCollector(IndexedFlowCollector(flowManager, 1), 3)
        this.noEvents = w8.i.X
        this.mappedEvents = TaggedFlowCollector(MappedFlowCollector(IndexedFlowCollector(flowManager, 2), 9), 5)
    }

    fun sendData(data: ByteArray) {
        // The true flag marks the buffer as binary rather than text.
        val buffer = DataChannel.Buffer(ByteBuffer.wrap(data), true)
        nativeChannel.send(buffer)
    }
}
