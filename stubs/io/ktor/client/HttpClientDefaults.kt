// Short names (R8-renamed) of ktor's HttpClient lambdas: d is the "DefaultTransformers" install
// block of HttpClient's init, b its job-completion handler (a failure cancels the engine); f and a
// are HttpClientConfig's default install and engine blocks, b its plugin-install block (handed to
// ktor's own, which reads the config's internal plugin configurations); the HttpClient(...)
// builders' default config blocks change nothing.
package io.ktor.client

import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.defaultTransformers
import kotlinx.coroutines.cancel

object HttpClientDefaults {
    @JvmStatic
    fun d(client: HttpClient) = client.defaultTransformers()

    @JvmStatic
    fun b(client: HttpClient, cause: Throwable?) {
        if (cause != null) client.engine.cancel()
    }
}

object HttpClientConfigDefaults {
    @JvmStatic
    fun f(config: Any?) = Unit

    @JvmStatic
    fun a(config: HttpClientEngineConfig) = Unit

    @JvmStatic
    fun b(plugin: HttpClientPlugin<*, *>, client: HttpClient) {
        val install = HttpClientConfig::class.java.getDeclaredMethod(
            "install\$lambda\$2", HttpClientPlugin::class.java, HttpClient::class.java,
        )
        install.isAccessible = true
        install.invoke(null, plugin, client)
    }
}

object HttpClientJvmDefaults {
    @JvmStatic
    fun a(config: HttpClientConfig<*>) = Unit
}

object HttpClientKtDefaults {
    @JvmStatic
    fun b(config: HttpClientConfig<*>) = Unit
}
