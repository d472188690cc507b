/*
 * Encodes and decodes StartLivestreamResponse, whose only element, data, is marked optional and
 * nullable. Unlike the required-field serializers, decoding has no missing-field check, so an
 * absent key and an explicit null both produce null data. Encoding omits the key when data is
 * null, unless the encoder asks for element defaults.
 */
package app.network.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

internal object StartLivestreamResponseSerializer : GeneratedSerializer<StartLivestreamResponse> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.StartLivestreamResponse", this, 1).also {
			it.addElement("data", isOptional = true)
		}

	/**
	 * Wrapping in nullable makes the child serializer advertise data as nullable.
	 */
	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(LivestreamDataSerializer.nullable)

	override fun deserialize(decoder: Decoder): StartLivestreamResponse {
		val decoder1 = decoder.beginStructure(descriptor)
		var n_data: LivestreamData? = null
		var seen1 = 0
		var decode = true
		while (decode) {
			when (val index = decoder1.decodeElementIndex(descriptor)) {
				CompositeDecoder.DECODE_DONE -> decode = false
				0 -> {
					// This call accepts a null literal and returns null without invoking
					// LivestreamDataSerializer.
					n_data = decoder1.decodeNullableSerializableElement(descriptor, 0, LivestreamDataSerializer, n_data)
					seen1 = (seen1 or 1)
				}
				else -> throw UnknownFieldException(index)
			}
		}
		decoder1.endStructure(descriptor)
		// n_data stays null when the key never appeared, which matches the constructor default.
		return StartLivestreamResponse(n_data,)
	}

	override fun serialize(encoder: Encoder, value: StartLivestreamResponse) {
		val encoder1 = encoder.beginStructure(descriptor)
		// For example, data = null with shouldEncodeElementDefault false writes an empty object,
		// while a non-null data value is always written.
		if (encoder1.shouldEncodeElementDefault(descriptor, 0) || value.data != null) encoder1.encodeNullableSerializableElement(descriptor, 0, LivestreamDataSerializer, value.data)
		encoder1.endStructure(descriptor)
	}

	override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
