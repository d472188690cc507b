/*
 * Decodes a nullable T from a ByteSource with the internal streaming decoder of
 * kotlinx.serialization. It reads through a PluginHandler into a buffer of 16384 taken from
 * BufferPool.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.json.internal.JsonFriendModuleApi::class)

package app.bridge

import app.io.ByteSource
import app.plugin3.PluginHandler
import json.BufferPool
import kotlinx.serialization.json.internal.WriteMode as DecodeMode
import kotlinx.serialization.json.internal.StreamingJsonDecoder as ObjectDecoder
import kotlinx.serialization.json.internal.ReaderJsonLexer as decoderFor
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

public fun <T> Json.decodeFromSource(
    deserializer: DeserializationStrategy<T?>,
    source: ByteSource
): T? {
    val reader = decoderFor(
        this,
        PluginHandler(source),
        BufferPool.take(16384)
    )
    try {
        val decoder = ObjectDecoder(
            this,
            DecodeMode.OBJ,
            reader,
            deserializer.descriptor,
            null
        )
        val value = decoder.decodeSerializableValue(deserializer)
        // Content left after the value makes this fail, so the source must hold exactly one value.
        reader.expectEof()
        return value
    } finally {
        // The reader is released whether decoding returns or throws.
        reader.release()
    }
}
