/*
 * Serializer for RtkLog as a five-field structure in property order: id, message, loggedAt, level
 * and attrs. Level and attrs use serializers cached in RtkLog.typeSerializers, and attrs is
 * wrapped as nullable so that a null map is written and read as null. Decoding accepts fields in
 * any order, tracks each in a bit mask and fails unless all five were seen.
 */
package app.log

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@OptIn(InternalSerializationApi::class)
object RtkLogSerializer : GeneratedSerializer<RtkLog> {
    override val descriptor: SerialDescriptor =

        PluginGeneratedSerialDescriptor("com.mireto.dorrador.observability.RtkLog", this, 5).apply {
            addElement("id", false)
            addElement("message", false)
            addElement("loggedAt", false)
            addElement("level", false)
            // attrs is non-optional too, so input must carry the key, though its value may be
            // null.
            addElement("attrs", false)
        }

      override fun childSerializers(): Array<KSerializer<*>> {
        val typeArgs = RtkLog.typeSerializers
        return arrayOf(
            Int.serializer(),
            String.serializer(),
            String.serializer(),
            typeArgs[3]!!.value,
            (typeArgs[4]!!.value as KSerializer<Map<String, String>>).nullable,
        )
      }

    override fun deserialize(decoder: Decoder): RtkLog = decoder.decodeStructure(descriptor) {
        val typeArgs = RtkLog.typeSerializers
        // id starts at 0 only because an Int cannot be null here; the mask, not this value, shows
        // whether it was read.
        var id: Int = 0
        var message: String? = null
        var loggedAt: String? = null
        var level: LogLevel2? = null
        var attrs: Map<String, String>? = null
        // Bits 1, 2, 4, 8 and 16 stand for id, message, loggedAt, level and attrs, so all five
        // give 31; for example, missing loggedAt leaves 27.
        var bitMask: Int = 0
        var index: Int = 0
        while (true) {
            // -1 ends the structure, and any index above 4 is rejected.
            when (decodeElementIndex(descriptor).also { index = it }) {
                -1 -> break
                0 -> {
                    id = decodeIntElement(descriptor, index)
                    bitMask = bitMask or 1
                }
                1 -> {
                    message = decodeStringElement(descriptor, index)
                    bitMask = bitMask or 2
                }
                2 -> {
                    loggedAt = decodeStringElement(descriptor, index)
                    bitMask = bitMask or 4
                }
                3 -> {
                    // If level appears twice, the first decoded value is handed back as the
                    // previous value.
                    level = decodeSerializableElement(descriptor, index, typeArgs[3]!!.value as KSerializer<LogLevel2>, if ((bitMask and 8) == 0) null else level)
                    bitMask = bitMask or 8
                }
                4 -> {
                    attrs = decodeNullableSerializableElement(descriptor, index, typeArgs[4]!!.value as KSerializer<Map<String, String>>, if ((bitMask and 16) == 0) null else attrs)
                    // The bit is set even when attrs decodes to null, so an explicit null counts
                    // as present.
                    bitMask = bitMask or 16
                }
                else -> throw UnknownFieldException(index)
            }
        }
        if ((bitMask and 31) != 31) {
            throwMissingFieldException(bitMask, 31, descriptor)
        }
        // attrs is passed without an assertion because null is a valid value for it.
        RtkLog(id, message!!, loggedAt!!, level!!, attrs)
    }

    override fun serialize(encoder: Encoder, value: RtkLog) = encoder.encodeStructure(descriptor) {
        val typeArgs = RtkLog.typeSerializers
        encodeIntElement(descriptor, 0, value.id)
        encodeStringElement(descriptor, 1, value.message)
        encodeStringElement(descriptor, 2, value.loggedAt)
        encodeSerializableElement(descriptor, 3, typeArgs[3]!!.value as KSerializer<LogLevel2>, value.level)
        encodeNullableSerializableElement(descriptor, 4, typeArgs[4]!!.value as KSerializer<Map<String, String>>, value.attrs)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
