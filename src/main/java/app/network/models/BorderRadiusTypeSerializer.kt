package app.network.models

import kotlinx.serialization.KSerializer

/**
 * The enum serializer of [BorderRadiusType] with its wire names, the one its Companion hands out, as an
 * object that a property's @Serializable(with = ...) can name.
 */
@Suppress("UNCHECKED_CAST")
object BorderRadiusTypeSerializer : KSerializer<BorderRadiusType> by (BorderRadiusType.Companion.serializer() as KSerializer<BorderRadiusType>)
