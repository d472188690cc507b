// Stand-ins for Tink's keyset internals that the i.kt hub (KeysetHandle / PrimitiveSet roles)
// names by placeholder: the parsed-key entry, the binary keyset reader, the keyset-info helper,
// the prefix key and entry of a primitive set, the primitive lookups and the primitive wrapper.
// The lookups delegate to the real Tink registries (tink-android).
package keysetcore

import com.google.crypto.tink.Key
import com.google.crypto.tink.Registry
import com.google.crypto.tink.internal.MutablePrimitiveRegistry
import com.google.crypto.tink.proto.KeyStatusType
import com.google.crypto.tink.proto.Keyset
import com.google.crypto.tink.proto.KeysetInfo
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.shaded.protobuf.ByteString
import java.io.InputStream
import java.nio.ByteBuffer

/** One parsed key of a keyset handle (Tink's KeysetHandle entry). */
class KeyEntry(@JvmField val key: Key)

/** A binary keyset reader: the stream the serialized (encrypted) keyset is read from. */
interface KeysetReader {
    val input: InputStream
}

/** Tink's Util.getKeysetInfo: the keyset without key material. */
object KeysetUtil {
    @JvmStatic
    fun getKeysetInfo(keyset: Keyset): KeysetInfo {
        val info = KeysetInfo.newBuilder().setPrimaryKeyId(keyset.primaryKeyId)
        for (key in keyset.keyList) {
            info.addKeyInfo(
                KeysetInfo.KeyInfo.newBuilder()
                    .setTypeUrl(key.keyData.typeUrl)
                    .setStatus(key.status)
                    .setOutputPrefixType(key.outputPrefixType)
                    .setKeyId(key.keyId)
                    .build()
            )
        }
        return info.build()
    }
}

/** The output prefix of a key, compared by content (PrimitiveSet's Prefix). */
class PrefixKey(prefix: ByteArray) {
    private val bytes = prefix.clone()

    fun toByteArray(): ByteArray = bytes.clone()

    override fun equals(other: Any?): Boolean = other is PrefixKey && bytes.contentEquals(other.bytes)

    override fun hashCode(): Int = bytes.contentHashCode()

    companion object {
        /** TINK keys start with 0x01 and the key id, LEGACY and CRUNCHY with 0x00 and the key id, RAW with nothing. */
        @JvmStatic
        fun forKey(keyId: Int, type: OutputPrefixType): PrefixKey = when (type) {
            OutputPrefixType.TINK -> PrefixKey(ByteBuffer.allocate(5).put(1.toByte()).putInt(keyId).array())
            OutputPrefixType.LEGACY, OutputPrefixType.CRUNCHY ->
                PrefixKey(ByteBuffer.allocate(5).put(0.toByte()).putInt(keyId).array())
            else -> PrefixKey(ByteArray(0))
        }
    }
}

/** One primitive of a primitive set (PrimitiveSet.Entry). */
class PrimaryEntry(
    @JvmField val fullPrimitive: Any?,
    @JvmField val primitive: Any?,
    @JvmField val keyId: Int,
    @JvmField val status: KeyStatusType,
    @JvmField val outputPrefixType: OutputPrefixType,
    @JvmField val prefix: PrefixKey,
)

/** Builds primitives from key material (legacy path) or from parsed keys (full path). */
object PrimitiveLookup {
    @JvmStatic
    fun getPrimitive(typeUrl: String, value: ByteString, primitiveClass: Class<*>): Any? =
        Registry.getPrimitive(typeUrl, value, primitiveClass as Class<Any>)

    @JvmStatic
    fun getFullPrimitive(key: Key, primitiveClass: Class<*>): Any? =
        MutablePrimitiveRegistry.globalInstance().getPrimitive(key, primitiveClass as Class<Any>)
}

/** Wraps a primitive set (an i of kind 29) into the primitive the caller asked for. */
interface PrimitiveWrapper {
    fun getInputPrimitiveClass(): Class<*>

    fun getPrimitiveClass(): Class<*>

    fun wrap(primitiveSet: Any): Any?
}
