/*
 * Lets Wire's EnumAdapter turn decoded integers into Target through Target.fromValue, which gives
 * null for unmapped values.
 */
package app.transport

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class TargetAdapter(
  type: KClass<Target>,
  syntax: Syntax,
  identity: Target?,
) : EnumAdapter<Target>(type, syntax, identity) {
  override fun fromValue(`value`: Int) = Target.fromValue(value)
}
