/*
 * Maps the wire integers 0 and 1 to two enum constants; 0 is the proto3 default and is handed to
 * the adapter as identity, and fromValue(2) returns null.
 */
package app.transport

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class Target(
  override val `value`: Int,
) : WireEnum {
  PUBLISHER(0),
  SUBSCRIBER(1),
  ;

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Target> = TargetAdapter(Target::class, Syntax.PROTO_3, PUBLISHER)

    fun fromValue(`value`: Int): Target? = when (value) {
      0 -> PUBLISHER
      1 -> SUBSCRIBER
      else -> null
    }
  }
}
