package defaults

/** The value a field takes when a format does not set it. */
data class DefaultValue(val value: Any?)
