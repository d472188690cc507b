package callstats

import O8.o_2
import Q8.g_2
import R8.d_2
import S8.C_2
import S8.Z_2
import S8.b0_2
import S8.n0_2

internal object ConsumerStatisticsSerializer : C_2<ConsumerStatistics> {
  /**
   * The order of these names sets the indexes 0, 1 and 2 used by deserialize, by serialize and by
   * ConsumerStatistics.lazyChildSerializers.
   */
  override val descriptor: g_2 =
    b0_2("com.mireto.dorrador.internal.callstats.models.ConsumerStatistics", this, 3).apply {
      addElement("consumerId", true)
      addElement("videoStats", true)
      addElement("audioStats", true)
    }

  override fun childSerializers(): Array<O8.c_2<*>> {
    // Slot 0 of lazyChildSerializers is null. Only slots 1 and 2 are read with !!, and consumerId
    // uses n0_2.a directly.
    val lazySerializers = ConsumerStatistics.lazyChildSerializers

    return arrayOf(
      n0_2.a,
      lazySerializers[1]!!.value as O8.c_2<*>,
      lazySerializers[2]!!.value as O8.c_2<*>,
    )
  }

  override fun deserialize(decoder: R8.c_2): ConsumerStatistics {
    val serialDescriptor = descriptor
    val composite = decoder.beginStructure(serialDescriptor)
    val lazySerializers = ConsumerStatistics.lazyChildSerializers
    var consumerId: String? = null
    // Bits 1, 2 and 4 record consumerId, videoStats and audioStats. The secondary constructor
    // gives any unset field its default.
    var seenFields = 0
    var decoding = true
    var videoStats: List<Any?>? = null
    var audioStats: List<Any?>? = null
    while (decoding) {
      val index = composite.decodeElementIndex(serialDescriptor)
      // -1 ends the loop. Any index other than 0, 1 or 2 throws.
      if (index == -1) {
        decoding = false
      } else if (index == 0) {
        consumerId = composite.decodeStringElement(serialDescriptor, 0)
        seenFields = seenFields or 1
      } else if (index == 1) {
        videoStats = composite.decodeSerializableElement(serialDescriptor, 1, lazySerializers[1]!!.value as O8.c_2<List<Any?>>, videoStats)
        seenFields = seenFields or 2
      } else {
        if (index != 2) {
          throw kotlinx.serialization.UnknownFieldException(index)
        }
        audioStats = composite.decodeSerializableElement(serialDescriptor, 2, lazySerializers[2]!!.value as O8.c_2<List<Any?>>, audioStats)
        seenFields = seenFields or 4
      }
    }
    composite.endStructure(serialDescriptor)
    return ConsumerStatistics(seenFields, consumerId, videoStats, audioStats)
  }

  override fun serialize(encoder: d_2, value: ConsumerStatistics) {
    val serialDescriptor = descriptor
    val composite = encoder.beginStructure(serialDescriptor)
    val lazySerializers = ConsumerStatistics.lazyChildSerializers
    // A field equal to its default is skipped unless composite.k returns true. So an empty
    // consumerId or an empty list is left out, and reading it back restores the same default.
    if (composite.shouldEncodeElementDefault(serialDescriptor, 0) || value.consumerId != "") {
      composite.encodeStringElement(serialDescriptor, 0, value.consumerId)
    }
    if (composite.shouldEncodeElementDefault(serialDescriptor, 1) || value.videoStats != emptyList<Any?>()) {
      composite.encodeSerializableElement(serialDescriptor, 1, lazySerializers[1]!!.value as O8.c_2<List<Any?>>, value.videoStats)
    }
    if (composite.shouldEncodeElementDefault(serialDescriptor, 2) || value.audioStats != emptyList<Any?>()) {
      composite.encodeSerializableElement(serialDescriptor, 2, lazySerializers[2]!!.value as O8.c_2<List<Any?>>, value.audioStats)
    }
    composite.endStructure(serialDescriptor)
  }

  override fun typeParametersSerializers(): Array<O8.c_2<*>> =
    Z_2.b
}
