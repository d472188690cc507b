package app.bridge

import app.io.ByteSource
import app.plugin3.PluginHandler
import json.BufferPool
import json.DecodeMode
import json.ObjectDecoder
import json.decoderFor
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
        val value = decoder.decode(deserializer)
        // finish() runs only after decode succeeds, while close() in finally runs whether or not
        // decode or finish throws.
        reader.finish()
        return value
    } finally {
        reader.close()
    }
}
