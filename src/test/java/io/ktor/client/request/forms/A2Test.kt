/*
 * Calls a_2 with fixed numbers and checks each returned value. The values under test are two
 * content-type tables that must agree with each other, two values that must differ, and
 * serializers that read call-stats entries from JSON by their class discriminators.
 */
package io.ktor.client.request.forms

import callstats.events.DisconnectEntry
import callstats.events.PingStatEvent
import io.ktor.http.ContentType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The merged function object's cases: ktor's extension tables (case-insensitive by extension, and
 * by type), fresh nonces, and the call-stats entries' sealed serializer and its list.
 */
@RunWith(RobolectricTestRunner::class)
@Suppress("UNCHECKED_CAST")
class A2Test {
    /**
     * Discriminator prefixes for entry classes and for their metaData classes.
     */
    private val e = "com.mireto.dorrador.internal.callstats.events.EventEntry."
    private val d = "com.mireto.dorrador.internal.callstats.events.EventData."
    private val disconnect =
        """{"type":"${e}DisconnectEntry","timestamp":"2024-05-01T10:00:01Z","metaData":{"type":"${d}ParticipantRoleData","value":"host"}}"""
    /**
     * A ping entry whose first pair holds one transport item with null stats; the other fields are
     * null or empty.
     */
    private val ping = """{"type":"${e}PingStatsEntry","timestamp":"2024-05-01T10:00:02Z","metaData":{"first":{"transportId":"t1","consuming":false,"producing":true,"stats":null},"second":null,"firstList":[],"secondList":[]}}"""

    @Test
    fun extensionTablesMapBothWays() {
        val byExtension = a_2(10)() as Map<String, List<ContentType>>
        // The key is looked up in upper case, yet image/png is still found under it.
        assertTrue(ContentType.Image.PNG in byExtension.getValue("PNG"))
        val byType = a_2(11)() as Map<ContentType, List<String>>
        assertTrue("png" in byType.getValue(ContentType.Image.PNG))
        // Two calls are expected to give equal results.
        assertEquals(a_2(14)(), a_2(14)())
    }

    @Test
    fun noncesAreFresh() {
        // The values from 15 and 16 must differ.
        assertNotEquals(a_2(15)(), a_2(16)())
    }

    @Test
    fun sealedSerializerReadsEachEntryByItsType() {
        val sealed = a_2(25)() as KSerializer<Any>
        val entry = Json.decodeFromString(sealed, disconnect)
        assertTrue(entry is DisconnectEntry)
        // Re-encoding the entry gives back the same JSON, discriminators included.
        assertEquals(Json.parseToJsonElement(disconnect), Json.encodeToJsonElement(sealed, entry))
        val list = a_2(20)() as KSerializer<List<Any>>
        val entries = Json.decodeFromString(list, "[$disconnect,$ping]")
        // Each list element is decoded by its own type field, so the two elements come back as
        // different classes.
        assertTrue(entries[0] is DisconnectEntry && entries[1] is PingStatEvent)
    }
}
