// Short name of the transcoder's DataSource: g(type) = select the track, e(type) = release it.
package M6

interface c_2 {
    fun g(type: y6.d_2)
    fun e(type: y6.d_2)
}
