package app.producer

/**
 * Producer ID
 *
 * Wraps producer identifier in a value class for type safety.
 *
 * @property value Producer ID string value
 */
@JvmInline
value class ProducerId(val value: String) {
    /**
     * Wraps the raw value in logs: ProducerId("p1") prints as ProducerId(value=p1).
     */
    override fun toString(): String = "ProducerId(value=$value)"
}
