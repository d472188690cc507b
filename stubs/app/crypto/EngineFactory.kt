// Stand-in for Tink's engine factory role: creates a JCE engine for an algorithm name.
package app.crypto

interface EngineFactory {
    fun create(algorithm: String): Any?
}
