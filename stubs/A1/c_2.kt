// Stand-in for media3's extension constructor loader: b = the loaded extension's constructor
// (throws ClassNotFoundException when the extension is absent).
package A1

import java.lang.reflect.Constructor

open class c_2 {
    @Throws(ClassNotFoundException::class)
    open fun b(): Constructor<*>? = null
}
