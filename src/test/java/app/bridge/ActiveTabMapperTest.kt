/*
 * Checks that ActiveTabMapper turns an ActiveTab into a map of its id and a lowercase type name,
 * dropping the third constructor value, for a screen-share tab and a plugin tab.
 */
package app.bridge

import app.spotlight.ActiveTab
import app.spotlight.ActiveTabType
import org.junit.Assert.assertEquals
import org.junit.Test

class ActiveTabMapperTest {

    @Test
    fun tabsReachFlutterWithTheAssertionsTypeNames() {
        assertEquals(
            hashMapOf<String, Any?>("id" to "t1", "type" to "screenshare"),
            ActiveTabMapper.toMap(ActiveTab("t1", ActiveTabType.SCREENSHARE, "u1")),
        )
        assertEquals("plugin", ActiveTabMapper.toMap(ActiveTab("p", ActiveTabType.PLUGIN, ""))["type"])
    }
}
