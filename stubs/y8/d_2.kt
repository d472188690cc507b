// Short name of kotlinx.coroutines' ContextScope (a CoroutineScope).
package y8

typealias d_2 = kotlinx.coroutines.CoroutineScope
