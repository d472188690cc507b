/*
 * A proto3 message carrying one participant id string plus any unknown bytes preserved from
 * decoding, serialized through the companion ADAPTER. equals and hashCode compare the id and the
 * unknown bytes, and the hash is computed once and then cached in the base class.
 */
package app.media.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import buffer.ByteString

public class KickPeerRequest(
  participant_id: String,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<KickPeerRequest, Nothing>(ADAPTER, unknownFields) {
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
  )
  /**
   * An empty string is the proto3 default and is left off the wire, so after a round trip it
   * cannot be told apart from an unset id.
   */
  public val participantId: String = participant_id

  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in proto2 syntax!")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is KickPeerRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (participantId != other.participantId) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participantId.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // The id goes through Wire's sanitize before it is placed in the brace-and-comma text, and it
    // is printed even when empty.
    result += """participant_id=${sanitize(participantId)}"""
    return result.joinToString(prefix = "KickPeerRequest{", separator = ", ", postfix = "}")
  }

  /**
   * Omitted arguments keep the current values, including the unknown bytes.
   */
  public fun copy(participant_id: String = this.participantId,
      unknownFields: ByteString = this.unknownFields): KickPeerRequest =
      KickPeerRequest(participant_id, unknownFields)

  internal companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<KickPeerRequest> = KickPeerRequestAdapter(
      FieldEncoding.LENGTH_DELIMITED,
      KickPeerRequest::class,
      Syntax.PROTO_3,
      null)
  }
}
