// Stand-in for kotlinx.coroutines' ThreadState (library internal under another name): the old
// thread values and their elements, paired by index, for one context.
package contextstate

import coroutine.context.CoroutineContext
import threading.ThreadBoundElement

class ThreadState(@JvmField val context: CoroutineContext, size: Int) {
    @JvmField val values: Array<Any?> = arrayOfNulls(size)
    @JvmField val elements: Array<ThreadBoundElement?> = arrayOfNulls(size)
    @JvmField var index: Int = 0
}
