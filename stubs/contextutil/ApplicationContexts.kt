// Stand-in for CameraX's ApplicationContexts (Android-only library): the application context that
// outlives the given one.
package contextutil

import android.content.Context

object ApplicationContexts {
    @JvmStatic
    fun getPersistentApplicationContext(context: Context): Context = context.applicationContext ?: context
}
