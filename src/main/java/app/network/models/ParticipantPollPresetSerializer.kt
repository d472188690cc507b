/*
 * Maps ParticipantPollPreset to three required boolean elements: can_create, can_vote and
 * can_view. Every child is BooleanSerializer. Each index from 0 to 2 must line up across the
 * descriptor, the decode branches and the encode calls. Decoding records each flag in a bit mask
 * and throws a missing-field error after endStructure unless all three were seen.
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

internal object ParticipantPollPresetSerializer : GeneratedSerializer<ParticipantPollPreset> {
	override val descriptor: SerialDescriptor =
		PluginGeneratedSerialDescriptor("com.mireto.dorrador.network.models.ParticipantPollPreset", this, 3).also {
			it.addElement("can_create", isOptional = false)
			it.addElement("can_vote", isOptional = false)
			it.addElement("can_view", isOptional = false)
		}

	override fun childSerializers(): Array<KSerializer<*>> = arrayOf(BooleanSerializer, BooleanSerializer, BooleanSerializer)

	override fun deserialize(decoder: Decoder): ParticipantPollPreset {
		val decoder1 = decoder.beginStructure(descriptor)
		var n_can_create: Boolean? = null
		var n_can_vote: Boolean? = null
		var n_can_view: Boolean? = null
		// Bits 1, 2 and 4 stand for can_create, can_vote and can_view.
		var seen1 = 0
		var decode = true
		while (decode) {
			// Elements may arrive in any order, and a repeated key overwrites the flag read
			// earlier.
			when (val index = decoder1.decodeElementIndex(descriptor)) {
				CompositeDecoder.DECODE_DONE -> decode = false
				0 -> {
					n_can_create = decoder1.decodeBooleanElement(descriptor, 0)
					seen1 = (seen1 or 1)
				}
				1 -> {
					n_can_vote = decoder1.decodeBooleanElement(descriptor, 1)
					seen1 = (seen1 or 2)
				}
				2 -> {
					n_can_view = decoder1.decodeBooleanElement(descriptor, 2)
					seen1 = (seen1 or 4)
				}
				else -> throw UnknownFieldException(index)
			}
		}
		decoder1.endStructure(descriptor)
		// All three fields are required
		if ((seen1 and 7) != 7) throwMissingFieldException(seen1, 7, descriptor)
		// For example, with can_vote missing, seen1 is 1 or 4 = 5, so the check above throws
		// before this line runs.
		return ParticipantPollPreset(seen1, n_can_create!!, n_can_vote!!, n_can_view!!,)
	}

	override fun serialize(encoder: Encoder, value: ParticipantPollPreset) {
		val encoder1 = encoder.beginStructure(descriptor)
		// Each flag is written on every call, including false values.
		encoder1.encodeBooleanElement(descriptor, 0, value.canCreate)
		encoder1.encodeBooleanElement(descriptor, 1, value.canVote)
		encoder1.encodeBooleanElement(descriptor, 2, value.canView)
		encoder1.endStructure(descriptor)
	}

	override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
