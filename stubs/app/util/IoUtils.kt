// Short names of OkHttp's quiet close (Maven Central: com.squareup.okhttp3:okhttp).
package app.util

import java.net.Socket
import okhttp3.internal.closeQuietly

object IoUtils {
    @JvmStatic
    fun closeQuietly(socket: Socket) {
        socket.closeQuietly()
    }
}
