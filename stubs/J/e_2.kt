package J

/** a = the feature-group type of a use case, read from its class name (Preview, ImageCapture, VideoCapture). */
object e_2 {
    @JvmStatic
    fun a(useCase: H.M0): g_2 {
        var type: Class<*>? = useCase.javaClass
        while (type != null) {
            when (type.simpleName) {
                "Preview" -> return g_2.PREVIEW
                "ImageCapture" -> return g_2.IMAGE_CAPTURE
                "VideoCapture" -> return g_2.VIDEO_CAPTURE
            }
            type = type.superclass
        }
        return g_2.UNDEFINED
    }
}
