// Short name of the record plugin's RecordConfig reader: a(context, call) reads path, encoder and
// the legacy-recorder flag from the call's arguments.
package app.bridge

import android.content.Context

object m6_2 {
    @JvmStatic
    fun a(context: Context, call: t1.b_2): X5.a_2 =
        X5.a_2(call.d("path") as String?, call.d("encoder") as String? ?: "aacLc", call.d("useLegacy") as Boolean? ?: false)
}
