package app.media3

/**
 * Runs CollectPeersAction(2) while holding consumerLock and returns its result.
 */
internal suspend fun RealtimeSfuClient.collectPeersCoroutine() =
    consumerLock.withLock { CollectPeersAction(2) }
