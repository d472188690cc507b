// Stand-in for a merged lazily built value of an unidentified library class, selected by kind
// (LazySerializerFactory kind 16 creates it; nothing reads it).
package F7

class b_2(@JvmField val kind: Int)
