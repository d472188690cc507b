/*
 * Reacts to a session error callback by rebuilding a use case's output. systemTime picks the case:
 * 0 treats target as H.P_2 and argument as H.T_2, and any other value treats target as x.X_2 and
 * argument as a Size. The config and error passed to a are not read, and all three fields are set
 * only in the constructor.
 */
package app.media.compat

import app.bridge.d5
import android.util.Size
import java.util.Collections
import java.util.Objects

class SessionCallback : N.z0_2 {
  @JvmField val systemTime: Int
  @JvmField val target: H.M0
  @JvmField val argument: Any
  constructor(
    target: H.M0,
    argument: Any,
    component: Int,
  ) {
    this.target = target
    this.argument = argument
    this.systemTime = component
  }

  override fun a(
    config: N.C0_2,
    error: N.A0_2,
  ) {
    // A systemTime that does not match the type of target fails with ClassCastException at the
    // casts below.
    when (this.systemTime) {
      0 -> {
        val useCase = target as H.P_2
        val dispatchedEvent = argument as H.T_2
        // Does nothing when d() is null. Otherwise y and x are closed and cleared before the
        // event's c(), f() and the rebuild, so the new w replaces them. requireNonNull throws
        // NullPointerException if i or the rebuilt c() is null.
        if (useCase.d() != null) {
          d5.a()
          useCase.y?.let {
            it.b()
            useCase.y = null
          }
          useCase.x?.let {
            it.a()
            useCase.x = null
          }
          dispatchedEvent.c()
          useCase.f()
          val rebuilt = useCase.G(
            useCase.h as N.d0_2,
            Objects.requireNonNull(useCase.i),
          )
          useCase.w = rebuilt
          useCase.E(Collections.unmodifiableList(arrayListOf(Objects.requireNonNull(rebuilt.c()))))
          useCase.r()
        }
      }
      else -> {
        val useCase = target as x.X_2
        val videoSize = argument as Size
        useCase.E(listOf(useCase.H(videoSize).c()))
        useCase.r()
      }
    }
  }
}
