// Stand-in for the element that MultiTaskInvoker kind 11 reads from the head of a list: e = its value.
package n8

fun interface l_2 {
    fun e(): Any?
}
