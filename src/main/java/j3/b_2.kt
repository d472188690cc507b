package j3

/**
 * Muting or unmuting a peer's audio failed.
 */
class b_2 : a_2(3001, "Failed to control the peer's audio.")
