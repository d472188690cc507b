/*
 * Wraps a map of values as a one-argument function whose behaviour depends on kind. The same
 * instance casts its input to a different type per kind, so callers must pass FrameMetadata for
 * kind 0 and a JsonArrayBuilder otherwise, or the cast throws.
 */
package camera.capture

import android.hardware.camera2.CaptureResult
import app.dispatch.FrameMetadata
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

// kind 0 checks frame metadata against the allowed values; any other kind appends trait entries to a JSON array
class CaptureFunction(val kind: Int, val values: Map<Any, Any>) : (Any?) -> Any { override operator fun invoke(input: Any?) = when (kind) {
    0 -> {
        // Stops at the first mismatch, so an empty map yields true; each key must be a
        // CaptureResult.Key and each value a List.
        val metadata = input as FrameMetadata; var allMatch = true; val iterator = values.entries.iterator(); while (allMatch && iterator.hasNext()) { val (key, valueList) = iterator.next(); val capturedValue = metadata[key as CaptureResult.Key<*>];
        allMatch = capturedValue in (valueList as List<*>) }; allMatch }
    else -> {
        // Five keys are required and throw NoSuchElementException if absent. A missing clientId is
        // written as JSON null, isAnonUser defaults to false and isMobile to true, always in this
        // order.
        val array = input as JsonArrayBuilder; array.add(buildJsonObject { put("trait_key", "entity"); put("trait_value", values.getValue("entity") as String) }); val userId = values["clientId"] as String?; array.add(buildJsonObject { put("trait_key", "clientId"); put("trait_value", userId) }); array.add(buildJsonObject { put("trait_key", "roomName"); put("trait_value", values.getValue("roomName") as String) }); array.add(buildJsonObject { put("trait_key", "isAnonUser"); put("trait_value", (values["isAnonUser"] ?: false) as Boolean) }); array.add(buildJsonObject { put("trait_key", "sdkVersion"); put("trait_value", values.getValue("sdkVersion") as String) }); array.add(buildJsonObject { put("trait_key", "isMobile"); put("trait_value", (values["isMobile"] ?: true) as Boolean) }); array.add(buildJsonObject { put("trait_key", "osName"); put("trait_value", values.getValue("osName") as String) }); array.add(buildJsonObject { put("trait_key", "osVersionName"); put("trait_value", values.getValue("osVersionName") as String) }); Unit } } }
