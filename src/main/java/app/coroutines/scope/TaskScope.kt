package app.coroutines.scope

/**
 * The scope a feature's tasks run in: each controller's own coroutine scope, under the name the
 * bridge takes it by.
 */
typealias TaskScope = kotlinx.coroutines.CoroutineScope
