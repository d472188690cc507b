// Short name of kotlinx.coroutines' ProducerScope (the scope of a callbackFlow block).
package v8

typealias A_2 = kotlinx.coroutines.channels.ProducerScope<Any?>
