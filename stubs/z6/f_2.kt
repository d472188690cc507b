// Short name of the transcoder's data sources: the sources of each track type (e(type) = list,
// f(type) = has any).
package z6

class f_2(audio: List<M6.c_2>, video: List<M6.c_2>) : d_2() {
    init {
        m(y6.d_2.AUDIO, audio)
        m(y6.d_2.VIDEO, video)
    }

    override fun f(type: y6.d_2): Boolean = (e(type) as List<*>).isNotEmpty()
}
