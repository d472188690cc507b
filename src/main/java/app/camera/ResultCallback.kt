/*
 * Declares a single resolve method that maps an input to any result.
 */
package app.camera

interface ResultCallback {
    fun resolve(input: kotlin.jvm.internal.e_2): Any?
}
