/*
 * Pairs a plugin id with the identity that enabled it.
 */
package app.plugin.command

data class ActivePlugin(
    val id: String,
    val enabledBy: String
)
