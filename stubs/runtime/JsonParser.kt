// Stand-in for kotlinx-serialization-json's lexer as the suspending tree reader's state
// (json.SuspendStateContinuation) holds it: the text it reads an object from.
package runtime

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class JsonParser(@JvmField val text: String) {
    /** The JSON object the text holds; throws when it holds anything else. */
    fun readObject(): JsonObject = Json.parseToJsonElement(text).jsonObject
}
