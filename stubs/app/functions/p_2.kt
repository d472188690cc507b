// Short name of the Kotlin standard library's Function2, typed. It is not Kotlin's function type
// itself, since D8's references also inherit FunctionReferenceImpl's untyped function interface.
package app.functions

interface p_2<P1, P2, R> {
    operator fun invoke(p1: P1, p2: P2): R
}
