package D3

/**
 * A participant as the snapshot sends it: a = its id, f() = its map.
 */
abstract class Z_2(@JvmField val a: String) : U2.o_2
