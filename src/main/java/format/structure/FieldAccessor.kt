package format.structure

/** Reads and writes one field of a value being formatted; [name] names the field. */
interface FieldAccessor {
    val name: String
}
