/*
 * Maps the meetingId property of StartRecordingModel onto one required string element named
 * meeting_id. The decode loop reads elements until DECODE_DONE and flags meeting_id in bit 0 of a
 * mask. After closing the structure it throws a missing-field error if that bit was never set.
 * Encoding writes the single element between beginStructure and endStructure.
 */
package app.network.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

internal object StartRecordingModelSerializer : GeneratedSerializer<StartRecordingModel> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.StartRecordingModel", this, 1).also {
			it.addElement("meeting_id", isOptional = false)
		}

	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer)

	override fun deserialize(decoder: Decoder): StartRecordingModel {
		val decoder1 = decoder.beginStructure(descriptor)
		// This stays null until meeting_id is decoded, but the mask, not this null, decides
		// whether the element was present.
		var n_meeting_id: String? = null
		var seen1 = 0
		var decode = true
		while (decode) {
			// Any index besides 0 is rejected with UnknownFieldException.
			when (val index = decoder1.decodeElementIndex(descriptor)) {
				CompositeDecoder.DECODE_DONE -> decode = false
				0 -> {
					n_meeting_id = decoder1.decodeStringElement(descriptor, 0)
					seen1 = (seen1 or 1)
				}
				else -> throw UnknownFieldException(index)
			}
		}
		decoder1.endStructure(descriptor)
		// The required field must have been read
		if ((seen1 and 1) != 1) throwMissingFieldException(seen1, 1, descriptor)
		// An empty meeting_id string is accepted here, since only absence fails.
		return StartRecordingModel(n_meeting_id!!,)
	}

	override fun serialize(encoder: Encoder, value: StartRecordingModel) {
		val encoder1 = encoder.beginStructure(descriptor)
		// meetingId is non-null, so the element is written on every call.
		encoder1.encodeStringElement(descriptor, 0, value.meetingId)
		encoder1.endStructure(descriptor)
	}

	override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
