// Placeholder classes the i.kt hub uses for small holders: a value box (a messenger for the key
// channel responder, a RecyclerView for the child helper) and a lazily computed value.
package shared

class ValueHolder(@JvmField var value: Any?)

class LazyValue(initializer: () -> Any?) {
    val value: Any? by lazy(initializer)
}
