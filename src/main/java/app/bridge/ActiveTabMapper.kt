package app.bridge

import app.spotlight.ActiveTab
import app.spotlight.ActiveTabType

/**
 * Turns the spotlighted tab into the map Flutter receives: its id and its type, named as a
 * spotlight assertion names it ("screenshare" or "plugin").
 */
object ActiveTabMapper {
    fun toMap(tab: ActiveTab): HashMap<String, Any?> =
        hashMapOf(
            "id" to tab.id,
            "type" to when (tab.type) {
                ActiveTabType.SCREENSHARE -> "screenshare"
                ActiveTabType.PLUGIN -> "plugin"
            },
        )
}
