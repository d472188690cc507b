// Short name of androidx.webkit's BoundaryInterfaceReflectionUtil: a = castToSuppLibClass, a proxy
// of the boundary interface that forwards every call to the handler (null for a null handler).
package v9

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

object a_2 {
    @JvmStatic
    fun a(clazz: Class<*>, handler: InvocationHandler?): Any? {
        if (handler == null) return null
        return Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz), handler)
    }
}
