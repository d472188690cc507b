package app.core

import android.app.Activity

/**
 * What the video views need from their host: the activity that owns them ([owner]) and the scale
 * type camera views use ([value], a VideoScaleType).
 */
class Settings(
    private val owner: Owner,
    @JvmField var value: Any?,
) {
    fun owner(): Owner = owner

    /** The host as a video view reads it: the activity views are inflated in, null while detached. */
    class Owner(@JvmField var activity: Activity?)
}
