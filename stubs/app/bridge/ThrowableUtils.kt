// Readable name of the Kotlin standard library's Throwable.addSuppressed for the app's Java files.
package app.bridge

object ThrowableUtils {
    @JvmStatic
    fun addSuppressed(target: Throwable, exception: Throwable) {
        target.addSuppressed(exception)
    }
}
