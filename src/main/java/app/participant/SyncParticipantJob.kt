/*
 * Passes a prepared grid transition straight to the controller to execute.
 */
package app.participant

private suspend fun syncParticipantJob(controller: ParticipantController, event: GridTransition) = controller.executeGridTransition(event)
