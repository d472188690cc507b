package app.flow

import kotlinx.coroutines.flow.StateFlow

/**
 * A state the bridge reads once, without collecting it: [current] is the flow's value at the call.
 */
class StateBox(private val flow: StateFlow<Any?>) {
    fun current(): Any? = flow.value
}
