/*
 * Reports whether the given camera state is anything other than idle.
 */
package app.dispatch

class CameraStateFilter(
    private val result: CameraState,
) {
    fun test(): Boolean = result != CameraStateIdle
}
