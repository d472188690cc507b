/*
 * Fills in camera capture constraints on a CaptureConfigHolder. Kind 0 takes the config's
 * overrides, or an all-null CaptureConstraints, wraps them in a ReferenceHolder, runs a kind-1
 * instance on it and writes the edited target back through copy. Kind 1 rewrites the holder's
 * target: facing from obj.initialized, then a fixed size and frame rate.
 */
package app.call2

import app.platform.CommonMediaUtils
import app.plugin3.CameraFacing
import app.plugin3.CaptureConfigHolder
import app.plugin3.CaptureConstraints
import app.plugin3.ConstraintValue
import app.plugin3.ReferenceHolder

class ConfigInitializer(val obj: CommonMediaUtils, val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val holder = arg as CaptureConfigHolder
                val initializer = ConfigInitializer(obj, 1)
                val defaultValues =
                    holder.config.overrides ?: CaptureConstraints(null, null, null, null)
                ReferenceHolder()
                    .apply {
                        target = defaultValues
                        initializer.invoke(this@apply)
                        // copy keeps every other config field; the new constraints arrive only
                        // because kind 1 reassigns target on this same holder.
                        holder.config = holder.config.copy(overrides = target)
                    }
            }
            else -> {
                (arg as ReferenceHolder).run {
                    // initialized true picks User and false picks Environment, and each maps back
                    // to the same facing, e.g. initialized false gives facing Environment.
                    target = when (if (obj.initialized) CameraFacing.User else CameraFacing.Environment) {
                        CameraFacing.Environment -> target.copy(
                            facing = ConstraintValue(
                                CameraFacing.Environment
                            )
                        )
                        else -> target.copy(
                            facing = ConstraintValue(
                                CameraFacing.User
                            )
                        )
                    }
                    // Each copy replaces one field, so the facing set above survives; the result
                    // is 640x480 at 30.0 fps.
                    target = target.copy(width = ConstraintValue(640))
                    target = target.copy(height = ConstraintValue(480))
                    target = target.copy(frameRate = ConstraintValue(30.0))
                }
            }
        }
    }
}
