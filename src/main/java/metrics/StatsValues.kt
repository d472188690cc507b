package metrics

/**
 * Reads numeric stats members, which arrive as Int, Long, Double or BigInteger.
 */
object StatsValues {
    /** The member [key] of [data] as a Double, or null when it is missing or not a number. */
    @JvmStatic
    fun getDouble(key: String, data: Map<String, Any?>): Double? = (data[key] as? Number)?.toDouble()
}
