// Stand-in for the merged counter class that DataStore's SimpleActor keeps (remaining messages).
package z4

import java.util.concurrent.atomic.AtomicInteger

class i(private val kind: Int) {
    @JvmField val a = AtomicInteger(0)
}
