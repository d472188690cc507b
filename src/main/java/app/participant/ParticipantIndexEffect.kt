/*
 * Casts the host's primary controller to ParticipantController and switches it to the given page
 * index.
 */
package app.participant

import app.media.MediaHub as HostController

internal suspend fun applyParticipantIndex(hostController: HostController, index: Int) {
    val primary = hostController.primary as ParticipantController
    primary.setPage(index)
}
