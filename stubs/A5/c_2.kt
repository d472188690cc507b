// Stand-in for Tink's KeySerializer (internal serialization API): a = the key class.
package A5

open class c_2(@JvmField val a: Class<*>)
