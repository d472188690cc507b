// Stand-in for Tink's ParametersSerializer (internal serialization API): a = the parameters class.
package A5

open class o_2(@JvmField val a: Class<*>)
