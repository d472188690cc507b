// Short name of the colour blend the splash fade uses (fraction, from, to), handed to Android's ArgbEvaluator.
package m0

import android.animation.ArgbEvaluator

object a_2 {
    @JvmStatic
    fun b(fraction: Float, from: Int, to: Int): Int = ArgbEvaluator().evaluate(fraction, from, to) as Int
}
