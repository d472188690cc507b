/*
 * Tests reading Tink keysets into a handle, in plain and encrypted form, and building a primitive
 * set from a handle. Keysets are freshly generated AES128_GCM ones, and encrypted input is an
 * EncryptedKeyset proto sealed by a separate master AEAD. The second test registers a capturing
 * wrapper in the global registry so it can inspect the set the wrapper receives. It then checks
 * the error message for each kind of rejected keyset.
 */
package io.flutter.plugins.imagepicker

import com.google.crypto.tink.Aead
import com.google.crypto.tink.CleartextKeysetHandle
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.proto.EncryptedKeyset
import com.google.crypto.tink.proto.KeyStatusType
import com.google.crypto.tink.proto.Keyset
import com.google.crypto.tink.shaded.protobuf.ByteString
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import keyregistry.PrimitiveWrappers
import keysetcore.KeysetReader
import keysetcore.PrimaryEntry
import keysetcore.PrimitiveWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: Tink probes android.os.Build for the API level.
@RunWith(RobolectricTestRunner::class)
class KeysetRoleTest {
    private fun newKeyset(): Keyset {
        // The AEAD key managers must be registered before the AES128_GCM template can be used; the
        // result is the raw keyset proto.
        AeadConfig.register()
        return CleartextKeysetHandle.getKeyset(KeysetHandle.generateNew(KeyTemplates.get("AES128_GCM")))
    }

    /**
     * Serves the given bytes as the reader's input stream.
     */
    private fun reader(bytes: ByteArray) = object : KeysetReader {
        override val input = ByteArrayInputStream(bytes)
    }

    /**
     * Asserts that the block throws GeneralSecurityException and returns its message for
     * comparison.
     */
    private fun message(block: () -> Unit) = assertThrows(GeneralSecurityException::class.java) { block() }.message

    @Test
    fun readsPlainAndEncryptedKeysets() {
        val keyset = newKeyset()
        val handle = i.n(keyset)
        // The handle keeps the same keyset object it was given.
        assertSame(keyset, handle.Y)
        // toString shows the key info, never the key material.
        assertTrue(handle.toString().contains("AesGcmKey"))
        assertEquals("empty keyset", message { i.n(Keyset.getDefaultInstance()) })

        val master = KeysetHandle.generateNew(KeyTemplates.get("AES128_GCM")).getPrimitive(Aead::class.java)
        // Encrypts the serialized keyset with the master AEAD under the given associated data,
        // empty by default, and wraps the ciphertext in an EncryptedKeyset.
        fun encrypted(plain: ByteArray, ad: ByteArray = ByteArray(0)) = EncryptedKeyset.newBuilder()
            .setEncryptedKeyset(ByteString.copyFrom(master.encrypt(plain, ad))).build().toByteArray()
        assertEquals(keyset, i.F(reader(encrypted(keyset.toByteArray())), master).Y)
        // The keyset must have been encrypted with empty associated data.
        message { i.F(reader(encrypted(keyset.toByteArray(), byteArrayOf(1))), master) }
        assertEquals("empty keyset", message { i.F(reader(EncryptedKeyset.getDefaultInstance().toByteArray()), master) })
        // The three 0xFF bytes decrypt without error but do not parse as a keyset.
        assertEquals(
            "invalid keyset, corrupted key material",
            message { i.F(reader(encrypted(byteArrayOf(-1, -1, -1))), master) },
        )
    }

    @Test
    fun primitiveSetHoldsEnabledKeysByPrefixAndRejectsBadKeysets() {
        var wrapped: i? = null
        // Returns the set unchanged and keeps it in wrapped, so the test can inspect what the
        // handle built.
        PrimitiveWrappers.global.register(object : PrimitiveWrapper {
            override fun getInputPrimitiveClass() = Aead::class.java
            override fun getPrimitiveClass() = Aead::class.java
            override fun wrap(primitiveSet: Any): Any? {
                wrapped = primitiveSet as i
                return primitiveSet
            }
        })
        val keyset = newKeyset()
        // A copy of the primary key under the next id stays enabled, while the copy after it is
        // disabled; all three share the same key material.
        val second = keyset.getKey(0).toBuilder().setKeyId(keyset.primaryKeyId + 1).build()
        val disabled = keyset.getKey(0).toBuilder().setKeyId(keyset.primaryKeyId + 2).setStatus(KeyStatusType.DISABLED).build()
        val full = keyset.toBuilder().addKey(second).addKey(disabled).build()
        i.n(full).getPrimitive(Aead::class.java)

        val set = wrapped!!
        // A Tink output prefix: the byte 1 followed by the key id as a big-endian int, five bytes
        // in all.
        fun tinkPrefix(id: Int) = ByteBuffer.allocate(5).put(1.toByte()).putInt(id).array()
        val primary = set.getByPrefix(tinkPrefix(keyset.primaryKeyId)).single() as PrimaryEntry
        // The primary entry is also exposed as the set's secondary field.
        assertSame(primary, set.secondary)
        assertTrue(primary.primitive is Aead)
        assertEquals(1, set.getByPrefix(tinkPrefix(second.keyId)).size)
        // A disabled key gets no primitive, and an unknown prefix gives an empty list.
        assertTrue(set.getByPrefix(tinkPrefix(disabled.keyId)).isEmpty())

        fun reject(k: Keyset) = message { i.n(k).getPrimitive(Aead::class.java) }
        // The primary id 7 matches no key in the keyset.
        assertEquals("keyset doesn't contain a valid primary key", reject(keyset.toBuilder().setPrimaryKeyId(7).build()))
        // Adding the primary key a second time gives two enabled keys with the primary id.
        assertEquals(
            "keyset contains multiple primary keys",
            reject(keyset.toBuilder().addKey(keyset.getKey(0)).build()),
        )
        // The only key is disabled, even though it is named as primary.
        assertEquals(
            "keyset must contain at least one ENABLED key",
            reject(Keyset.newBuilder().addKey(disabled).setPrimaryKeyId(disabled.keyId).build()),
        )
        // No wrapper is registered for String, so its class name appears in the message.
        assertEquals("No wrapper found for " + String::class.java.name, message { i.n(keyset).getPrimitive(String::class.java) })
    }
}
