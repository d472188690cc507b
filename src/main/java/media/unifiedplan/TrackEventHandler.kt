/*
 * Hands each track event, after a debug line, to the TrackEventCallback held in trackHandler.
 */
package media.unifiedplan

import app.plugin3.TrackEvent2
import app.runtime.TaggedHolder
import camera.capture.TrackEventCallback
import client.MediaUnifiedPlanClient
import app.log.BatchLogger

class TrackEventHandler(
  private val context: MediaUnifiedPlanClient,
  private val trackHandler: TaggedHolder
) : suspend (TrackEvent2) -> Unit {

  /**
   * trackHandler's value is cast again on every event, so a replaced callback takes effect, and a
   * value of any other type throws ClassCastException.
   */
  override suspend operator fun invoke(event: TrackEvent2) {
    BatchLogger.debug("RtkMediaClient: MediaUnifiedPlan: Received track event")
    (trackHandler.value as TrackEventCallback)(event)
  }
}
