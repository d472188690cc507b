/*
 * Runs the controller's checkMode unless the meeting type is LIVESTREAM, which does nothing.
 */
package app.participant

import app.meeting.MeetingType

suspend fun checkModeCoroutine(controller: ParticipantController) {
    when (controller.meetingType) {
        MeetingType.LIVESTREAM -> {}
        else -> controller.checkMode()
    }
}
