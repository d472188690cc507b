package T8

/** kotlinx-serialization's JsonElement under its short name. */
typealias o_2 = kotlinx.serialization.json.JsonElement
