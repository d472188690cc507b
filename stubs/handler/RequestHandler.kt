// Stand-in for an unidentified library's request handler as CallbackHandler kind 2 uses it: the
// delegate that handles a request.
package handler

import request.Request

open class RequestHandler(@JvmField var delegate: Delegate? = null) {
    fun interface Delegate {
        fun handle(request: Request)
    }
}
