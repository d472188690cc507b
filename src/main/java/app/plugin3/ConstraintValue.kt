package app.plugin3

/** One requested constraint (a facing, a size or a rate) as a capture request names it. */
data class ConstraintValue<T>(val value: T)

/** The plain value of a constraint: [ConstraintValue]'s value, anything else as it is. */
fun Any?.constraintValue(): Any? = if (this is ConstraintValue<*>) value else this
