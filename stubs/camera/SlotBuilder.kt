// Stand-in for the placeholder class R8 merged from Tink's PrimitiveSet.Builder (entries,
// entryList, primitiveClass, annotations, primaryEntry, addPrimitive) and a Dagger provider (get).
package camera

import com.google.crypto.tink.proto.KeyStatusType
import com.google.crypto.tink.proto.Keyset
import java.security.GeneralSecurityException
import java.util.concurrent.ConcurrentHashMap
import keysetcore.PrefixKey
import keysetcore.PrimaryEntry

/**
 * Unlike Tink's PrimitiveSet.Builder, this stub has no build method, so addPrimitive's after-build
 * check fails only if entries is set to null directly.
 */
class SlotBuilder(private val supplier: (() -> Any?)? = null) {
    @JvmField var entries: Any? = ConcurrentHashMap<Any?, Any?>()
    @JvmField var entryList: Any? = ArrayList<Any?>()
    @JvmField var primitiveClass: Any? = null
    @JvmField var annotations: Any? = null
    @JvmField var primaryEntry: Any? = null

    fun get(): Any? = supplier?.invoke()

    /** Adds one ENABLED key's primitives under its output prefix; the primary key is also kept apart. */
    @Throws(GeneralSecurityException::class)
    fun addPrimitive(fullPrimitive: Any?, primitive: Any?, key: Keyset.Key, asPrimary: Boolean) {
        val map = entries as ConcurrentHashMap<Any?, Any?>?
            ?: throw IllegalStateException("addPrimitive cannot be called after build")
        if (fullPrimitive == null && primitive == null) {
            throw GeneralSecurityException("at least one of the `fullPrimitive` or `primitive` must be set")
        }
        if (key.status != KeyStatusType.ENABLED) {
            throw GeneralSecurityException("only ENABLED key is allowed")
        }
        val prefix = PrefixKey.forKey(key.keyId, key.outputPrefixType)
        val entry = PrimaryEntry(fullPrimitive, primitive, key.keyId, key.status, key.outputPrefixType, prefix)
        val list = ArrayList<Any?>()
        (map[prefix] as List<*>?)?.let { list.addAll(it) }
        list.add(entry)
        map[prefix] = java.util.Collections.unmodifiableList(list)
        (entryList as MutableList<Any?>).add(entry)
        if (asPrimary) {
            if (primaryEntry != null) throw IllegalStateException("you cannot set two primary primitives")
            primaryEntry = entry
        }
    }
}
