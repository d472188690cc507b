/*
 * Checks DispatchingFunction by what each kind produces. Kind 12 passes an audio device to the
 * media-state emitter, and it reaches the sink as one onAudioDeviceChanged event, with the device
 * and its type nested as maps. Kinds 17 and 24 run against a self-containing collection and a Ref,
 * and a wrongly typed captured value fails with ClassCastException. AudioDevice equality is
 * checked on both id and type.
 */
package app.dispatch

import app.call2.AudioDevice
import app.call2.AudioDeviceType
import app.events.EventSender
import app.events2.MediaStateEvents
import io.flutter.plugin.common.EventChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test

class DispatchingFunctionTest {

    /**
     * Any error or end-of-stream call fails the test, so only success events can appear.
     */
    private class Sink : EventChannel.EventSink {
        val events = ArrayList<Map<*, *>>()
        override fun success(event: Any?) {
            events.add(HashMap(event as Map<*, *>))
        }
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = fail(errorCode)
        override fun endOfStream() = fail("endOfStream")
    }

    @Test
    fun audioDeviceChangeReachesTheSinkWithItsTypeNested() {
        val sink = Sink()
        val emitter = MediaStateEvents(EventSender(sink, null))
        // A previous event's keys must not leak into this one.
        emitter.sendAudioUpdate(true)
        DispatchingFunction(12, AudioDevice("d-1", AudioDeviceType.BLUETOOTH)).invoke(emitter)
        assertEquals(
            mapOf(
                "name" to "onAudioDeviceChanged",
                "args" to hashMapOf(
                    "device" to hashMapOf(
                        "id" to "d-1",
                        "type" to hashMapOf("displayName" to "Bluetooth"),
                    ),
                ),
            ),
            sink.events[1],
        )
        // Equal devices (same id and type) are interchangeable; another type is not.
        assertEquals(AudioDevice("d-1", AudioDeviceType.SPEAKER), AudioDevice("d-1", AudioDeviceType.SPEAKER))
        assertEquals(false, AudioDevice("d-1", AudioDeviceType.SPEAKER) == AudioDevice("d-1", AudioDeviceType.EARPIECE))
    }

    @Test
    fun branchesPickTheirBodyByArity() {
        // 17: a collection that contains itself prints a marker instead of recursing.
        val list = object : AbstractCollection<Any?>() {
            override val size = 0
            override fun iterator() = emptyList<Any?>().iterator()
        }
        assertEquals("(this Collection)", DispatchingFunction(17, list).invoke(list))
        // Any value other than the collection itself comes back as given.
        assertEquals("x", DispatchingFunction(17, list).invoke("x"))
        // 24: the ref keeps only the last element handed in.
        val ref = kotlin.jvm.internal.Ref.ObjectRef<kotlinx.serialization.json.JsonElement>()
        DispatchingFunction(24, ref).invoke(kotlinx.serialization.json.JsonPrimitive(1))
        DispatchingFunction(24, ref).invoke(kotlinx.serialization.json.JsonPrimitive(2))
        // Both calls share one Ref, so the second element replaces the first.
        assertEquals(kotlinx.serialization.json.JsonPrimitive(2), ref.element)
        // A mismatched argument type throws before the body runs.
        try {
            // Kind 12 is given a String where it expects a device, so the cast fails even though
            // the argument is null.
            DispatchingFunction(12, "not a device").invoke(null)
            fail()
        } catch (expected: ClassCastException) {
        }
    }
}
