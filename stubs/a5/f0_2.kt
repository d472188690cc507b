// Tink's Hex, short name: a = decode, b = encode.
package a5

import com.google.crypto.tink.subtle.Hex

object f0_2 {
    @JvmStatic
    fun a(hex: String): ByteArray = Hex.decode(hex)

    @JvmStatic
    fun b(bytes: ByteArray): String = Hex.encode(bytes)
}
