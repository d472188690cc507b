package app.camera

/** The base and override configurations one merger combines (ActionDispatcher kind 9). */
class ConfigPair(@JvmField val base: Any?, @JvmField val overrides: Any?)
