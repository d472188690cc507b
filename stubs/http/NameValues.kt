// Short name of OkHttp's Headers built from alternating names and values; OkHttp checks them.
package http

import okhttp3.Headers

class NameValues(namesAndValues: Array<String>) {
    @JvmField
    val headers: Headers = Headers.headersOf(*namesAndValues)
}
