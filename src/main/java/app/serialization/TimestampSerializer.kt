package app.serialization

/**
 * Serializer of [Timestamp], the same one K8.b_2 names: an ISO-8601 string.
 */
typealias TimestampSerializer = kotlinx.datetime.serializers.InstantIso8601Serializer
