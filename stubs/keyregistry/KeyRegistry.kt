// Stand-ins for the registries the i.kt hub names by placeholder: Tink's key parsers (delegating
// to the real MutableSerializationRegistry), its primitive-wrapper registry, and the datatransport
// event builder and providers that R8 merged into the same placeholder classes.
package keyregistry

import com.google.crypto.tink.InsecureSecretKeyAccess
import com.google.crypto.tink.Key
import com.google.crypto.tink.internal.MutableSerializationRegistry
import com.google.crypto.tink.internal.ProtoKeySerialization
import java.security.GeneralSecurityException
import java.util.concurrent.atomic.AtomicReference
import keysetcore.PrimitiveWrapper
import transport.EncodedPayload
import transport.EventInternal

/** Parses a key serialization with the global Tink registry, falling back to a legacy key. */
class KeyParsers {
    @Throws(GeneralSecurityException::class)
    fun parseKey(serialization: ProtoKeySerialization): Key =
        MutableSerializationRegistry.globalInstance()
            .parseKeyWithLegacyFallback(serialization, InsecureSecretKeyAccess.get())

    companion object {
        @JvmField
        val global = KeyParsers()
    }
}

/** The registered wrappers, keyed by the primitive class they produce. */
class WrapperState(@JvmField val wrappers: Map<Class<*>, PrimitiveWrapper>)

/** Registry of primitive wrappers (Tink's MutablePrimitiveRegistry wrapper half). */
class PrimitiveWrappers {
    @JvmField
    val state = AtomicReference(WrapperState(emptyMap()))

    @Synchronized
    fun register(wrapper: PrimitiveWrapper) {
        val wrappers = HashMap(state.get().wrappers)
        wrappers[wrapper.getPrimitiveClass()] = wrapper
        state.set(WrapperState(wrappers))
    }

    @Throws(GeneralSecurityException::class)
    fun getInputPrimitive(primitiveClass: Class<*>): Class<*> {
        val wrapper = state.get().wrappers[primitiveClass]
            ?: throw GeneralSecurityException("No wrapper found for " + primitiveClass)
        return wrapper.getInputPrimitiveClass()
    }

    companion object {
        @JvmField
        val global = PrimitiveWrappers()
    }
}

/**
 * datatransport's EventInternal builder (first = transport name, second = payload, third = event
 * millis, fourth = uptime millis, fifth = metadata, sixth = code); as a Dagger provider it answers
 * get() with the value its supplier gives.
 */
class MultiRecord(private val supplier: (() -> Any?)? = null) {
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null
    @JvmField var third: Any? = null
    @JvmField var fourth: Any? = null
    @JvmField var fifth: Any? = null
    @JvmField var sixth: Any? = null

    fun get(): Any? = supplier?.invoke()

    fun build(): EventInternal {
        var missing = ""
        if (first == null) missing += " transportName"
        if (second == null) missing += " encodedPayload"
        if (third == null) missing += " eventMillis"
        if (fourth == null) missing += " uptimeMillis"
        if (fifth == null) missing += " autoMetadata"
        if (missing.isNotEmpty()) throw IllegalStateException("Missing required properties:" + missing)
        return EventInternal(
            first as String,
            second as EncodedPayload,
            third as Long,
            fourth as Long,
            sixth as Int?,
            fifth as Map<String, String>,
        )
    }
}

/** A lazily-computed Dagger provider: the supplier runs once, on the first get(). */
class LazyRecord(supplier: () -> Any?) {
    private val value by lazy(supplier)

    fun get(): Any? = value
}
