// Tink's Aead, short name: a = encrypt, b = decrypt.
package z5

import com.google.crypto.tink.Aead

class b_2(@JvmField val aead: Aead) {
    fun a(plaintext: ByteArray, associatedData: ByteArray): ByteArray = aead.encrypt(plaintext, associatedData)
    fun b(ciphertext: ByteArray, associatedData: ByteArray): ByteArray = aead.decrypt(ciphertext, associatedData)
}
