/*
 * Checks two CaptureFunction variants chosen by the first argument: with 0 it tests a frame's
 * metadata against allowed values per capture-result key, and with 1 it writes identity traits
 * into a JSON array. It also checks when a StreamConfig counts as manual mode and how it prints.
 */
package camera.capture

import android.hardware.camera2.CaptureResult
import android.util.Size
import app.camera.DepthType
import app.camera.StreamUseCase
import app.dispatch.FrameMetadata
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaptureFunctionTest {
    /**
     * The frame reports only CONTROL_AE_MODE and returns null for every other key.
     */
    private fun frame(aeMode: Int) = object : FrameMetadata {
        @Suppress("UNCHECKED_CAST")
        override fun <T> get(key: CaptureResult.Key<T>): T? = if (key == CaptureResult.CONTROL_AE_MODE) aeMode as T else null
    }

    @Test
    fun frameMatchesOnlyWhenEveryKeyHasAnAllowedValue() {
        val allowed = CaptureFunction(0, mapOf(CaptureResult.CONTROL_AE_MODE to listOf(1, 2)))
        // 2 is in the allowed list [1, 2] and 3 is not.
        assertEquals(true, allowed(frame(2)))
        assertEquals(false, allowed(frame(3)))
        // A key the frame does not carry reads as null, which no list here allows.
        assertEquals(false, CaptureFunction(0, mapOf(CaptureResult.CONTROL_AF_MODE to listOf(1)))(frame(1)))
        // With no keys to check, any frame matches.
        assertEquals(true, CaptureFunction(0, emptyMap())(frame(3)))
    }

    @Test
    fun identityTraitsFillDefaultsAndRequireTheRest() {
        val values = mapOf<Any, Any>("entity" to "peer", "roomName" to "room", "sdkVersion" to "1.0", "osName" to "android", "osVersionName" to "15")
        // Each trait is an object holding trait_key and trait_value, collected into a map in
        // output order.
        val traits = buildJsonArray { CaptureFunction(1, values)(this) }
            .associate { it.jsonObject.getValue("trait_key") to it.jsonObject.getValue("trait_value") }
        // The given values are interleaved with defaults in a fixed order: clientId, isAnonUser
        // and isMobile are filled in as null, false and true.
        assertEquals(listOf("entity", "clientId", "roomName", "isAnonUser", "sdkVersion", "isMobile", "osName", "osVersionName"),
            traits.keys.map { (it as JsonPrimitive).content })
        assertEquals(JsonNull, traits[JsonPrimitive("clientId")])
        assertEquals(JsonPrimitive(false), traits[JsonPrimitive("isAnonUser")])
        assertEquals(JsonPrimitive(true), traits[JsonPrimitive("isMobile")])
        // roomName has no default, so leaving it out throws.
        assertThrows(NoSuchElementException::class.java) { buildJsonArray { CaptureFunction(1, values - "roomName")(this) } }
    }

    @Test
    fun streamIsManualUnlessBothDepthAndUseCaseAreSpecial() {
        // Only the depth and the use case vary between the cases below.
        fun config(depth: Long?, useCase: Long?) = StreamConfig(0x23, 0, null, null, null,
            depth?.let { DepthType(it) }, useCase?.let { StreamUseCase(it) }, Size(640, 480), "0")
        // Depth 2 with use case 5 is the only pair here that is not manual; changing either value,
        // or leaving out the depth, makes it manual.
        assertFalse(config(2, 5).isManualMode)
        assertTrue(config(2, 1).isManualMode)
        assertTrue(config(3, 5).isManualMode)
        assertTrue(config(null, 5).isManualMode)
        // With neither set, toString prints only the format name.
        assertEquals("YUV_420_888", config(null, null).toString())
    }
}
