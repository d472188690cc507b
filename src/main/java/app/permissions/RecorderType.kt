package app.permissions

/**
 * Which kind of recorder a preset makes its participant, if any. MiscellaneousPermissions and
 * InitCoroutine read it by name, falling back to NONE.
 */
enum class RecorderType {
    NONE,
    RECORDER,
    LIVESTREAMER,
}
