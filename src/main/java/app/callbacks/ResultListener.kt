package app.callbacks

/**
 * Told, with no argument, that an operation succeeded (release's onSuccess); its failure goes to
 * the Completion passed with it.
 */
typealias ResultListener = app.functions.NoArgFunction
