// Tink's Keyset.Key message, short name: B() = key id, D() = status.
package F5

import com.google.crypto.tink.proto.Keyset

class G0_2(@JvmField val key: Keyset.Key) {
    fun B(): Int = key.keyId
    fun D(): x0_2 = key.status
}
