/*
 * Closes the screen-share video producer, if one exists, using disconnectId as the reason, and
 * yields null when none exists.
 */
package app.media3

import app.producer.MediaSource
import app.producer.Producer

internal suspend fun Map<MediaSource, Producer>.screenShareVideoCoroutine(disconnectId: String?) =
    this[MediaSource.SCREENSHARE_VIDEO]?.close(disconnectId.orEmpty())
