package app.functions

/**
 * A function of no argument (Kotlin's Function0). Java classes implement it raw with invoke();
 * Kotlin code may pass a lambda for it or call it like a function.
 */
fun interface NoArgFunction : () -> Any?
