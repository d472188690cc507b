// CameraX CameraInfoInternal: d = camera id, i = sensor rect, l = lens facing, m = whether the
// camera can run the given features together with the given use cases.
package N

import android.graphics.Rect

interface C_2 {
    fun d(): String

    fun i(): Rect

    fun l(): Int

    fun m(features: Set<I.b_2>, useCases: List<H.M0>): Boolean
}
