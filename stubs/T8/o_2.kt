// Short name of kotlinx-serialization's JsonElement.
package T8

typealias o_2 = kotlinx.serialization.json.JsonElement
