// Short name of kotlinx.coroutines' CoroutineScope.
package app.context

typealias B_2 = kotlinx.coroutines.CoroutineScope
