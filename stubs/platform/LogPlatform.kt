// Readable name of OkHttp's internal Platform as the app's calls/ files use it: instance = the
// running platform, log(message, level, t) = its log (level 4 is INFO, 5 WARN).
package platform

class LogPlatform private constructor(@JvmField val platform: okhttp3.internal.platform.Platform) {
    companion object {
        @JvmField
        val instance = LogPlatform(okhttp3.internal.platform.Platform.get())

        @JvmStatic
        fun log(message: String, level: Int, t: Throwable?) {
            instance.platform.log(message, level, t)
        }
    }
}
