package screenshareview

import android.content.Context
import app.meeting.VideoParticipant
import videoview.ParticipantVideoView

/** A participant's screen share as a Flutter platform view (PlatformViewFactory kind 3). */
class ScreenShareView(participant: VideoParticipant, context: Context) : ParticipantVideoView(participant, context, true)
