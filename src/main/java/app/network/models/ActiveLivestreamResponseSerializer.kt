/*
 * Converts ActiveLivestreamResponse to and from a structured format through the
 * kotlinx.serialization encoder and decoder APIs. It has one required element, data, which
 * LivestreamDataSerializer handles. Decoding loops over the element indices the decoder reports
 * and records each read in a bit mask. After endStructure it rejects any input that never supplied
 * data.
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

internal object ActiveLivestreamResponseSerializer : GeneratedSerializer<ActiveLivestreamResponse> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.ActiveLivestreamResponse", this, 1).also {
			it.addElement("data", isOptional = false)
		}

	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(LivestreamDataSerializer)

	override fun deserialize(decoder: Decoder): ActiveLivestreamResponse {
		val decoder1 = decoder.beginStructure(descriptor)
		var n_data: LivestreamData? = null
		// Bit 0 is set once data has been read, and the check after the loop tests only that bit.
		var seen1 = 0
		var decode = true
		while (decode) {
			// Index 0 is the only declared element, so any other index throws
			// UnknownFieldException.
			when (val index = decoder1.decodeElementIndex(descriptor)) {
				CompositeDecoder.DECODE_DONE -> decode = false
				0 -> {
					// The value read so far is passed as the previous value, which is non-null
					// only when the key repeats.
					n_data = decoder1.decodeSerializableElement(descriptor, 0, LivestreamDataSerializer, n_data)
					seen1 = (seen1 or 1)
				}
				else -> throw UnknownFieldException(index)
			}
		}
		decoder1.endStructure(descriptor)
		// The required field must have been read
		if ((seen1 and 1) != 1) throwMissingFieldException(seen1, 1, descriptor)
		// The mask check guarantees that n_data was assigned, so this !! does not throw.
		return ActiveLivestreamResponse(n_data!!,)
	}

	override fun serialize(encoder: Encoder, value: ActiveLivestreamResponse) {
		val encoder1 = encoder.beginStructure(descriptor)
		encoder1.encodeSerializableElement(descriptor, 0, LivestreamDataSerializer, value.data)
		encoder1.endStructure(descriptor)
	}

	/**
	 * The class has no type parameters, so there is nothing to supply.
	 */
	override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
