/*
 * Forwards index unchanged to the controller's setPage, suspending until it returns.
 */
package app.participant

suspend fun applyIndexCoroutine(controller: ParticipantController, index: Int) {
    controller.setPage(index)
}
