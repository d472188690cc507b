/*
 * Groups the border radius, border width and colour set that style a preset's UI.
 */
package app.permissions

import app.network.models.BorderRadiusType
import app.network.models.BorderWidthType
import app.network.models.UserPresetDesignColors

data class RtkDesignToken(
    val borderRadius: BorderRadiusType,
    val borderWidth: BorderWidthType,
    val colors: UserPresetDesignColors
)
