// Placeholder class R8 merged from small lambdas the i.kt hub builds by kind; each returns the
// object it was built for (kind 24: the CEA reader's lazily created state).
package initializers

class Initializer(@JvmField val kind: Int, @JvmField val owner: Any?) : () -> Any? {
    override fun invoke(): Any? = owner
}
