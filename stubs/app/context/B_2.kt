// kotlinx.coroutines CoroutineScope, short name.
package app.context

typealias B_2 = kotlinx.coroutines.CoroutineScope
