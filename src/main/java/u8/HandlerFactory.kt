package u8

import android.os.Build
import android.os.Handler
import android.os.Looper

object HandlerFactory {
    /**
     * A handler on [looper] whose messages are asynchronous, so they are not held back by
     * synchronization barriers such as the ones of view layout.
     */
    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler.createAsync(looper)
        }
        return try {
            Handler::class.java
                .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                .newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            Handler(looper)
        }
    }
}
