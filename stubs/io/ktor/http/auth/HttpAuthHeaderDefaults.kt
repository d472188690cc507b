// Short name (R8-renamed) of ktor's HttpAuthHeader.Parameterized render lambda: one parameter as
// name=value, the value quoted or URL-encoded as the encoding says.
package io.ktor.http.auth

import io.ktor.http.HeaderValueParam
import io.ktor.http.encodeURLParameter
import io.ktor.http.escapeIfNeeded
import io.ktor.http.quote

object HttpAuthHeaderDefaults {
    object Parameterized {
        @JvmStatic
        fun a(header: HttpAuthHeader.Parameterized, encoding: HeaderValueEncoding, param: HeaderValueParam): String {
            val value = when (encoding) {
                HeaderValueEncoding.QUOTED_WHEN_REQUIRED -> param.value.escapeIfNeeded()
                HeaderValueEncoding.QUOTED_ALWAYS -> param.value.quote()
                HeaderValueEncoding.URI_ENCODE -> param.value.encodeURLParameter()
            }
            return "${param.name}=$value"
        }
    }
}
