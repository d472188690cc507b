package app.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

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
) {
    companion object {
        /**
         * Slots 0 and 1 line up with brand and background. PUBLICATION lets racing first reads
         * each build a serializer, and only one is kept.
         */
        val serializers: Array<Lazy<KSerializer<Map<String, String>>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { MapSerializer(String.serializer(), String.serializer()) },
            lazy(LazyThreadSafetyMode.PUBLICATION) { MapSerializer(String.serializer(), String.serializer()) },
        )
    }
}
