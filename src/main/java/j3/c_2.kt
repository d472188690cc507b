package j3

/**
 * Muting or unmuting a peer's video failed.
 */
class c_2 : a_2(3002, "Failed to control the peer's video.")
