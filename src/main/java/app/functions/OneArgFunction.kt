package app.functions

/**
 * A function of one untyped argument (Kotlin's Function1). Java classes implement it raw with
 * invoke(Object); Kotlin code may pass a lambda for it or call it like a function.
 */
fun interface OneArgFunction : (Any?) -> Any?
