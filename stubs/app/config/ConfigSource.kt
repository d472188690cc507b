// Stand-in for a storage library's configuration source: get() reads the current value.
package app.config

class ConfigSource(private val value: Any?) {
    fun get(): Any? = value
}
