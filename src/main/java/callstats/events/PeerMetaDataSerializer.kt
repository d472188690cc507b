/*
 * Reads and writes PeerMetaData as a structure with eleven elements, whose indices 0 to 10 follow
 * the descriptor built in init. Deserialize loops over whatever indices the input supplies, keeps
 * each value in a local variable, and ORs one bit per element into seen. It then hands the mask
 * and all eleven values to the PeerMetaData constructor. Serialize writes all eleven elements in
 * index order from the value's __-prefixed properties, using nullable serializers for meetingEnv
 * and participantRole. The two map elements, metaData and permissions, take their serializers from
 * PeerMetaData.lazySerializers slots 0 and 6.
 */
package callstats.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

public object PeerMetaDataSerializer : GeneratedSerializer<PeerMetaData> {
  override val descriptor: SerialDescriptor

  override fun childSerializers(): Array<KSerializer<*>> {
    // Only slots 0 and 6 of lazySerializers are read. The !! throws NullPointerException if either
    // slot is null.
    val typeSerializers = PeerMetaData.lazySerializers
    val stringSerializer = String.serializer()
    // Entries line up with indices 0 to 10. meetingEnv (2) and participantRole (7) get the
    // nullable string serializer; the six other string elements use the non-null one.
    return arrayOf(
      typeSerializers[0]!!.value,
      DeviceInfo.serializer(),
      stringSerializer.nullable,
      stringSerializer,
      stringSerializer,
      stringSerializer,
      typeSerializers[6]!!.value,
      stringSerializer.nullable,
      stringSerializer,
      stringSerializer,
      stringSerializer
    )
  }

  @Suppress("UNCHECKED_CAST")
  override fun deserialize(decoder: Decoder): PeerMetaData {
    val local: CompositeDecoder = decoder.beginStructure(descriptor)
    val typeSerializers = PeerMetaData.lazySerializers
    var metaData: Map<String, Any?>? = null
    var deviceInfo: DeviceInfo? = null
    var meetingEnv: String? = null
    var peerId: String? = null
    var userId: String? = null
    var roomUUID: String? = null
    var permissions: Map<String, Any?>? = null
    var participantRole: String? = null
    var roomViewType: String? = null
    var sdkName: String? = null
    var sdkVersion: String? = null
    var seen = 0
    var decoding = true
    while (decoding) {
      // -1 ends decoding, and any index outside 0 to 10 throws UnknownFieldException.
      val index = local.decodeElementIndex(descriptor)
      when (index) {
        -1 -> {
          decoding = false
        }
        0 -> {
          metaData = local.decodeSerializableElement(
            descriptor,
            0,
            typeSerializers[0]!!.value as KSerializer<Map<String, Any?>>,
            metaData
          )
          seen = seen or 1
        }
        1 -> {
          deviceInfo = local.decodeSerializableElement(descriptor, 1, DeviceInfo.serializer(), deviceInfo)
          seen = seen or 2
        }
        2 -> {
          // decodeNullableSerializableElement lets an explicit null through for meetingEnv. Index
          // 7 handles participantRole the same way.
          meetingEnv = local.decodeNullableSerializableElement(descriptor, 2, String.serializer(), meetingEnv)
          seen = seen or 4
        }
        3 -> {
          // Plain strings are decoded without a previous value, so when a key repeats, the last
          // value read wins.
          peerId = local.decodeStringElement(descriptor, 3)
          seen = seen or 8
        }
        4 -> {
          userId = local.decodeStringElement(descriptor, 4)
          seen = seen or 16
        }
        5 -> {
          roomUUID = local.decodeStringElement(descriptor, 5)
          seen = seen or 32
        }
        6 -> {
          permissions = local.decodeSerializableElement(
            descriptor,
            6,
            typeSerializers[6]!!.value as KSerializer<Map<String, Any?>>,
            permissions
          )
          seen = seen or 64
        }
        7 -> {
          participantRole = local.decodeNullableSerializableElement(descriptor, 7, String.serializer(), participantRole)
          seen = seen or 128
        }
        8 -> {
          roomViewType = local.decodeStringElement(descriptor, 8)
          seen = seen or 256
        }
        9 -> {
          sdkName = local.decodeStringElement(descriptor, 9)
          seen = seen or 512
        }
        10 -> {
          sdkVersion = local.decodeStringElement(descriptor, 10)
          // Bit i marks element i, so the bits run from 1 to 1024. A complete input gives seen
          // 2047; one without userId gives 2047 - 16 = 2031.
          seen = seen or 1024
        }
        else -> {
          throw UnknownFieldException(index)
        }
      }
    }
    local.endStructure(descriptor)

    // Elements absent from the input reach the constructor as null, with their bit clear in seen.
    return PeerMetaData(
      seen,
      metaData,
      deviceInfo,
      meetingEnv,
      peerId,
      userId,
      roomUUID,
      permissions,
      participantRole,
      roomViewType,
      sdkName,
      sdkVersion
    )
  }

  @Suppress("UNCHECKED_CAST")
  override fun serialize(encoder: Encoder, value: PeerMetaData) {
    val local: CompositeEncoder = encoder.beginStructure(descriptor)
    val typeSerializers = PeerMetaData.lazySerializers
    local.encodeSerializableElement(
      descriptor,
      0,
      typeSerializers[0]!!.value as KSerializer<Map<String, Any?>>,
      value.__metaData
    )
    local.encodeSerializableElement(descriptor, 1, DeviceInfo.serializer(), value.__deviceInfo)
    val stringSerializer = String.serializer()
    // These two elements go through the nullable path, so a null meetingEnv or participantRole can
    // be encoded. The remaining string elements are written with encodeStringElement.
    local.encodeNullableSerializableElement(descriptor, 2, stringSerializer, value.__meetingEnv)
    local.encodeStringElement(descriptor, 3, value.__peerId)
    local.encodeStringElement(descriptor, 4, value.__userId)
    local.encodeStringElement(descriptor, 5, value.__roomUUID)
    local.encodeSerializableElement(
      descriptor,
      6,
      typeSerializers[6]!!.value as KSerializer<Map<String, Any?>>,
      value.__permissions
    )
    local.encodeNullableSerializableElement(descriptor, 7, stringSerializer, value.__participantRole)
    local.encodeStringElement(descriptor, 8, value.__roomViewType)
    local.encodeStringElement(descriptor, 9, value.__sdkName)
    local.encodeStringElement(descriptor, 10, value.__sdkVersion)
    local.endStructure(descriptor)
  }

  override fun typeParametersSerializers(): Array<KSerializer<*>> {
    return EMPTY_SERIALIZER_ARRAY
  }

  init {
    val local4: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor(
      "com.mireto.dorrador.internal.callstats.events.PeerMetaData",
      this,
      11
    )
    // All eleven elements are added as required (false). Their order sets the indices that the
    // decode when-branches and the encode calls rely on, and the count of 11 passed to the
    // constructor must equal the number of addElement calls.
    local4.addElement("metaData",  false)
    local4.addElement("deviceInfo",  false)
    local4.addElement("meetingEnv",  false)
    local4.addElement("peerId",  false)
    local4.addElement("userId",  false)
    local4.addElement("roomUUID",  false)
    local4.addElement("permissions",  false)
    local4.addElement("participantRole",  false)
    local4.addElement("roomViewType",  false)
    local4.addElement("sdkName",  false)
    local4.addElement("sdkVersion",  false)
    descriptor = local4
  }

}
