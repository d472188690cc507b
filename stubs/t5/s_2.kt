// Tink's KeysetInfo, short name: a(keyset) = the keyset's info, y() = the first key's info, whose
// A() is its key id.
package t5

import com.google.crypto.tink.CleartextKeysetHandle
import com.google.crypto.tink.proto.KeysetInfo

class s_2(@JvmField val info: KeysetInfo) {
    fun y(): KeyInfo = KeyInfo(info.getKeyInfo(0))

    class KeyInfo(@JvmField val info: KeysetInfo.KeyInfo) {
        fun A(): Int = info.keyId
    }

    companion object {
        @JvmStatic
        fun a(keyset: F5.H0_2): s_2 = s_2(CleartextKeysetHandle.fromKeyset(keyset.keyset).keysetInfo)
    }
}
