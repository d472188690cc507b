package T8

/** kotlinx-serialization's JsonObject under its short name. */
typealias A_2 = kotlinx.serialization.json.JsonObject
