// Short name of Tink's EngineWrapper (tink-android, on the class path).
package app.engines

typealias EngineProvider = com.google.crypto.tink.subtle.EngineWrapper<*>
