// Short name of the Kotlin standard library's lazy factory: a = lazy(mode, initializer).
package app.bridge

object s5_2 {
    @JvmStatic
    fun <T> a(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> = lazy(mode, initializer)
}
