package app.bridge

import app.spotlight.ActiveTabType
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Builds the "currentTab" object of a spotlight assertion, as SpotlightAssertionHandler reads it:
 * the tab id and its type named "screenshare" or "plugin".
 */
object I5_2 {
    @JvmStatic
    fun a(tabId: String, tabType: ActiveTabType): JsonObject =
        JsonObject(
            mapOf(
                "id" to JsonPrimitive(tabId),
                "type" to JsonPrimitive(
                    when (tabType) {
                        ActiveTabType.SCREENSHARE -> "screenshare"
                        ActiveTabType.PLUGIN -> "plugin"
                    }
                ),
            )
        )
}
