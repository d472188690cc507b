package app.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * UI Color palettes for a preset
 */
@Serializable
@SerialName("com.mireto.dorrador.network.models.UserPresetDesignColors")
data class UserPresetDesignColors(
  val brand: Map<String, String>,
  val background: Map<String, String>,
  val danger: String,
  val text: String,
  @SerialName("text_on_brand") val textOnBrand: String,
  val success: String,
  @SerialName("video_bg") val videoBg:String,
  val warning: String
)
