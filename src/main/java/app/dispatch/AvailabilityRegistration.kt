/*
 * Wraps camera availability callbacks in a callback flow of strings, choosing the registration
 * overload by platform version.
 */
package app.dispatch

import android.os.Build
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

/** Start listening for changes to camera availability state. */
fun CameraController.startFlow() = callbackFlow<String> {
    val callback = AvailabilityCallback(this, this@startFlow)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        manager.registerAvailabilityCallback(threads.executor, callback)
    } else {
        manager.registerAvailabilityCallback(callback, threads.handler)
    }

    // Unregistering on close or cancel stops the callback from running after collection ends.
    awaitClose { manager.unregisterAvailabilityCallback(callback) }
}
