package app.self

import app.permissions.SelfPermissions
import app.stage.StageStatus

/**
 * The local participant as the bridge's checks read it: its id, its place on the stage, its
 * rights grouped for those checks ([permissions]) and its preset's permissions ([preset]).
 */
class SelfView(val participant: SelfParticipantState) {
    val id: String get() = participant.id

    val stageStatus: StageStatus get() = participant.stageStatus

    val permissions: SelfRights
        get() = SelfRights(participant.selfPermission, participant.selfPermission.userConfig.maxScreenShareCount)

    val preset: Preset get() = Preset(participant.selfPermission)

    class Preset(val permissions: SelfPermissions)
}
