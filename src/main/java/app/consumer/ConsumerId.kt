package app.consumer

/**
 * Being inline, it wraps the string with no extra object where unboxed, yet callers can't swap in
 * a plain String.
 */
@JvmInline
value class ConsumerId(val value: String) {
    override fun toString(): String = "ConsumerId(value=$value)"

    companion object {
        /** The id as log lines show it. */
        fun describe(id: ConsumerId): String = id.value
    }
}
