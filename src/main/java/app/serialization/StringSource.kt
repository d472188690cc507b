package app.serialization

/** JSON input read from [source], a whole String held in memory. */
open class StringSource(@JvmField val source: String)
