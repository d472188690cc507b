package callstats.events

import kotlinx.serialization.Serializable

@Serializable
public data class DeviceInfo(
  public var isMobile: Boolean = true,
  public val browserName: String? = null,
  public val browserVersion: String? = null,
  public var osName: String,
  public var osVersionName: String,
  public val engineName: String? = null,
  public var userAgent: String? = null,
  public var cpus: Int,
  public var memory: Long?,
  public val webGLSupport: Int? = null
) {

  /**
   * Android defaults: isMobile true, osName "android", cpus 0. memory and every other optional
   * field are null.
   */
  public constructor(osVersionName: String) : this(
    true,
    null,
    null,
    "android",
    osVersionName,
    null,
    null,
    0,
    null,
    null
  )

  /**
   * Used by DeviceInfoSerializer: bit i of seen marks element i as read. osName, osVersionName,
   * cpus and memory (bits 3, 4, 7 and 8, mask 408) are required; an unread isMobile is true.
   */
  internal constructor(
    seen: Int,
    isMobile: Boolean,
    browserName: String?,
    browserVersion: String?,
    osName: String?,
    osVersionName: String?,
    engineName: String?,
    userAgent: String?,
    cpus: Int,
    memory: Long?,
    webGLSupport: Int?
  ) : this(
    if (408 != (seen and 408)) S8.Z_2.l(seen, 408, DeviceInfoSerializer.descriptor) else (seen and 1) == 0 || isMobile,
    browserName,
    browserVersion,
    osName!!,
    osVersionName!!,
    engineName,
    userAgent,
    cpus,
    memory,
    webGLSupport
  )

  public companion object {}

}
