package app.consumer

/**
 * Being inline, it wraps the string with no extra object where unboxed, yet callers can't swap in
 * a plain String.
 */
@JvmInline
value class ConsumerId(val value: String) {
    override fun toString(): String = "ConsumerId(value=$value)"
}
