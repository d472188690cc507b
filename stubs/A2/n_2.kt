// Short name of androidx.webkit's WebViewGlueCommunicator compat-converter holder: a.Y = the
// WebView APK's WebkitToCompatConverter boundary, or null when no WebView support library glue is
// loaded.
package A2

import java.lang.reflect.InvocationHandler
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface

class n_2(@JvmField val Y: WebkitToCompatConverterBoundaryInterface?) {
    companion object {
        @JvmField
        val a: n_2 = n_2(load())

        private fun load(): WebkitToCompatConverterBoundaryInterface? = try {
            val factory = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil")
                .getDeclaredMethod("createWebViewProviderFactory")
                .invoke(null) as InvocationHandler
            val proxy = v9.a_2.a(Class.forName("org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface"), factory)
            val converter = proxy!!.javaClass.getMethod("getWebkitToCompatConverter").invoke(proxy) as InvocationHandler
            v9.a_2.a(WebkitToCompatConverterBoundaryInterface::class.java, converter) as WebkitToCompatConverterBoundaryInterface
        } catch (e: Exception) {
            null
        } catch (e: LinkageError) {
            null
        }
    }
}
