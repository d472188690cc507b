// Stand-in for Tink's ParametersParser (internal serialization API): a = the serialization identifier.
package A5

open class n_2(@JvmField val a: Any?)
