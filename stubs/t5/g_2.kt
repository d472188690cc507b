// Tink's KeysetManager and KeysetHandle, short name, over the real API. Kind 3 is the manager
// over a keyset builder (b): a(template) adds a new enabled key that is not primary, c() gives a
// handle. Kind 2 is a handle: Y = its keyset (F5.H0_2).
package t5

import com.google.crypto.tink.CleartextKeysetHandle
import com.google.crypto.tink.KeysetManager
import com.google.crypto.tink.proto.KeyTemplate

class g_2(kind: Int, value: Any?) {
    @JvmField var Y: Any? = null
    @JvmField var b: Any? = null

    init {
        when (kind) {
            2 -> Y = value
            else -> b = value
        }
    }

    fun a(template: KeyTemplate) {
        val keyset = (b as F5.E0_2).Y as F5.H0_2
        val manager =
            if (keyset.keyset.keyCount == 0) KeysetManager.withEmptyKeyset()
            else KeysetManager.withKeysetHandle(CleartextKeysetHandle.fromKeyset(keyset.keyset))
        manager.addNewKey(template, false)
        keyset.keyset = CleartextKeysetHandle.getKeyset(manager.keysetHandle)
    }

    fun c(): g_2 = g_2(2, F5.H0_2(((b as F5.E0_2).Y as F5.H0_2).keyset))
}
