package t3

/**
 * The room-node side of the host controls: r = remove every other peer locally, s = remove one.
 */
interface N_2 {
    suspend fun r()

    suspend fun s(peerId: String)
}
