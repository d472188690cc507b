package callstats

import kotlinx.serialization.Serializable
import S8.Z_2
import callstats.events.EventList

@Serializable(with = SQSPacketStructureSerializer::class)
internal data class SQSPacketStructure(
  val payload: EventList,
  val peerId: String
) {
  // Used by the serializer; both fields are required, so a missing bit in seenFields fails.
  constructor(seenFields: Int, payload: EventList?, peerId: String?) : this(
    if (3 != (seenFields and 3)) {
      Z_2.l(seenFields, 3, SQSPacketStructureSerializer.descriptor)
      throw NullPointerException()
    } else {
      // Passing mask 3 means bit 2 is set too, so peerId was also read and is not checked again.
      payload!!
    },
    peerId!!,
  )
}
