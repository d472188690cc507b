// Stand-in for CameraX's target names (an Android-only library): the use-case names in a target
// bit mask (1 preview, 2 video capture, 4 image capture).
package app.bridge

object TargetNames {
    @JvmStatic
    fun of(targets: Int): String {
        val names = ArrayList<String>()
        if (targets and 1 != 0) names.add("PREVIEW")
        if (targets and 2 != 0) names.add("VIDEO_CAPTURE")
        if (targets and 4 != 0) names.add("IMAGE_CAPTURE")
        return names.joinToString("|")
    }
}
