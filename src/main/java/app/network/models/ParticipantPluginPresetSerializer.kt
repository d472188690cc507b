/*
 * Reads and writes ParticipantPluginPreset as three required elements named can_close, can_start
 * and config, mapping these keys onto the camelCase properties. The two flags go through the
 * boolean element calls. The config element reuses the lazily built map serializer held at index 2
 * of ParticipantPluginPreset's companion array. Decoding marks each element in a bit mask and
 * throws after endStructure if any element is absent.
 */
package app.network.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

internal object ParticipantPluginPresetSerializer : GeneratedSerializer<ParticipantPluginPreset> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.ParticipantPluginPreset", this, 3).also {
			it.addElement("can_close", isOptional = false)
			it.addElement("can_start", isOptional = false)
			it.addElement("config", isOptional = false)
		}

	/**
	 * Slot 2 of the companion array is its only non-null entry, so the !! holds, and reading value
	 * forces the lazy build.
	 */
	override fun childSerializers(): Array<KSerializer<*>> {
		return arrayOf(BooleanSerializer, BooleanSerializer, ParticipantPluginPreset.childSerializers[2]!!.value)
	}

	@Suppress("UNCHECKED_CAST")
	override fun deserialize(decoder: Decoder): ParticipantPluginPreset {
		val decoder1 = decoder.beginStructure(descriptor)
		var n_can_close: Boolean? = null
		var n_can_start: Boolean? = null
		var n_config: Map<String, Any?>? = null
		// Bits 1, 2 and 4 mark can_close, can_start and config, so all three present gives 7.
		var seen1 = 0
		var decode = true
		while (decode) {
			when (val index = decoder1.decodeElementIndex(descriptor)) {
				CompositeDecoder.DECODE_DONE -> decode = false
				0 -> {
					n_can_close = decoder1.decodeBooleanElement(descriptor, 0)
					seen1 = (seen1 or 1)
				}
				1 -> {
					n_can_start = decoder1.decodeBooleanElement(descriptor, 1)
					seen1 = (seen1 or 2)
				}
				2 -> {
					// The stored serializer is typed KSerializer<*>, which requires the unchecked
					// cast. The cast matches because the lazy block builds a String-keyed map
					// serializer with nullable values.
					n_config = decoder1.decodeSerializableElement(descriptor, 2, ParticipantPluginPreset.childSerializers[2]!!.value as KSerializer<Map<String, Any?>>, n_config)
					seen1 = (seen1 or 4)
				}
				else -> throw UnknownFieldException(index)
			}
		}
		decoder1.endStructure(descriptor)
		// All three fields are required
		if ((seen1 and 7) != 7) throwMissingFieldException(seen1, 7, descriptor)
		// For example, input holding only can_close and config gives seen1 = 1 or 4 = 5, so the
		// check above throws and this call is never reached.
		return ParticipantPluginPreset(n_can_close!!, n_can_start!!, n_config!!,)
	}

	@Suppress("UNCHECKED_CAST")
	override fun serialize(encoder: Encoder, value: ParticipantPluginPreset) {
		val encoder1 = encoder.beginStructure(descriptor)
		encoder1.encodeBooleanElement(descriptor, 0, value.canClose)
		encoder1.encodeBooleanElement(descriptor, 1, value.canStart)
		// The config element is always written, even when the map is empty.
		encoder1.encodeSerializableElement(descriptor, 2, ParticipantPluginPreset.childSerializers[2]!!.value as KSerializer<Map<String, Any?>>, value.config)
		encoder1.endStructure(descriptor)
	}

	override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
