// Stand-in for Tink's SerializationRegistry SerializerIndex: (object class, serialization class), a map key.
package A5

data class w_2(val objectClass: Class<*>, val serializationClass: Class<*>) {
    override fun toString(): String = objectClass.simpleName + " with serialization type: " + serializationClass.simpleName
}
