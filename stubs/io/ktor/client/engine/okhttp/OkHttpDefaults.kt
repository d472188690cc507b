// Short names (R8-renamed) of the OkHttp engine's lambdas: c is OkHttpConfig's default client
// setup, m the client cache's close block (it does nothing).
package io.ktor.client.engine.okhttp

import okhttp3.OkHttpClient

object OkHttpConfigDefaults {
    @JvmStatic
    fun c(builder: OkHttpClient.Builder) {
        builder.followRedirects(false)
        builder.followSslRedirects(false)
        builder.retryOnConnectionFailure(true)
    }
}

object OkHttpEngineDefaults {
    @JvmStatic
    fun m(client: OkHttpClient) = Unit
}
