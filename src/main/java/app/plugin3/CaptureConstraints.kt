package app.plugin3

/** Constraints on one captured track; an unset (null) constraint leaves the capturer's default. */
data class CaptureConstraints(
    val facing: Any?,
    val width: Any?,
    val height: Any?,
    val frameRate: Any?,
)

/** The audio (first) and video (second) constraints of a capture request; null asks for no track. */
data class ConstraintPair(val first: CaptureConstraints?, val second: CaptureConstraints?)

/** The capture request being built. */
class ConstraintsState(var state: ConstraintPair = ConstraintPair(null, null))
