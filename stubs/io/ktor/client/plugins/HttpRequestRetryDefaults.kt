// Short name (R8-renamed) of ktor's default HttpRequestRetry modifyRequest lambda: it changes nothing.
package io.ktor.client.plugins

import io.ktor.client.request.HttpRequestBuilder

object HttpRequestRetryDefaults {
    @JvmStatic
    fun g(context: HttpRetryModifyRequestContext, request: HttpRequestBuilder) = Unit
}
