// Stand-in for OkHttp's Callback.
package e9

import java.io.IOException

interface f_2 {
    fun onFailure(call: j_2, e: IOException)

    fun onResponse(call: j_2)
}
