package convert

/**
 * A per-emitter value converter (ClientEmitter builds kind 19); the emitters convert nothing
 * through it yet, so it holds only its kind.
 */
class ValueConverter(@JvmField val kind: Int)
