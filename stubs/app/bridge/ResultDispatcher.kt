// Stand-in for Play services' TaskUtil (an Android-only library): a successful status completes the
// task with the result, any other with an ApiException.
package app.bridge

import app.tasks.ResultHandler
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status

object ResultDispatcher {
    @JvmStatic
    fun dispatch(status: Status, result: Any?, handler: ResultHandler) {
        if (status.isSuccess) {
            handler.trySetResult(result)
        } else {
            handler.trySetException(ApiException(status))
        }
    }
}
