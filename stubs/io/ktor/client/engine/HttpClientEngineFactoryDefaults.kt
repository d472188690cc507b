// Short name (R8-renamed) of HttpClientEngineFactory.create's default config block: it changes nothing.
package io.ktor.client.engine

object HttpClientEngineFactoryDefaults {
    object DefaultImpls {
        @JvmStatic
        fun a(config: HttpClientEngineConfig) = Unit
    }
}
