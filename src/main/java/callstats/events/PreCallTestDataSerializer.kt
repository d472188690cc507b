package callstats.events

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import callstats.NetworkInformation
import callstats.NetworkInformationSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Handles one required element, networkResults, at index 0.
 */
public object PreCallTestDataSerializer :GeneratedSerializer<PreCallTestData> {

  public override val descriptor: SerialDescriptor =
    PluginGeneratedSerialDescriptor("com.mireto.dorrador.internal.callstats.events.EventData.PreCallTestData", this,
        1).apply {
      // Required, so flag bit 0 tells the constructor whether networkResults was read; with it
      // clear, networkResults is still null.
      addElement("networkResults", false)
    }

  public override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY

  public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(NetworkInformationSerializer)

  public override fun deserialize(decoder: Decoder): PreCallTestData {
    var flag: Int = 0
    val s: KSerializer<NetworkInformation> = NetworkInformationSerializer
    var networkResults: NetworkInformation? = null
    val compositeDecoder: CompositeDecoder = decoder.beginStructure(this.descriptor)
    var elemCount: Boolean = true
    while (elemCount) {
      // -1 means no elements remain and ends the loop; any index other than 0 throws
      // UnknownFieldException.
      val index: Int = compositeDecoder.decodeElementIndex(this.descriptor)
      when (index) {
        -1       -> {
          elemCount = false
        }
        0-> {
          networkResults = compositeDecoder.decodeSerializableElement<NetworkInformation>(this.descriptor, 0, s, networkResults)
          flag = flag or 0b1
        }
        else        -> throw UnknownFieldException(index)
      }
    }
    // Closes the structure from beginStructure; it runs only after the loop has consumed every
    // element.
    compositeDecoder.endStructure(this.descriptor)
    return PreCallTestData(flag, networkResults)
  }

  public override fun serialize(encoder: Encoder, value: PreCallTestData) {
    val compositeEncoder: CompositeEncoder = encoder.beginStructure(this.descriptor)
    // networkResults is always written; the descriptor marks it required.
    compositeEncoder.encodeSerializableElement<NetworkInformation>(this.descriptor, 0, NetworkInformationSerializer, value.networkResults)
    compositeEncoder.endStructure(this.descriptor)
  }
}
