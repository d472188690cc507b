// Tink's AndroidKeystoreKmsClient, short name: c(keyUri) = the master key's Aead; static a(keyUri)
// generates the key when the Android Keystore has none and tells whether it did.
package z5

import com.google.crypto.tink.integration.android.AndroidKeystoreKmsClient
import java.security.KeyStore

class c_2 {
    private val client = AndroidKeystoreKmsClient()

    fun c(keyUri: String?): b_2 = b_2(client.getAead(keyUri))

    companion object {
        @JvmStatic
        fun a(keyUri: String?): Boolean {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            if (keyStore.containsAlias(keyUri!!.removePrefix(AndroidKeystoreKmsClient.PREFIX))) return false
            AndroidKeystoreKmsClient.generateNewAeadKey(keyUri)
            return true
        }
    }
}
