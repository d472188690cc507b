package json;

/** The kind of JSON structure being written or read: object, list, map or polymorphic object. */
public enum NodeKind {
    OBJ,
    LIST,
    MAP,
    POLY_OBJ
}
