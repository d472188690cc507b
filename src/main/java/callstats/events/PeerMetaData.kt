/*
 * Holds the metadata for one peer in a call as eleven fields, which PeerMetaDataSerializer writes
 * and reads. One constructor builds an instance in code with empty maps and no meeting environment
 * or role. The other is called during deserialization with a bit mask of seen fields, and that
 * mask must show all eleven. equals, hashCode and toString all cover the same eleven fields in one
 * fixed order, so they stay consistent. The companion's array supplies the serializers for the two
 * JSON map fields, indexed by field position.
 */
package callstats.events

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonElement

@Serializable(with = PeerMetaDataSerializer::class)
class PeerMetaData {
    override fun toString(): String {
        // Labels each value with the field name minus the leading underscores, as in
        // "PeerMetaData(metaData={}, deviceInfo=...".
        val stringBuilder = StringBuilder("PeerMetaData(metaData=")
        stringBuilder.append(__metaData)
        stringBuilder.append(", deviceInfo=")
        stringBuilder.append(__deviceInfo)
        stringBuilder.append(", meetingEnv=")
        stringBuilder.append(__meetingEnv)
        stringBuilder.append(", peerId=")
        stringBuilder.append(__peerId)
        stringBuilder.append(", userId=")
        stringBuilder.append(__userId)
        stringBuilder.append(", roomUUID=")
        stringBuilder.append(__roomUUID)
        stringBuilder.append(", permissions=")
        stringBuilder.append(__permissions)
        stringBuilder.append(", participantRole=")
        stringBuilder.append(__participantRole)
        stringBuilder.append(", roomViewType=")
        stringBuilder.append(__roomViewType)
        stringBuilder.append(", sdkName=")
        stringBuilder.append(__sdkName)
        stringBuilder.append(", sdkVersion=")
        stringBuilder.append(__sdkVersion)
        stringBuilder.append(")")
        return stringBuilder.toString()
    }

    val __metaData: Map<String, JsonElement>

    val __deviceInfo: DeviceInfo

    /**
     * The only mutable field. It takes part in equals and hashCode, so changing it changes both.
     */
    var __meetingEnv: String?

    val __peerId: String

    val __userId: String

    val __roomUUID: String

    val __permissions: Map<String, JsonElement>

    val __participantRole: String?

    val __roomViewType: String

    val __sdkName: String

    val __sdkVersion: String

    override fun hashCode(): Int {
        // Each step adds one field's hash to the running value and multiplies by 31, and the last
        // field is added without the multiply. A null meetingEnv or participantRole adds 0.
        // Example: with just two fields hashing to 2 and 3, this gives 2*31+3 = 65.
        var result = __metaData.hashCode() * 31
        result = (__deviceInfo.hashCode() + result) * 31
        result = (result + (__meetingEnv?.hashCode() ?: 0)) * 31
        result = (result + __peerId.hashCode()) * 31
        result = (result + __userId.hashCode()) * 31
        result = (result + __roomUUID.hashCode()) * 31
        result = (__permissions.hashCode() + result) * 31
        result = (result + (__participantRole?.hashCode() ?: 0)) * 31
        result = (result + __roomViewType.hashCode()) * 31
        result = (result + __sdkName.hashCode()) * 31
        return __sdkVersion.hashCode() + result
    }

    override operator fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PeerMetaData) {
            return false
        }
        // Compares the same eleven fields that hashCode mixes, so equal objects always share a
        // hash.
        return __metaData == other.__metaData && __deviceInfo == other.__deviceInfo &&
            __meetingEnv == other.__meetingEnv && __peerId == other.__peerId &&
            __userId == other.__userId && __roomUUID == other.__roomUUID &&
            __permissions == other.__permissions && __participantRole == other.__participantRole &&
            __roomViewType == other.__roomViewType && __sdkName == other.__sdkName &&
            __sdkVersion == other.__sdkVersion
    }

    constructor(
        deviceInfo: DeviceInfo,
        peerId: String,
        userId: String,
        roomUUID: String,
        roomViewType: String
    ) {
        // Both maps end up as the same empty map, because __permissions is assigned from
        // __metaData.
        __metaData = emptyMap()
        __deviceInfo = deviceInfo
        __meetingEnv = null
        __peerId = peerId
        __userId = userId
        __roomUUID = roomUUID
        __permissions = __metaData
        __participantRole = null
        __roomViewType = roomViewType
        // Instances built this way always get these two fixed values, so only deserialized
        // instances can carry other values.
        __sdkName = "mobile-core"
        __sdkVersion = "2.0.0"
    }

    @OptIn(InternalSerializationApi::class)
    constructor(
        seenMask: Int,
        metaData: Map<String, *>?,
        deviceInfo: DeviceInfo?,
        meetingEnv: String?,
        peerId: String?,
        userId: String?,
        roomUUID: String?,
        permissions: Map<String, *>?,
        participantRole: String?,
        roomViewType: String?,
        sdkName: String?,
        sdkVersion: String?
    ) {
        // All eleven fields are required
        if (2047 != (seenMask and 0x7ff)) {
            // 2047 is 0x7ff, eleven low bits with one per field in declaration order: bit 0 is
            // metaData and bit 10 is sdkVersion. Example: input without sdkVersion gives mask
            // 1023, so a MissingFieldException is thrown that names the field using the
            // serializer's descriptor.
            throwMissingFieldException(seenMask, 2047, PeerMetaDataSerializer.descriptor)
        }
        @Suppress("UNCHECKED_CAST")
        __metaData = metaData as Map<String, JsonElement>
        __deviceInfo = deviceInfo!!
        // meetingEnv and participantRole must be present on input but may be null. The other
        // non-map fields are asserted non-null with !!.
        __meetingEnv = meetingEnv
        __peerId = peerId!!
        __userId = userId!!
        __roomUUID = roomUUID!!
        @Suppress("UNCHECKED_CAST")
        __permissions = permissions as Map<String, JsonElement>
        __participantRole = participantRole
        __roomViewType = roomViewType!!
        __sdkName = sdkName!!
        __sdkVersion = sdkVersion!!
    }

    companion object {
        // Serializers for the map fields, created on first use
        @JvmField
        val lazySerializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) {
                MapSerializer(String.serializer(), JsonElement.serializer())
            },
            null,
            null,
            null,
            null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) {
                MapSerializer(String.serializer(), JsonElement.serializer())
            },
            null,
            null,
            null,
            null
        )
    }
}
