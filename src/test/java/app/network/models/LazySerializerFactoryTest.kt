/*
 * Checks serializers that LazySerializerFactory returns by index. Index 0 gives BorderRadiusType
 * with its wire names. Index 11 gives WaitingRoomType, which also reads
 * SKIP_ON_PRIVILEGED_USER_ENTRY as ON_PRIVILEGED_USER_ENTRY. Index 14 gives a map of nullable
 * strings, and index 20 yields false rather than a serializer.
 */
package app.network.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class LazySerializerFactoryTest {

    /**
     * invoke() returns an untyped value, so the cast to KSerializer<T> is unchecked and a wrong T
     * only fails when the serializer is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> serializer(kind: Int) = LazySerializerFactory(kind).invoke() as KSerializer<T>

    @Test
    fun borderRadiusUsesTheWireNamesInDeclarationOrder() {
        val radius = serializer<BorderRadiusType>(0)
        // EXTRA_ROUNDED is written as the hyphenated, lower-case "extra-rounded", not as its
        // constant name.
        assertEquals("\"extra-rounded\"", Json.encodeToString(radius, BorderRadiusType.EXTRA_ROUNDED))
        assertEquals(BorderRadiusType.CIRCULAR, Json.decodeFromString(radius, "\"circular\""))
    }

    @Test
    fun waitingRoomTakesTheAlternateNameOfItsLastConstant() {
        val waitingRoom = serializer<WaitingRoomType>(11)
        assertEquals(WaitingRoomType.ON_PRIVILEGED_USER_ENTRY, Json.decodeFromString(waitingRoom, "\"SKIP_ON_PRIVILEGED_USER_ENTRY\""))
        assertEquals("\"SKIP_ON_ACCEPT\"", Json.encodeToString(waitingRoom, WaitingRoomType.SKIP_ON_ACCEPT))
    }

    @Test
    fun nullableStringMapsKeepNullValues() {
        val map = serializer<Map<String, String?>>(14)
        assertEquals(mapOf("a" to null, "b" to "x"), Json.decodeFromString(map, """{"a":null,"b":"x"}"""))
        // Index 20 returns the value false, not a serializer.
        assertEquals(false, LazySerializerFactory(20).invoke())
    }
}
