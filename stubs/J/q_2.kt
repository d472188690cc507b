// CameraX DefaultFeatureGroupResolver (kind 14 of the app's lambda group, over a camera info).
// m = the best supported group: preferred features from index on are tried in priority order,
// each one kept only if a supported group is still reachable with it; the required features are
// always part of the group. p = why a feature cannot run with the use cases (a use case it needs is
// missing), or null.
package J

class q_2(@JvmField val kind: Int, @JvmField val cameraInfo: N.C_2) {

    fun m(sessionConfig: H.m0_2, preferred: List<I.b_2>, index: Int, chosen: List<I.b_2>): Any {
        if (index >= preferred.size) {
            val group = LinkedHashSet<I.b_2>(sessionConfig.g)
            group.addAll(chosen)
            return if (cameraInfo.m(group, sessionConfig.e)) L.b_2(c_2(group)) else L.c_2()
        }
        val withFeature = m(sessionConfig, preferred, index + 1, chosen + preferred[index])
        if (withFeature is L.b_2) {
            return withFeature
        }
        return m(sessionConfig, preferred, index + 1, chosen)
    }

    companion object {
        @JvmStatic
        fun p(feature: I.b_2, useCases: List<H.M0>): Any? {
            val needed = when (feature.a()) {
                K.b_2.RECORDING_QUALITY -> g_2.VIDEO_CAPTURE
                K.b_2.IMAGE_FORMAT -> g_2.IMAGE_CAPTURE
                else -> return null
            }
            if (useCases.any { e_2.a(it) == needed }) {
                return null
            }
            val name = if (needed == g_2.VIDEO_CAPTURE) "VideoCapture" else "ImageCapture"
            return L.e_2(name, feature)
        }
    }
}
