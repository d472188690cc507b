// Stand-in for CameraX's SessionConfig.ErrorListener: a = onError(session config, error).
package N

interface z0_2 {
    fun a(config: C0_2, error: A0_2)
}
