// Stand-in for Tink's PrimitiveWrapper: b = its input primitive class.
package t5

interface q_2<B, P> {
    fun b(): Class<*>
}
