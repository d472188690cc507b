package app.result

/**
 * The claims parseJwt reads from an auth token's payload, each trimmed.
 */
class TokenClaims(
    @JvmField val meetingId: String,
    @JvmField val orgId: String,
    @JvmField val participantId: String,
)
