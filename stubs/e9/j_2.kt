// Stand-in for OkHttp's RealCall: X = the client; i = noMoreExchanges after a failure.
package e9

import java.io.IOException

class j_2(@JvmField val X: k_2) {
    @JvmField var failure: IOException? = null

    fun i(e: IOException): IOException {
        failure = e
        return e
    }
}
