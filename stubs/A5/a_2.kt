// Stand-in for Tink's KeyParser (internal serialization API): a = the serialization identifier.
package A5

open class a_2(@JvmField val a: Any?)
