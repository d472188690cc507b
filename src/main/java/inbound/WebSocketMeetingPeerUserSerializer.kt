// PluginGeneratedSerialDescriptor and UnknownFieldException are only published for generated serializers.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package inbound

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonNames

/**
 * Builds, reads and writes WebSocketMeetingPeerUser by element index. The descriptor lists 17
 * elements in constructor order. deserialize records each element it sees as one bit in an Int
 * mask, and serialize leaves out values equal to their defaults unless the encoder asks for them.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object WebSocketMeetingPeerUserSerializer : GeneratedSerializer<WebSocketMeetingPeerUser> {
    /**
     * The count 17 must equal the number of addElement calls. The second argument marks an element
     * optional; only id and userId pass false, which makes them required.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.mireto.dorrador.socket.events.payloadmodel.inbound.WebSocketMeetingPeerUser", this, 17).apply {
        addElement("id", false)
        addElement("userId", false)
        addElement("name", true)
        // pushAnnotation attaches to the element added last, here name, so a Json decoder that
        // honours alternative names can map a displayName key to index 2.
        pushAnnotation(JsonNames("name", "displayName"))
        addElement("device", true)
        addElement("picture", true)
        addElement("isHost", true)
        addElement("webinarHiddenParticipant", true)
        addElement("flags", true)
        // The serial names here are the JSON keys and differ from some property names:
        // clientSpecificId fills customParticipantId, metadata fills participantMetadata and
        // preset fills presetType.
        addElement("clientSpecificId", true)
        addElement("audioMuted", true)
        addElement("hiddenParticipant", true)
        addElement("metadata", true)
        addElement("stageStatus", true)
        addElement("requestToJoinType", true)
        addElement("preset", true)
        addElement("videoEnabled", true)
        addElement("recorderType", true)
    }

    /**
     * Returns one serializer per element in descriptor order. Entries 12, 13 and 16 are read from
     * the model's companion array, whose slots at those indices are non-null. Entry 13 is wrapped
     * nullable because requestToJoinType is nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = WebSocketMeetingPeerUser.serializers
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer().nullable,
            DeviceSerializer.nullable,
            String.serializer().nullable,
            Boolean.serializer().nullable,
            Boolean.serializer(),
            MeetingPeerFlagsSerializer,
            String.serializer().nullable,
            Boolean.serializer(),
            Boolean.serializer(),
            MeetingPeerMetadataSerializer,
            serializers[12]!!.value,
            (serializers[13]!!.value as KSerializer<RequestToJoinType>).nullable,
            String.serializer().nullable,
            Boolean.serializer().nullable,
            serializers[16]!!.value
        )
    }

    /**
     * Asks the decoder for element indices until DECODE_DONE. Each branch stores the value and
     * sets bit 1 shl n for element n. For example, input holding id, userId and audioMuted leaves
     * index at 1 + 2 + 512 = 515.
     */
    override fun deserialize(decoder: Decoder): WebSocketMeetingPeerUser {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        val serializers = WebSocketMeetingPeerUser.serializers
        var index = 0

        // Non-null properties with defaults get nullable locals, so an absent key can be told
        // apart from a decoded one and replaced by the default at construction.
        var id: String? = null
        var userId: String? = null
        var name: String? = null
        var device: Device? = null
        var picture: String? = null
        var isHost: Boolean? = null
        var webinarHiddenParticipant = false
        var flags: MeetingPeerFlags? = null
        var customParticipantId: String? = null
        var audioMuted = false
        var hiddenParticipant = false
        var participantMetadata: MeetingPeerMetadata? = null
        var stageStatus: StageStatus? = null
        var requestToJoinType: RequestToJoinType? = null
        var presetType: String? = null
        var videoEnabled: Boolean? = null
        var recorderType: RecorderType? = null
        var loop = true

        while (loop) {
            when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> loop = false
                0 -> {
                    id = compositeDecoder.decodeStringElement(descriptor, 0)
                    index = index or 1
                }
                1 -> {
                    userId = compositeDecoder.decodeStringElement(descriptor, 1)
                    index = index or 2
                }
                2 -> {
                    name = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), name)
                    index = index or 4
                }
                3 -> {
                    device = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, DeviceSerializer, device)
                    index = index or 8
                }
                4 -> {
                    picture = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, String.serializer(), picture)
                    index = index or 16
                }
                5 -> {
                    isHost = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, Boolean.serializer(), isHost)
                    index = index or 32
                }
                6 -> {
                    webinarHiddenParticipant = compositeDecoder.decodeBooleanElement(descriptor, 6)
                    index = index or 64
                }
                7 -> {
                    flags = compositeDecoder.decodeSerializableElement(descriptor, 7, MeetingPeerFlagsSerializer, flags)
                    index = index or 128
                }
                8 -> {
                    customParticipantId = compositeDecoder.decodeNullableSerializableElement(descriptor, 8, String.serializer(), customParticipantId)
                    index = index or 256
                }
                9 -> {
                    audioMuted = compositeDecoder.decodeBooleanElement(descriptor, 9)
                    index = index or 512
                }
                10 -> {
                    hiddenParticipant = compositeDecoder.decodeBooleanElement(descriptor, 10)
                    index = index or 1024
                }
                11 -> {
                    participantMetadata = compositeDecoder.decodeSerializableElement(descriptor, 11, MeetingPeerMetadataSerializer, participantMetadata)
                    index = index or 2048
                }
                12 -> {
                    // The companion entries are typed as KSerializer of unknown type, so they are
                    // cast to the element type before decoding.
                    stageStatus = compositeDecoder.decodeSerializableElement(descriptor, 12, serializers[12]!!.value as KSerializer<StageStatus>, stageStatus)
                    index = index or 4096
                }
                13 -> {
                    requestToJoinType = compositeDecoder.decodeNullableSerializableElement(descriptor, 13, serializers[13]!!.value as KSerializer<RequestToJoinType>, requestToJoinType)
                    index = index or 8192
                }
                14 -> {
                    presetType = compositeDecoder.decodeNullableSerializableElement(descriptor, 14, String.serializer(), presetType)
                    index = index or 16384
                }
                15 -> {
                    videoEnabled = compositeDecoder.decodeNullableSerializableElement(descriptor, 15, Boolean.serializer(), videoEnabled)
                    index = index or 32768
                }
                16 -> {
                    recorderType = compositeDecoder.decodeSerializableElement(descriptor, 16, serializers[16]!!.value as KSerializer<RecorderType>, recorderType)
                    index = index or 65536
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        // endStructure runs before the required-field check, so a missing id or userId is reported
        // only after the whole object has been consumed.
        compositeDecoder.endStructure(descriptor)
        // id and userId are required
        if ((index and 3) != 3) {
            // Passes the seen mask and the required mask 3, so the exception can name what is
            // absent. For example, a mask of 513 (id and audioMuted) lacks bit 2, so userId is
            // reported.
            throwMissingFieldException(index, 3, descriptor)
        }
        // Reaching this point means bits 1 and 2 are set, so id and userId were assigned. Absent
        // flags, metadata, stageStatus and recorderType fall back to the same defaults the
        // constructor declares.
        return WebSocketMeetingPeerUser(
                id!!,
                userId!!,
                name,
                device,
                picture,
                isHost,
                webinarHiddenParticipant,
                flags ?: MeetingPeerFlags(),
                customParticipantId,
                audioMuted,
                hiddenParticipant,
                participantMetadata ?: MeetingPeerMetadata(),
                stageStatus ?: StageStatus.OFF_STAGE,
                requestToJoinType,
                presetType,
                videoEnabled,
                recorderType ?: RecorderType.NONE
        )
    }

    /**
     * id and userId are always written. Every other element is written only if
     * shouldEncodeElementDefault is true or the value differs from its default: null for
     * nullables, false for booleans, and a freshly built instance or constant otherwise.
     */
    override fun serialize(encoder: Encoder, value: WebSocketMeetingPeerUser) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        val serializers = WebSocketMeetingPeerUser.serializers
        compositeEncoder.encodeStringElement(descriptor, 0, value.id)
        compositeEncoder.encodeStringElement(descriptor, 1, value.userId)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.name != null) compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.name)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.device != null) compositeEncoder.encodeNullableSerializableElement(descriptor, 3, DeviceSerializer, value.device)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.picture != null) compositeEncoder.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.picture)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.isHost != null) compositeEncoder.encodeNullableSerializableElement(descriptor, 5, Boolean.serializer(), value.isHost)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || value.webinarHiddenParticipant) compositeEncoder.encodeBooleanElement(descriptor, 6, value.webinarHiddenParticipant)
        // Compares against a new MeetingPeerFlags() with !=, so whether flags are omitted depends
        // on that class's equals.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 7) || value.flags != MeetingPeerFlags()) compositeEncoder.encodeSerializableElement(
                descriptor,
                7,
                MeetingPeerFlagsSerializer,
                value.flags
        )
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 8) || value.customParticipantId != null) compositeEncoder.encodeNullableSerializableElement(
                descriptor,
                8,
                String.serializer(),
                value.customParticipantId
        )
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 9) || value.audioMuted) compositeEncoder.encodeBooleanElement(descriptor, 9, value.audioMuted)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 10) || value.hiddenParticipant) compositeEncoder.encodeBooleanElement(descriptor, 10, value.hiddenParticipant)
        // Omission uses the same check as flags, comparing against a new MeetingPeerMetadata()
        // through its equals.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 11) || value.participantMetadata != MeetingPeerMetadata()) compositeEncoder.encodeSerializableElement(
                descriptor,
                11,
                MeetingPeerMetadataSerializer,
                value.participantMetadata
        )
        // OFF_STAGE is the default, so a peer that is off stage produces no stageStatus key unless
        // defaults are requested.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 12) || value.stageStatus != StageStatus.OFF_STAGE) compositeEncoder.encodeSerializableElement(
                descriptor,
                12,
                serializers[12]!!.value as KSerializer<StageStatus>,
                value.stageStatus
        )
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 13) || value.requestToJoinType != null) compositeEncoder.encodeNullableSerializableElement(
                descriptor,
                13,
                serializers[13]!!.value as KSerializer<RequestToJoinType>,
                value.requestToJoinType
        )
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 14) || value.presetType != null) compositeEncoder.encodeNullableSerializableElement(descriptor, 14, String.serializer(), value.presetType)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 15) || value.videoEnabled != null) compositeEncoder.encodeNullableSerializableElement(
                descriptor,
                15,
                Boolean.serializer(),
                value.videoEnabled
        )
        // recorderType NONE is likewise left out unless the encoder asks for defaults.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 16) || value.recorderType != RecorderType.NONE) compositeEncoder.encodeSerializableElement(
                descriptor,
                16,
                serializers[16]!!.value as KSerializer<RecorderType>,
                value.recorderType
        )

        compositeEncoder.endStructure(descriptor)
    }
}
