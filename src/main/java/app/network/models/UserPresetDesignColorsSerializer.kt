// The plugin helpers used below are internal to the serialization runtime.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.network.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Serializer for UserPresetDesignColors with eight required elements: two maps of strings, whose
 * serializers come from the class's companion serializers array, and six plain strings.
 */
object UserPresetDesignColorsSerializer : GeneratedSerializer<UserPresetDesignColors> {
    /**
     * this lets the descriptor build element descriptors from childSerializers, so that array must
     * keep the same order as the addElement calls.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.mireto.dorrador.network.models.UserPresetDesignColors",
            this,
            8
        ).apply {
            addElement("brand", false)
            addElement("background", false)
            addElement("danger", false)
            addElement("text", false)
            // Serial names text_on_brand and video_bg differ from the properties textOnBrand and
            // videoBg they map to; renaming either serial name changes the keys expected in input.
            addElement("text_on_brand", false)
            addElement("success", false)
            addElement("video_bg", false)
            addElement("warning", false)
        }

    /**
     * Indexes 0 and 1 reuse the companion's lazy serializers, the same instances that deserialize
     * and serialize cast to KSerializer<Map<String, String>>.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            (UserPresetDesignColors.serializers[0].value as KSerializer<*>),
            (UserPresetDesignColors.serializers[1].value as KSerializer<*>),
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer,
            StringSerializer
        )
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return EMPTY_SERIALIZER_ARRAY
    }

    /**
     * Reads elements in any order until the decoder reports -1, records each in seen, and only
     * after endStructure checks the full mask 0xff before casting the eight holders to their
     * types.
     */
    override fun deserialize(decoder: Decoder): UserPresetDesignColors {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Holders are Any? because the map elements need their previous value passed back as
        // Map<String, String>? and the strings are cast only after the mask check.
        var brand: Any? = null
        var background: Any? = null
        var danger: Any? = null
        var text: Any? = null
        var textOnBrand: Any? = null
        var success: Any? = null
        var videoBg: Any? = null
        var warning: Any? = null
        // Bit n is set once element n has been decoded.
        var seen = 0

        loop@while(true) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            if (index == -1) {
                compositeDecoder.endStructure(descriptor)
                // Example: every color present except brand gives seen 0xfe; 0xfe and 0xff is
                // 0xfe, so the exception names bit 0, brand, even though the other seven parsed.
                if ((seen and 0xff) != 0xff) {
                    throwMissingFieldException(seen, 0xff, descriptor)
                }
                // Arguments are passed positionally in element order, so the constructor's
                // parameter order and the descriptor must stay aligned.
                return UserPresetDesignColors(
                    brand as Map<String, String>,
                    background as Map<String, String>,
                    danger as String,
                    text as String,
                    textOnBrand as String,
                    success as String,
                    videoBg as String,
                    warning as String
                )
            }

            when (index) {
                0 -> {
                    // If index 0 was already seen, the earlier map goes back to the decoder as the
                    // previous value.
                    brand = compositeDecoder.decodeSerializableElement(
                        descriptor,
                        0,
                        UserPresetDesignColors.serializers[0].value as KSerializer<Map<String, String>>,
                        brand as Map<String, String>?
                    )
                    seen = seen or 1
                }

                1 -> {
                    background = compositeDecoder.decodeSerializableElement(
                        descriptor,
                        1,
                        UserPresetDesignColors.serializers[1].value as KSerializer<Map<String, String>>,
                        background as Map<String, String>?
                    )
                    seen = seen or 2
                }

                2 -> {
                    // Plain string elements take no previous value, so decodeStringElement simply
                    // overwrites any earlier one.
                    danger = compositeDecoder.decodeStringElement(descriptor, 2)
                    seen = seen or 4
                }

                3 -> {
                    text = compositeDecoder.decodeStringElement(descriptor, 3)
                    seen = seen or 8
                }

                4 -> {
                    textOnBrand = compositeDecoder.decodeStringElement(descriptor, 4)
                    // From index 4 the bits are written in hex: 0x10, 0x20, 0x40 and 0x80 are bits
                    // 4 to 7.
                    seen = seen or 0x10
                }

                5 -> {
                    success = compositeDecoder.decodeStringElement(descriptor, 5)
                    seen = seen or 0x20
                }

                6 -> {
                    videoBg = compositeDecoder.decodeStringElement(descriptor, 6)
                    seen = seen or 0x40
                }

                7 -> {
                    warning = compositeDecoder.decodeStringElement(descriptor, 7)
                    seen = seen or 0x80
                }

                else -> throw UnknownFieldException(index)
            }
        }
    }

    /**
     * All eight elements are written in index order with no default check, matching their required
     * flags.
     */
    override fun serialize(encoder: Encoder, value: UserPresetDesignColors) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeSerializableElement(
            descriptor,
            0,
            UserPresetDesignColors.serializers[0].value as KSerializer<Map<String, String>>,
            value.brand
        )
        compositeEncoder.encodeSerializableElement(
            descriptor,
            1,
            UserPresetDesignColors.serializers[1].value as KSerializer<Map<String, String>>,
            value.background
        )
        compositeEncoder.encodeStringElement(descriptor, 2, value.danger)
        compositeEncoder.encodeStringElement(descriptor, 3, value.text)
        compositeEncoder.encodeStringElement(descriptor, 4, value.textOnBrand)
        compositeEncoder.encodeStringElement(descriptor, 5, value.success)
        compositeEncoder.encodeStringElement(descriptor, 6, value.videoBg)
        compositeEncoder.encodeStringElement(descriptor, 7, value.warning)
        compositeEncoder.endStructure(descriptor)
    }

}
