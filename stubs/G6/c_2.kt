// Short name of the transcoder's pipeline factory: (type, index, status, output format) -> Pipeline.
package G6

fun interface c_2 {
    fun invoke(type: y6.d_2, index: Int, status: Any?, format: Any?): Any?
}
