// kotlinx.coroutines flow builders, short name: b(replay, mask) = MutableSharedFlow(replay) with the
// other parameters at their defaults.
package w8

import kotlinx.coroutines.flow.MutableSharedFlow

object W_2 {
    @JvmStatic
    fun b(replay: Int, mask: Int): V_2 = V_2(MutableSharedFlow(replay))
}
