// Stand-in for kotlinx.coroutines' ThreadContextElement (library internal under another name): a
// context element that installs its state on the thread running the coroutine and returns the old one.
package threading

import coroutine.context.CoroutineContext
import coroutine.context.CoroutineContextElement

interface ThreadBoundElement : CoroutineContextElement {
    fun updateContext(context: CoroutineContext): Any?
}
