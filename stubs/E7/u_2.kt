// Stand-in for a merged lazily built value of an unidentified library class, selected by kind
// (LazySerializerFactory kinds 15 and 17 create it; nothing reads it).
package E7

class u_2(@JvmField val kind: Int)
