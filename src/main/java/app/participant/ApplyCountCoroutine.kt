/*
 * Passes count straight to the controller's setPage, suspending until it returns.
 */
package app.participant

suspend fun applyCountCoroutine(controller: ParticipantController, count: Int) {
    controller.setPage(count)
}
