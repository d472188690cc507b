package app.errors

import core.SdkError

/** The host controls' refusals: the local user lacks the permission for the action. */
abstract class HostError : SdkError()

object KickPermissionDenied : HostError()

object MuteAudioPermissionDenied : HostError()

object MuteVideoPermissionDenied : HostError()

object PinPermissionDenied : HostError()
