package sink

/** The authenticated call-stats peer; its id goes into every uploaded chunk. */
class AuthInfo(@JvmField val id: String)
