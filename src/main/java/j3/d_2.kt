package j3

/**
 * Pinning or unpinning a peer failed.
 */
class d_2 : a_2(3003, "Failed to pin the peer.")
