/*
 * Pauses or resumes a consumer. It logs the request and returns early if the consumer is closed.
 * Otherwise it sets the paused flag, calls f on the track and emits a PAUSE or RESUME event.
 */
package app.media3

import T6.X_2
import app.consumer.Consumer
import app.consumer.ConsumerId
import app.events.ConsumerCloseEvent
import app.events.ConsumerEventKind
import app.log.BatchLogger

internal suspend fun Consumer.consumerPauseResumeCoroutine(paused: Boolean) {
    if (paused){
        logger.info("RtkMediaClient: Consumer: pause() for ${ConsumerId.describe(id)}")
        // A closed consumer is left untouched, with no flag change, track call or event.
        if (closed){
            BatchLogger.debug("RtkMediaClient: Consumer: pause(): Consumer closed")
            return
        }
        this.paused = true
        (track as X_2).f(false)
        events.emit(ConsumerCloseEvent(ConsumerEventKind.PAUSE))
    } else {
        logger.info("RtkMediaClient: Consumer: resume() for ${ConsumerId.describe(id)}")
        if (closed){
            BatchLogger.debug("RtkMediaClient: Consumer: resume(): Consumer closed")
            return
        }
        this.paused = false
        (track as X_2).f(true)
        events.emit(ConsumerCloseEvent(ConsumerEventKind.RESUME))
    }

}
