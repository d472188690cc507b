package callstats

import kotlinx.serialization.Serializable
import Q7.e_2
import Q7.g_2
import app.bridge.s5_2
import callstats.events.SerializerSupplier

/**
 * These defaults are the values the serializer omits, so an omitted field comes back unchanged on
 * read.
 */
@Serializable(with = ProducerStatisticsSerializer::class)
internal data class ProducerStatistics(
  val producerId: String = "",
  val videoStats: List<Any?> = emptyList(),
  val audioStats: List<Any?> = emptyList()
) {
  // Used by the serializer; each bit of seenFields marks a field that was read, unread ones take their defaults.
  constructor(seenFields: Int, producerId: String?, videoStats: List<Any?>?, audioStats: List<Any?>?) : this(
    if ((seenFields and 1) == 0) "" else producerId!!,
    if ((seenFields and 2) == 0) emptyList() else videoStats!!,
    if ((seenFields and 4) == 0) emptyList() else audioStats!!,
  )

  /**
   * Slot 0 stays null because producerId needs no lazy serializer. The serializer dereferences
   * only slots 1 and 2.
   */
  companion object {
    // Lazily created serializers of the list fields, indexed like the fields.
    @JvmField
    val lazyChildSerializers: Array<e_2<Any>?> = arrayOf(
      null,
      s5_2.a(g_2.PUBLICATION, SerializerSupplier(index = 20)),
      s5_2.a(g_2.PUBLICATION, SerializerSupplier(index = 21)),
    )
  }
}
