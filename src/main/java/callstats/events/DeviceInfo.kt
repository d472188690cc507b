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

  public companion object {}

}
