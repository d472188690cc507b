// Stand-in for the value that MultiTaskInvoker kind 0 hands out; no member of it is used.
package c0

open class c_2
