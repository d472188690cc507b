// Stand-in for CameraX's TakePictureManager: c = abort the pending capture requests.
package H

open class T_2 {
    open fun c() {}
}
