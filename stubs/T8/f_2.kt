package T8

/** kotlinx-serialization's JsonArray under its short name. */
typealias f_2 = kotlinx.serialization.json.JsonArray
