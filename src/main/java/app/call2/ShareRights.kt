package app.call2

import app.self.SelfController
import app.self.SelfParticipantState

// call2 (shareMedia): the self's rights to share its microphone and camera.

/** Every meeting type carries audio. */
fun SelfController.canUseAudio(): Boolean = true

/** The preset lets the self publish its microphone. */
val SelfParticipantState.canShareMic: Boolean get() = selfPermission.media.isAudioAllowed

/** The preset lets the self publish its camera. */
val SelfParticipantState.canShareCam: Boolean get() = selfPermission.media.isVideoAllowed
