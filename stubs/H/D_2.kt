// Short name of CameraX's DynamicRange: a = encoding, b = bit depth.
package H

data class D_2(@JvmField val a: Int, @JvmField val b: Int) {
    // app.camera.MultiRoleHandler: e = HDR10 (encoding 4, 10 bits), counted as a feature.
    companion object {
        @JvmField val e = D_2(4, 10)
    }
}
