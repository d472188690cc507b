// Short name of a flow that turns each upstream event into Unit (kind 1: "something happened").
package L0

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class t_2(private val kind: Int, private val upstream: Flow<Any>) : Flow<Unit> by upstream.map({ })
