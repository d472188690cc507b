/*
 * Serializer attached to SocketData that maps its baseUri property to a single required element
 * named base_uri, read and written as a string. Decoding walks the element indices the decoder
 * reports and sets bit 0 when base_uri arrives. After endStructure it raises a missing-field error
 * if that bit was never set.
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

internal object SocketDataSerializer : GeneratedSerializer<SocketData> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.SocketData", this, 1).also {
			it.addElement("base_uri", isOptional = false)
		}

	/**
	 * The only child is StringSerializer, which matches element 0.
	 */
	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer)

	override fun deserialize(decoder: Decoder): SocketData {
		val decoder1 = decoder.beginStructure(descriptor)
		var n_base_uri: String? = null
		var seen1 = 0
		var decode = true
		while (decode) {
			// Any index other than 0 throws UnknownFieldException.
			when (val index = decoder1.decodeElementIndex(descriptor)) {
				CompositeDecoder.DECODE_DONE -> decode = false
				0 -> {
					n_base_uri = decoder1.decodeStringElement(descriptor, 0)
					seen1 = (seen1 or 1)
				}
				else -> throw UnknownFieldException(index)
			}
		}
		decoder1.endStructure(descriptor)
		// The required field must have been read
		if ((seen1 and 1) != 1) throwMissingFieldException(seen1, 1, descriptor)
		// An empty string passes the check, since only a missing key is rejected.
		return SocketData(n_base_uri!!,)
	}

	override fun serialize(encoder: Encoder, value: SocketData) {
		val encoder1 = encoder.beginStructure(descriptor)
		// baseUri is non-null, so the element is written on every call.
		encoder1.encodeStringElement(descriptor, 0, value.baseUri)
		encoder1.endStructure(descriptor)
	}

	override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
