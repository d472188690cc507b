// Stand-in for CameraX's QuirkSettingsHolder: c = the shared holder, a = its observable settings
// (n() = the current value as a future).
package N

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future

class s0_2 {
    @JvmField
    val a = Observable()

    class Observable {
        @Volatile
        @JvmField
        var value: r0_2 = r0_2()

        fun n(): Future<r0_2> = CompletableFuture.completedFuture(value)
    }

    companion object {
        @JvmField
        val c = s0_2()
    }
}
