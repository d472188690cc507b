package app.spotlight

/**
 * What a spotlighted tab shows. A spotlight assertion names it "screenshare" or "plugin".
 */
enum class ActiveTabType {
    SCREENSHARE,
    PLUGIN,
}
