package app.network.models

import kotlinx.serialization.KSerializer

/**
 * The enum serializer of [BorderWidthType] with its wire names, the one its Companion hands out, as an
 * object that a property's @Serializable(with = ...) can name.
 */
@Suppress("UNCHECKED_CAST")
object BorderWidthTypeSerializer : KSerializer<BorderWidthType> by (BorderWidthType.Companion.serializer() as KSerializer<BorderWidthType>)
