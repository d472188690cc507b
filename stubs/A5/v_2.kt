// Stand-in for Tink's SerializationRegistry ParserIndex: (serialization class, identifier), a map key.
package A5

data class v_2(val serializationClass: Class<*>, val identifier: Any?) {
    override fun toString(): String = serializationClass.simpleName + ", object identifier: " + identifier
}
