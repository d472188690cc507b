/*
 * Starts the livestream on the holder's target, which is cast to LivestreamController.
 */
package livestream

import core.ControllerHolder

internal class StartCoroutine(private val controller: ControllerHolder) {

    suspend fun run() {
        val livestream = controller.target as LivestreamController
        livestream.start()
    }
}
