/*
 * Identifies the spotlighted tab by its id and type, and the user who owns it.
 */
package app.spotlight

data class ActiveTab(
    val id: String,
    val type: ActiveTabType,
    val userId: String,
)
