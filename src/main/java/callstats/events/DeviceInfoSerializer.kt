/*
 * Converts DeviceInfo to and from any kotlinx.serialization format as a structure of ten named
 * elements. The descriptor fixes each element's index and name, and childSerializers lists a
 * serializer for each index in the same order. Both deserialize and serialize address elements by
 * those indices, so all three must change together when an element is added or moved. Decoding
 * reads elements in whatever order the format yields them, records each one in a bitmask and
 * passes that mask with the values to the DeviceInfo constructor. Encoding leaves out optional
 * elements that hold their default unless the encoder asks for defaults.
 */
package callstats.events

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
public object DeviceInfoSerializer : GeneratedSerializer<DeviceInfo> {
    /**
     * Element indices follow the order of the addElement calls below, and the count of 10 must
     * match how many are added. The second argument marks an element optional, meaning input may
     * leave it out.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.mireto.dorrador.internal.callstats.events.DeviceInfo",
        this,
        10
    ).apply {
        addElement("isMobile", true)
        addElement("browserName", true)
        addElement("browserVersion", true)
        // osName, osVersionName, cpus and memory are the only elements not marked optional.
        addElement("osName", false)
        addElement("osVersionName", false)
        addElement("engineName", true)
        addElement("userAgent", true)
        addElement("cpus", false)
        addElement("memory", false)
        addElement("webGLSupport", true)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    /**
     * Position i here must be the serializer for descriptor element i. Nullable wrappers match the
     * elements whose values may be null, and memory is nullable even though it is not optional.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Boolean.serializer(),
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer(),
            String.serializer(),
            String.serializer().nullable,
            String.serializer().nullable,
            Int.serializer(),
            Long.serializer().nullable,
            Int.serializer().nullable
        )
    }

    override fun deserialize(decoder: Decoder): DeviceInfo {
        val descriptor = this.descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Locals start at the values kept when an element never appears: false, zero or null.
        var isMobile = false
        var browserName: String? = null
        var browserVersion: String? = null
        var osName: String? = null
        var osVersionName: String? = null
        var engineName: String? = null
        var userAgent: String? = null
        var cpus = 0
        var memory: Long? = null
        var webGLSupport: Int? = null
        var loading = true
        // Bit i is set once element i has been read. A full input gives 1023, and an input
        // carrying only osName, osVersionName, cpus and memory gives 8 + 16 + 128 + 256 = 408.
        var loadedMarks = 0

        while (loading) {
            // decodeElementIndex returns -1 when the structure is finished, which ends the loop.
            // Any index above 9 does not belong to this descriptor and throws
            // UnknownFieldException.
            when (val elementIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> loading = false

                0 -> {
                    isMobile = compositeDecoder.decodeBooleanElement(descriptor, 0)
                    loadedMarks = loadedMarks or (1 shl 0)
                }

                1 -> {
                    browserName = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        String.serializer(),
                        browserName
                    )
                    loadedMarks = loadedMarks or (1 shl 1)
                }

                2 -> {
                    browserVersion = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        String.serializer(),
                        browserVersion
                    )
                    loadedMarks = loadedMarks or (1 shl 2)
                }

                3 -> {
                    osName = compositeDecoder.decodeStringElement(descriptor, 3)
                    loadedMarks = loadedMarks or (1 shl 3)
                }

                4 -> {
                    osVersionName = compositeDecoder.decodeStringElement(descriptor, 4)
                    loadedMarks = loadedMarks or (1 shl 4)
                }

                5 -> {
                    engineName = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        5,
                        String.serializer(),
                        engineName
                    )
                    loadedMarks = loadedMarks or (1 shl 5)
                }

                6 -> {
                    userAgent = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        6,
                        String.serializer(),
                        userAgent
                    )
                    loadedMarks = loadedMarks or (1 shl 6)
                }

                7 -> {
                    cpus = compositeDecoder.decodeIntElement(descriptor, 7)
                    loadedMarks = loadedMarks or (1 shl 7)
                }

                8 -> {
                    memory = compositeDecoder.decodeNullableSerializableElement(descriptor, 8, Long.serializer(), memory)
                    loadedMarks = loadedMarks or (1 shl 8)
                }

                9 -> {
                    webGLSupport = compositeDecoder.decodeNullableSerializableElement(descriptor, 9, Int.serializer(), webGLSupport)
                    loadedMarks = loadedMarks or (1 shl 9)
                }

                else -> throw UnknownFieldException(elementIndex)
            }
        }

        // endStructure closes what beginStructure opened and must run before the object is built.
        compositeDecoder.endStructure(descriptor)

        // seen tells the constructor which elements were present, not only their possibly null
        // values.
        return DeviceInfo(
            seen = loadedMarks,
            isMobile = isMobile,
            browserName = browserName,
            browserVersion = browserVersion,
            osName = osName,
            osVersionName = osVersionName,
            engineName = engineName,
            userAgent = userAgent,
            cpus = cpus,
            memory = memory,
            webGLSupport = webGLSupport
        )
    }

    override fun serialize(encoder: Encoder, value: DeviceInfo) {
        val descriptor = this.descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)

        // isMobile is written when the encoder asks for defaults or when it is false. When it is
        // true and defaults are not requested, the element is left out.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || !value.isMobile) {
            compositeEncoder.encodeBooleanElement(descriptor, 0, value.isMobile)
        }

        // Optional nullable elements such as browserName are skipped when null unless defaults are
        // requested, so a null browserName does not appear in the output.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.browserName != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.browserName)
        }

        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.browserVersion != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.browserVersion)
        }

        val osName = value.osName
        val osVersionName = value.osVersionName
        val engineName = value.engineName

        // osName and osVersionName are written on every call because they are not optional.
        compositeEncoder.encodeStringElement(descriptor, 3, osName)
        compositeEncoder.encodeStringElement(descriptor, 4, osVersionName)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || engineName != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 5, String.serializer(), engineName)
        }

        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || value.userAgent != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.userAgent)
        }

        // cpus and memory are written on every call. memory goes through the nullable path, so a
        // null value is encoded as null instead of being dropped.
        compositeEncoder.encodeIntElement(descriptor, 7, value.cpus)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 8, Long.serializer(), value.memory)
        val webGlSupport = value.webGLSupport

        // webGLSupport follows the same rule as browserName: it is omitted when null unless
        // defaults are requested.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 9) || webGlSupport != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 9, Int.serializer(), webGlSupport)
        }

        compositeEncoder.endStructure(descriptor)
    }
}
