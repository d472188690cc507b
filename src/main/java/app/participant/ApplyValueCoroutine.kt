/*
 * Forwards value unchanged to setPage on the given controller.
 */
package app.participant

suspend fun applyValueCoroutine(controller: ParticipantController, value: Int) {
    controller.setPage(value)
}
