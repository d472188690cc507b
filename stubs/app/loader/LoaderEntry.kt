// Stand-in for androidx.loader's LoaderInfo (an Android-only library): a loader, its observer and
// the data last delivered.
package app.loader

class LoaderEntry(val loader: Loader, val observer: LoaderObserver?) {
    var activeCount = 0
    var data: Any? = null

    fun currentValue(): Any? = data

    override fun toString(): String = "LoaderInfo{" + Integer.toHexString(System.identityHashCode(this)) + " #0 : $loader}"
}

// Stand-in for androidx.loader's Loader state flags.
class Loader {
    var listener: Any? = null
    var started = false
    var contentChanged = false
    var abandoned = false
    var reset = false
    var task: Any? = null
    var cancellingTask: Any? = null
}

// Stand-in for androidx.loader's LoaderObserver.
class LoaderObserver {
    var delivered = false
}
