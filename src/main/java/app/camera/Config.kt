/*
 * Holds the application context, thread settings and interop settings that a caller supplies. It
 * adds metadata, backend and flag settings that each instance creates itself with fixed arguments.
 * equals compares the six stored properties. hashCode and toString also account for imageSources
 * and platformApiCompat, which are always treated as null.
 */
package app.camera

import android.content.Context

class Config(val appContext: Context, val threadConfig: MediaConfig, val cameraInteropConfig: CameraInteropConfig) {
    val cameraMetadataConfig = MetadataConfig(0)
    /**
     * This is built per instance and no constructor parameter affects it. TaggedWrapper(0) takes
     * its target from initialTarget, where kind 0 falls back to EmptyValue.INSTANCE.
     */
    val cameraBackendConfig = TaggedWrapper(0)
    val flags = ConfigFlags()
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Config) return false

        if (appContext != other.appContext) return false
        if (threadConfig != other.threadConfig) return false
        if (cameraMetadataConfig != other.cameraMetadataConfig) return false
        if (cameraBackendConfig != other.cameraBackendConfig) return false
        if (cameraInteropConfig != other.cameraInteropConfig) return false
        if (flags != other.flags) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes each part with the usual multiply-by-31 step, in the same order that toString
        // lists them. A part that is always null still shifts the result by one step without
        // adding anything.
        var result = appContext.hashCode()
        result = 31 * result + threadConfig.hashCode()
        result = 31 * result + cameraMetadataConfig.hashCode()
        result = 31 * result + cameraBackendConfig.hashCode()
        result = 31 * result + cameraInteropConfig.hashCode()
        // imageSources is always null
        result = 31 * result
        // flags hashes as its single disabled flag
        result = 31 * result + false.hashCode()
        // platformApiCompat is always null
        return 31 * result
    }
    override fun toString(): String {
        return "Config(appContext=$appContext, threadConfig=$threadConfig, cameraMetadataConfig=$cameraMetadataConfig, cameraBackendConfig=$cameraBackendConfig, cameraInteropConfig=$cameraInteropConfig, imageSources=null, flags=$flags, platformApiCompat=null)"
    }
}
