// The OkHttp engine's client and its builder under the names ClientSetupHandler uses.
package app.engine

typealias EngineBuilder = okhttp3.OkHttpClient.Builder
typealias EngineClient = okhttp3.OkHttpClient
