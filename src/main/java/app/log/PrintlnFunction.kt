/*
 * Function object that passes any value, including null, to println.
 */
package app.log

object PrintlnFunction : (Any?) -> Unit {
    override operator fun invoke(p1: Any?): Unit = println(p1)
}
