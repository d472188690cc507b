// Stand-in for kotlinx-serialization-json's tree reader as json.SuspendStateContinuation re-enters
// it: parse(owner, cursor, continuation) reads the owner's next object.
package json

import kotlin.coroutines.Continuation
import runtime.JsonParser

class ParticipantController(@JvmField val parser: JsonParser) {
    companion object {
        @JvmStatic
        fun parse(owner: ParticipantController, cursor: Any?, continuation: Continuation<*>): Any? =
            owner.parser.readObject()
    }
}
