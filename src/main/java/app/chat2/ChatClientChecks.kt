package app.chat2

import client.MediaUnifiedPlanClient

/**
 * The chat controller asks the media client to be ready before it formats a message time. Time
 * formatting needs no media state, so there is nothing to wait for.
 */
internal fun MediaUnifiedPlanClient.ensureReady() = Unit
