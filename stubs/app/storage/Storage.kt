// Stand-in for a storage library's handle factory: create() opens a handle on the app context.
package app.storage

import android.content.Context

interface HandleFactory {
    fun create(): Handle
}

interface Handle

// A handle on the application context with the configuration value read when it was made.
class ContextHandle(val context: Context, val config: Any?) : Handle
