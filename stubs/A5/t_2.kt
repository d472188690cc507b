// Stand-in for Tink's ProtoParametersSerialization (the parameters serialization class).
package A5

class t_2
