// Short name of a no-argument function as MultiTaskInvoker kind 2 calls it (its executor supplier).
package C

typealias g_2 = () -> Any?
