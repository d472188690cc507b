package app.core

/**
 * Two values built together, tagged with the [kind] of what they make up. Kind 22 is a browser
 * tab ready to start: the VIEW intent ([first]) and the start options bundle, possibly null
 * ([second]).
 */
class Container(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
)
