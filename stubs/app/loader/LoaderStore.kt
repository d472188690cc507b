// Stand-in for androidx.loader's LoaderViewModel (an Android-only library): the loaders by id.
package app.loader

class LoaderStore {
    val loaders = LoaderList()

    companion object {
        @JvmField
        val FACTORY: (Class<*>) -> Any = { LoaderStore() }
    }
}

// Stand-in for androidx.collection's SparseArrayCompat as the loader list reads it: parallel ids
// and entries.
class LoaderList {
    var keys = IntArray(0)
    var values = arrayOfNulls<Any?>(0)
    val size: Int get() = keys.size

    fun put(id: Int, entry: LoaderEntry) {
        keys += id
        values = values.copyOf(values.size + 1).also { it[it.size - 1] = entry }
    }
}
