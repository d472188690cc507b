package features

import app.meeting.MeetingType
import app.stage.StageController
import kotlinx.coroutines.CoroutineScope

/** The stage as the meeting's callers reach it; it is enabled in webinars and livestreams. */
class StageApi(val meetingType: MeetingType, val controller: StageController, val scope: CoroutineScope) {
    val isEnabled: Boolean get() = meetingType == MeetingType.WEBINAR || meetingType == MeetingType.LIVESTREAM
}
