/*
 * Closes this producer with the fixed reason "manually closed".
 */
package app.media3

import app.producer.Producer

internal suspend fun Producer.manualCloseCoroutine() {
    close("manually closed")
}
