/*
 * Maps ParticipantPresetPermission to a 22-element structure with snake_case keys and hands the
 * four nested presets to their own serializers. Decoding fills local variables in whatever order
 * the format reports elements, sets one bit per decoded index in an Int mask, and checks that mask
 * against the required elements before building the object. Encoding writes every element in index
 * order. The only elements it skips are the three optional nullable ones, and only when they are
 * null and the format does not encode defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object ParticipantPresetPermissionSerializer : GeneratedSerializer<ParticipantPresetPermission> {
    /**
     * The count 22 must equal the number of addElement calls. Each call's position is the index
     * used by childSerializers, deserialize and serialize. A true argument marks an element
     * optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.mireto.dorrador.network.models.ParticipantPresetPermission", this, 22
    ).apply {
        addElement("accept_waiting_requests", false)
        addElement("disable_participant_audio", false)
        // The key is "screensharing" written as one word, unlike the property name
        // disableParticipantScreenSharing.
        addElement("disable_participant_screensharing", false)
        addElement("disable_participant_video", false)
        addElement("kick_participant", false)
        addElement("pin_participant", false)
        addElement("can_record", false)
        addElement("waiting_room_type", false)
        addElement("plugins", false)
        addElement("polls", false)
        addElement("media", false)
        addElement("chat", false)
        addElement("hidden_participant", false)
        addElement("show_participant_list", false)
        addElement("can_edit_display_name", false)
        addElement("can_accept_production_requests", false)
        addElement("can_livestream", false)
        // Optional and nullable, like stage_enabled and stage_access below.
        addElement("is_recorder", true)
        addElement("recorder_type", false)
        // can_spotlight is nullable but not optional: its key must be present in input, though its
        // value may be null.
        addElement("can_spotlight", false)
        addElement("stage_enabled", true)
        addElement("stage_access", true)
    }

    /**
     * Entry i is the serializer of element i. The nullable wrappers sit exactly at the four
     * nullable properties, indices 17, 19, 20 and 21.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        BooleanSerializer, // 0: accept_waiting_requests
        BooleanSerializer, // 1: disable_participant_audio
        BooleanSerializer, // 2: disable_participant_screensharing
        BooleanSerializer, // 3: disable_participant_video
        BooleanSerializer, // 4: kick_participant
        BooleanSerializer, // 5: pin_participant
        BooleanSerializer, // 6: can_record
        StringSerializer, // 7: waiting_room_type
        ParticipantPluginPresetSerializer, // 8: plugins
        ParticipantPollPresetSerializer, // 9: polls
        ParticipantMediaPresetSerializer, // 10: media
        ParticipantChatPresetSerializer, // 11: chat
        BooleanSerializer, // 12: hidden_participant
        BooleanSerializer, // 13: show_participant_list
        BooleanSerializer, // 14: can_edit_display_name
        BooleanSerializer, // 15: can_accept_production_requests
        BooleanSerializer, // 16: can_livestream
        BooleanSerializer.nullable, // 17: is_recorder
        StringSerializer, // 18: recorder_type
        BooleanSerializer.nullable, // 19: can_spotlight
        BooleanSerializer.nullable, // 20: stage_enabled
        StringSerializer.nullable, // 21: stage_access
    )

    override fun deserialize(decoder: Decoder): ParticipantPresetPermission {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        // An Int has 32 bits, so the mask covers these 22 indices. An index of 32 or more would
        // wrap, because shl uses only the low five bits of its count.
        var seen = 0
        // These false starting values are never returned for missing input, because an absent
        // required key fails the mask check before construction.
        var acceptWaitingRequests = false
        var disableParticipantAudio = false
        var disableParticipantScreenSharing = false
        var disableParticipantVideo = false
        var kickParticipant = false
        var pinParticipant = false
        var canRecord = false
        // Required non-boolean values start as null, so the !! below succeeds only after their
        // element was decoded.
        var waitingRoomType: String? = null
        var plugins: ParticipantPluginPreset? = null
        var polls: ParticipantPollPreset? = null
        var media: ParticipantMediaPreset? = null
        var chat: ParticipantChatPreset? = null
        var hiddenParticipant = false
        var showParticipantList = false
        var canEditDisplayName = false
        var canAcceptProductionRequests = false
        var canLivestream = false
        // Optional elements stay null when their key is absent.
        var isRecorder: Boolean? = null
        var recorderType: String? = null
        var canSpotlight: Boolean? = null
        var stageEnabled: Boolean? = null
        var stageAccess: String? = null

        loop@ while (true) {
            // Indices arrive in the order the format reports them, not in declaration order.
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> acceptWaitingRequests = composite.decodeBooleanElement(descriptor, 0)
                1 -> disableParticipantAudio = composite.decodeBooleanElement(descriptor, 1)
                2 -> disableParticipantScreenSharing = composite.decodeBooleanElement(descriptor, 2)
                3 -> disableParticipantVideo = composite.decodeBooleanElement(descriptor, 3)
                4 -> kickParticipant = composite.decodeBooleanElement(descriptor, 4)
                5 -> pinParticipant = composite.decodeBooleanElement(descriptor, 5)
                6 -> canRecord = composite.decodeBooleanElement(descriptor, 6)
                7 -> waitingRoomType = composite.decodeStringElement(descriptor, 7)
                // The current value is passed as the previous value for the nested decoder; on the
                // first occurrence it is null.
                8 -> plugins = composite.decodeSerializableElement(descriptor, 8, ParticipantPluginPresetSerializer, plugins)
                9 -> polls = composite.decodeSerializableElement(descriptor, 9, ParticipantPollPresetSerializer, polls)
                10 -> media = composite.decodeSerializableElement(descriptor, 10, ParticipantMediaPresetSerializer, media)
                11 -> chat = composite.decodeSerializableElement(descriptor, 11, ParticipantChatPresetSerializer, chat)
                12 -> hiddenParticipant = composite.decodeBooleanElement(descriptor, 12)
                13 -> showParticipantList = composite.decodeBooleanElement(descriptor, 13)
                14 -> canEditDisplayName = composite.decodeBooleanElement(descriptor, 14)
                15 -> canAcceptProductionRequests = composite.decodeBooleanElement(descriptor, 15)
                16 -> canLivestream = composite.decodeBooleanElement(descriptor, 16)
                // decodeNullableSerializableElement accepts an explicit null as well as a Boolean.
                17 -> isRecorder = composite.decodeNullableSerializableElement(descriptor, 17, BooleanSerializer, isRecorder)
                // recorder_type is a required non-null string, unlike the nullable fields around
                // it.
                18 -> recorderType = composite.decodeStringElement(descriptor, 18)
                19 -> canSpotlight = composite.decodeNullableSerializableElement(descriptor, 19, BooleanSerializer, canSpotlight)
                20 -> stageEnabled = composite.decodeNullableSerializableElement(descriptor, 20, BooleanSerializer, stageEnabled)
                21 -> stageAccess = composite.decodeNullableSerializableElement(descriptor, 21, StringSerializer, stageAccess)
                else -> throw UnknownFieldException(index)
            }
            // Marks the element as present for the required-field check
            seen = seen or (1 shl index)
        }
        // The structure is closed after DECODE_DONE and before the required check, so a missing
        // field is reported only once the whole object has been read.
        composite.endStructure(descriptor)

        // All elements except is_recorder, stage_enabled and stage_access are required
        if ((seen and 0xDFFFF) != 0xDFFFF) {
            // 0xDFFFF sets bits 0 to 16, 18 and 19, and leaves bits 17, 20 and 21 clear. If only
            // pin_participant is missing, bit 5 of seen is clear, so seen and 0xDFFFF differs from
            // the mask and decoding fails. If only stage_access is missing, the check passes.
            throwMissingFieldException(seen, 0xDFFFF, descriptor)
        }

        // Every required element has been seen by this point, so the !! on waitingRoomType, the
        // four presets and recorderType cannot throw.
        return ParticipantPresetPermission(
            acceptWaitingRequests = acceptWaitingRequests!!,
            disableParticipantAudio = disableParticipantAudio!!,
            disableParticipantScreenSharing = disableParticipantScreenSharing!!,
            disableParticipantVideo = disableParticipantVideo!!,
            kickParticipant = kickParticipant!!,
            pinParticipant = pinParticipant!!,
            canRecord = canRecord!!,
            waitingRoomType = waitingRoomType!!,
            plugins = plugins!!,
            polls = polls!!,
            media = media!!,
            chat = chat!!,
            hiddenParticipant = hiddenParticipant!!,
            showParticipantList = showParticipantList!!,
            canEditDisplayName = canEditDisplayName!!,
            canAcceptProductionRequests = canAcceptProductionRequests!!,
            canLivestream = canLivestream!!,
            isRecorder = isRecorder,
            recorderType = recorderType!!,
            canSpotlight = canSpotlight,
            stageEnabled = stageEnabled,
            stageAccess = stageAccess
        )
    }

    /**
     * Writes elements in index order, so keys in the output follow the descriptor order.
     */
    override fun serialize(encoder: Encoder, value: ParticipantPresetPermission) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)

        composite.encodeBooleanElement(descriptor, 0, value.acceptWaitingRequests)
        composite.encodeBooleanElement(descriptor, 1, value.disableParticipantAudio)
        composite.encodeBooleanElement(descriptor, 2, value.disableParticipantScreenSharing)
        composite.encodeBooleanElement(descriptor, 3, value.disableParticipantVideo)
        composite.encodeBooleanElement(descriptor, 4, value.kickParticipant)
        composite.encodeBooleanElement(descriptor, 5, value.pinParticipant)
        composite.encodeBooleanElement(descriptor, 6, value.canRecord)
        composite.encodeStringElement(descriptor, 7, value.waitingRoomType)
        composite.encodeSerializableElement(descriptor, 8, ParticipantPluginPresetSerializer, value.plugins)
        composite.encodeSerializableElement(descriptor, 9, ParticipantPollPresetSerializer, value.polls)
        composite.encodeSerializableElement(descriptor, 10, ParticipantMediaPresetSerializer, value.media)
        composite.encodeSerializableElement(descriptor, 11, ParticipantChatPresetSerializer, value.chat)
        composite.encodeBooleanElement(descriptor, 12, value.hiddenParticipant)
        composite.encodeBooleanElement(descriptor, 13, value.showParticipantList)
        composite.encodeBooleanElement(descriptor, 14, value.canEditDisplayName)
        composite.encodeBooleanElement(descriptor, 15, value.canAcceptProductionRequests)
        composite.encodeBooleanElement(descriptor, 16, value.canLivestream)
        // is_recorder is written when it is non-null or when the format encodes defaults.
        // Otherwise a null is left out, which decoding accepts because the element is optional.
        if (composite.shouldEncodeElementDefault(descriptor, 17) || value.isRecorder != null) composite.encodeNullableSerializableElement(descriptor, 17, BooleanSerializer, value.isRecorder)
        composite.encodeStringElement(descriptor, 18, value.recorderType)
        // can_spotlight is written every time, null included, because it is required on decoding
        // and an omitted key would fail the mask check.
        composite.encodeNullableSerializableElement(descriptor, 19, BooleanSerializer, value.canSpotlight)
        // stage_enabled here and stage_access below follow the same rule as is_recorder.
        if (composite.shouldEncodeElementDefault(descriptor, 20) || value.stageEnabled != null) composite.encodeNullableSerializableElement(descriptor, 20, BooleanSerializer, value.stageEnabled)
        if (composite.shouldEncodeElementDefault(descriptor, 21) || value.stageAccess != null) composite.encodeNullableSerializableElement(descriptor, 21, StringSerializer, value.stageAccess)

        composite.endStructure(descriptor)
    }
}
