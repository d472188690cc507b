// Tink's EncryptedKeyset message, short name, over the real proto: z() = newBuilder, w(message,
// bytes) = set the encrypted keyset, x(message, info) = set the keyset info, e() = toByteArray.
package F5

import com.google.crypto.tink.proto.EncryptedKeyset
import com.google.crypto.tink.shaded.protobuf.ByteString

class i0_2(@JvmField var encrypted: EncryptedKeyset) {
    fun e(): ByteArray = encrypted.toByteArray()

    companion object {
        @JvmStatic
        fun z(): E0_2 = E0_2(i0_2(EncryptedKeyset.getDefaultInstance()))

        @JvmStatic
        fun w(message: i0_2, encryptedKeyset: ByteString) {
            message.encrypted = message.encrypted.toBuilder().setEncryptedKeyset(encryptedKeyset).build()
        }

        @JvmStatic
        fun x(message: i0_2, info: t5.s_2) {
            message.encrypted = message.encrypted.toBuilder().setKeysetInfo(info.info).build()
        }
    }
}
