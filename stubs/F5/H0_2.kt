// Tink's Keyset message, short name, over the real com.google.crypto.tink.proto.Keyset: D/E =
// parseFrom(stream/bytes), C() = newBuilder, w(message, id) = set the primary key id, v() =
// toBuilder, y(i) = key i, z() = key count, e() = toByteArray.
package F5

import com.google.crypto.tink.proto.Keyset
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import java.io.InputStream

class H0_2(@JvmField var keyset: Keyset) {
    fun v(): E0_2 = E0_2(H0_2(keyset))
    fun y(index: Int): G0_2 = G0_2(keyset.getKey(index))
    fun z(): Int = keyset.keyCount
    fun e(): ByteArray = keyset.toByteArray()

    override fun equals(other: Any?): Boolean = other is H0_2 && other.keyset == keyset
    override fun hashCode(): Int = keyset.hashCode()

    companion object {
        @JvmStatic
        fun C(): E0_2 = E0_2(H0_2(Keyset.getDefaultInstance()))

        @JvmStatic
        fun D(input: InputStream, registry: ExtensionRegistryLite): H0_2 = H0_2(Keyset.parseFrom(input, registry))

        @JvmStatic
        fun E(bytes: ByteArray, registry: ExtensionRegistryLite): H0_2 = H0_2(Keyset.parseFrom(bytes, registry))

        @JvmStatic
        fun w(message: H0_2, primaryKeyId: Int) {
            message.keyset = message.keyset.toBuilder().setPrimaryKeyId(primaryKeyId).build()
        }
    }
}
