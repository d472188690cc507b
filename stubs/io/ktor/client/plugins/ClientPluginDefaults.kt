// Short names (R8-renamed) of ktor's client-plugin lambdas. The three plugin bodies install hooks
// that are internal to ktor, so they hand the builder to ktor's own body; the default blocks
// (DefaultRequestBuilder.url, HttpClientPlugin.prepare) change nothing.
package io.ktor.client.plugins

import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.http.URLBuilder

private fun runPluginBody(owner: String, body: String, builder: ClientPluginBuilder<*>) {
    val method = Class.forName(owner).getDeclaredMethod(body, ClientPluginBuilder::class.java)
    method.isAccessible = true
    method.invoke(null, builder)
}

object BodyProgressDefaults {
    @JvmStatic
    fun a(builder: ClientPluginBuilder<*>) =
        runPluginBody("io.ktor.client.plugins.BodyProgressKt", "BodyProgress\$lambda\$0", builder)
}

object DoubleReceivePluginDefaults {
    @JvmStatic
    fun a(builder: ClientPluginBuilder<*>) =
        runPluginBody("io.ktor.client.plugins.DoubleReceivePluginKt", "SaveBody\$lambda\$0", builder)
}

object HttpCallValidatorDefaults {
    @JvmStatic
    fun a(builder: ClientPluginBuilder<*>) =
        runPluginBody("io.ktor.client.plugins.HttpCallValidatorKt", "HttpCallValidator\$lambda\$0", builder)
}

object DefaultRequestDefaults {
    object DefaultRequestBuilder {
        @JvmStatic
        fun a(url: URLBuilder) = Unit
    }
}

object HttpClientPluginDefaults {
    object DefaultImpls {
        @JvmStatic
        fun a(config: Any?) = Unit
    }
}
