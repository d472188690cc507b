package app.functions

/**
 * A function of two untyped arguments (Kotlin's Function2). Java classes implement it raw with
 * invoke(Object, Object); Kotlin code may pass a lambda for it or call it like a function.
 */
fun interface TwoArgFunction : (Any?, Any?) -> Any?
