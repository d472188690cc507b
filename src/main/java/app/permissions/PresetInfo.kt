/*
 * Bundles a participant preset's raw config, name, waiting-room type, grid layout, self
 * permissions and design tokens.
 */
package app.permissions

import app.network.models.ParticipantPresetConfig
import app.network.models.WaitingRoomType

data class PresetInfo(
    val config: ParticipantPresetConfig,
    val name: String,
    val waitingRoomType: WaitingRoomType,
    val gridInfo: GridInfo,
    val permissions: SelfPermissions,
    val ui: RtkDesignToken,
)
