/*
 * Serializer for PostRtkLogs as a three-field structure: meetingMetadata, logs and serviceName.
 * Encoding writes the fields in order, with metadata through LogMetadata's serializer and logs
 * through the list serializer cached in PostRtkLogs.typeSerializers. Decoding reads fields in
 * whatever order the format reports, records each one seen in a bit mask and rejects input that
 * lacks any of them.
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
import kotlinx.serialization.builtins.serializer

@OptIn(InternalSerializationApi::class)
object PostRtkLogsSerializer : GeneratedSerializer<PostRtkLogs> {
    override val descriptor: SerialDescriptor =

        PluginGeneratedSerialDescriptor("com.mireto.dorrador.observability.PostRtkLogs", this, 3).apply {
            // All three elements are marked non-optional, so serviceName must be present on input
            // even though the constructor has a default.
            addElement("meetingMetadata", false)
            addElement("logs", false)
            addElement("serviceName", false)
        }

      override fun childSerializers(): Array<KSerializer<*>> {
        val typeArgs = PostRtkLogs.typeSerializers
        return arrayOf(
            LogMetadata.serializer(),
            typeArgs[1]!!.value,
            String.serializer(),
        )
      }

    override fun deserialize(decoder: Decoder): PostRtkLogs = decoder.decodeStructure(descriptor) {
        val typeArgs = PostRtkLogs.typeSerializers
        var meetingMetadata: ConnectionData? = null
        var logs: List<RtkLog>? = null
        var serviceName: String? = null
        // Bits 1, 2 and 4 mark meetingMetadata, logs and serviceName as seen; for example, input
        // with only logs and serviceName leaves 6, which fails the check against 7.
        var bitMask: Int = 0
        var index: Int = 0
        while (true) {
            // -1 is the decoder's end-of-structure signal, and any index above 2 raises
            // UnknownFieldException.
            when (decodeElementIndex(descriptor).also { index = it }) {
                -1 -> break
                0 -> {
                    // If the field appears again, the value decoded earlier is passed in as the
                    // previous value; otherwise null is passed.
                    meetingMetadata = decodeSerializableElement(descriptor, index, LogMetadata.serializer(), if ((bitMask and 1) == 0)  null else meetingMetadata)
                    bitMask = bitMask or 1
                }
                1 -> {
                    logs = decodeSerializableElement(descriptor, index, typeArgs[1]!!.value as KSerializer<List<RtkLog>>, if ((bitMask and 2) == 0) null else logs)
                    bitMask = bitMask or 2
                }
                2 -> {
                    serviceName = decodeStringElement(descriptor, index)
                    bitMask = bitMask or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        if ((bitMask and 7) != 7) {
            throwMissingFieldException(bitMask, 7, descriptor)
        }
        // The non-null assertions cannot fail here, because the mask check guarantees that every
        // field was assigned.
        PostRtkLogs(meetingMetadata!!, logs!!, serviceName!!)
    }

    override fun serialize(encoder: Encoder, value: PostRtkLogs) = encoder.encodeStructure(descriptor) {
        val typeArgs = PostRtkLogs.typeSerializers
        encodeSerializableElement(descriptor, 0, LogMetadata.serializer(), value.meetingMetadata)
        encodeSerializableElement(descriptor, 1, typeArgs[1]!!.value as KSerializer<List<RtkLog>>, value.logs)
        encodeStringElement(descriptor, 2, value.serviceName)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
