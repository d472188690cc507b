// Stand-in for androidx.lifecycle's ViewModelProvider (an Android-only library): the view model
// under a key in the store, made by the factory when missing. delegate is the node a surface
// processor adds its outputs to.
package app.provider

import androidx.lifecycle.ViewModelStore

class ProviderHolder(private val store: ViewModelStore?, private val factory: (Class<*>) -> Any) {
    @JvmField
    var delegate: Any? = null

    fun get(type: Class<*>, key: String): Any? {
        val existing = store?.a?.get(key)
        if (type.isInstance(existing)) {
            return existing
        }
        val created = factory(type)
        store?.a?.put(key, created)
        return created
    }
}
