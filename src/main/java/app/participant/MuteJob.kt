/*
 * Switches the controller's grid off by calling setGridActive with false.
 */
package app.participant

private suspend fun muteJob(controller: ParticipantController) = controller.setGridActive(false)
