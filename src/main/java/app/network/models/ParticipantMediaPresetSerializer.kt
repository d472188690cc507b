/*
 * Encodes and decodes ParticipantMediaPreset as a structure of three required elements: video,
 * audio and screenshare. Each element is delegated to MediaPresetSerializer. Element indices 0, 1
 * and 2 tie together the descriptor, childSerializers, the decode branches and the encode calls,
 * so their order must stay aligned. Decoding accepts the elements in any order and tracks which
 * ones arrived in a three-bit mask that is checked after endStructure.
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
import kotlinx.serialization.internal.throwMissingFieldException

internal object ParticipantMediaPresetSerializer : GeneratedSerializer<ParticipantMediaPreset> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.ParticipantMediaPreset", this, 3).also {
			it.addElement("video", isOptional = false)
			it.addElement("audio", isOptional = false)
			it.addElement("screenshare", isOptional = false)
		}

	/**
	 * Entry positions must match the element indices declared in the descriptor above.
	 */
	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(MediaPresetSerializer, MediaPresetSerializer, MediaPresetSerializer)

	override fun deserialize(decoder: Decoder): ParticipantMediaPreset {
		val decoder1 = decoder.beginStructure(descriptor)
		var n_video: MediaPreset? = null
		var n_audio: MediaPreset? = null
		var n_screenshare: MediaPreset? = null
		// There is one bit per element: 1 for video, 2 for audio and 4 for screenshare, so a
		// complete object yields 7.
		var seen1 = 0
		var decode = true
		while (decode) {
			when (val index = decoder1.decodeElementIndex(descriptor)) {
				CompositeDecoder.DECODE_DONE -> decode = false
				0 -> {
					// The value read so far is passed as the previous value, which is non-null
					// only when the key repeats.
					n_video = decoder1.decodeSerializableElement(descriptor, 0, MediaPresetSerializer, n_video)
					seen1 = (seen1 or 1)
				}
				1 -> {
					n_audio = decoder1.decodeSerializableElement(descriptor, 1, MediaPresetSerializer, n_audio)
					seen1 = (seen1 or 2)
				}
				2 -> {
					n_screenshare = decoder1.decodeSerializableElement(descriptor, 2, MediaPresetSerializer, n_screenshare)
					seen1 = (seen1 or 4)
				}
				else -> throw UnknownFieldException(index)
			}
		}
		// After the structure closes, the mask is compared with 7. For example, input lacking
		// audio leaves seen1 at 1 or 4 = 5, and 5 and 7 = 5 is not 7, so
		// throwMissingFieldException fires before any !! below.
		decoder1.endStructure(descriptor)
		// All three fields are required
		if ((seen1 and 7) != 7) throwMissingFieldException(seen1, 7, descriptor)
		return ParticipantMediaPreset(n_video!!, n_audio!!, n_screenshare!!,)
	}

	/**
	 * All three elements are written unconditionally, in index order.
	 */
	override fun serialize(encoder: Encoder, value: ParticipantMediaPreset) {
		val encoder1 = encoder.beginStructure(descriptor)
		encoder1.encodeSerializableElement(descriptor, 0, MediaPresetSerializer, value.video)
		encoder1.encodeSerializableElement(descriptor, 1, MediaPresetSerializer, value.audio)
		encoder1.encodeSerializableElement(descriptor, 2, MediaPresetSerializer, value.screenshare)
		encoder1.endStructure(descriptor)
	}

	override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
