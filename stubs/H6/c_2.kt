// Short name of the transcoder's Logger: a = info, c = verbose.
package H6

class c_2(private val tag: String) {
    fun a(message: String) = android.util.Log.i(tag, message)
    fun c(message: String) = android.util.Log.v(tag, message)
}
