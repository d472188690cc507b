// Stand-in for Tink's ProtoKeySerialization (the key serialization class the registry keys on).
package A5

class s_2
