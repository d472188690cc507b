/*
 * Suspends until connectionActions emits Connected; first throws NoSuchElementException if the
 * flow completes without it.
 */
package app.meeting

import app.socket.Connected
import kotlinx.coroutines.flow.first

internal suspend fun MeetingController.flowCollect() =
    connectionActions.first { it == Connected }
