package app.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Design tokens for UI customizations.
 */
@Serializable
@SerialName("com.mireto.dorrador.network.models.UserPresetDesignToken")
data class UserPresetDesignToken(
  @SerialName("border_radius") @Serializable(with = BorderRadiusTypeSerializer::class) val borderRadius: BorderRadiusType,
  @SerialName("border_width") @Serializable(with = BorderWidthTypeSerializer::class) val borderWidth: BorderWidthType,
  @SerialName("spacing_base") val spacingBase: Int,
  val theme: String,
  val colors: UserPresetDesignColors
)
