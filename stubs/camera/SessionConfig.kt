// Stand-in for camera2-pipe's session config (Android-only library): the session's operating mode
// (0 normal, 1 constrained high speed, anything else a vendor mode).
package camera

class SessionConfig(val operatingMode: Int)
