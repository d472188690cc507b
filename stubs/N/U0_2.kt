// Stand-in for CameraX's UseCaseConfigFactory: a = the empty factory.
package N

class U0_2 {
    companion object {
        @JvmField val a = U0_2()
    }
}
