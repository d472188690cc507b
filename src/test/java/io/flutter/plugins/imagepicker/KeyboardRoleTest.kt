/*
 * Checks how a key manager built on a host view routes one key press through Dart and back. A fake
 * messenger answers each message at once with a fixed handled flag and records the channel names.
 * The host's root view records any key it receives and passes it back into the same manager. Each
 * run sends a key-down for A and expects one message on flutter/keydata, then one on
 * flutter/keyevent.
 */
package io.flutter.plugins.imagepicker

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import embedding.HostView
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.editing.TextInputPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KeyboardRoleTest {
    /** Dart's side: answers every key message at once, handled or not, and counts them. */
    private class Dart(val handled: Boolean) : BinaryMessenger {
        /**
         * Channel names in send order, checked by run.
         */
        val sent = ArrayList<String>()

        override fun setMessageHandler(channel: String, handler: Any?) {}

        override fun send(channel: String, method: String?, arguments: Any?, callback: MethodChannel.Result?) {
            sent.add(channel)
            // flutter/keyevent gets a map holding the flag; every other channel gets the bare
            // boolean.
            callback?.success(if (channel == "flutter/keyevent") mapOf("handled" to handled) else handled)
        }
    }

    private class Host(context: Context, private val dart: Dart) : HostView {
        /**
         * Assigned after construction because the manager is built from this host; it must be set
         * before any key reaches the root view.
         */
        lateinit var manager: i
        val reached = ArrayList<KeyEvent>()
        override fun getBinaryMessenger() = dart
        override val textInput = TextInputPlugin(context.getSystemService(InputMethodManager::class.java))
        // The framework sends a redispatched event back through the manager, as FlutterView does.
        override val rootView: View = object : FrameLayout(context) {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                reached.add(event)
                return manager.handleEvent(event)
            }
        }
    }

    private fun run(dartHandles: Boolean): Pair<Host, Boolean> {
        val dart = Dart(dartHandles)
        val host = Host(RuntimeEnvironment.getApplication(), dart)
        // Assigned before the first key, so a redispatched key can find the manager.
        host.manager = i(host)
        val answer = host.manager.handleEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        assertEquals(listOf("flutter/keydata", "flutter/keyevent"), dart.sent)
        return host to answer
    }

    @Test
    fun unhandledKeysAreRedispatchedOnceAndHandledOnesAreNot() {
        val (ignored, first) = run(dartHandles = false)
        // The test expects true even though Dart left the key unhandled.
        assertTrue(first)
        // No responder handled the key: it goes to the root view once, and the manager lets it pass there.
        assertEquals(1, ignored.reached.size)
        // After the redispatch, the event is no longer held in the manager's secondary set.
        assertFalse((ignored.manager.secondary as Set<*>).contains(ignored.reached[0]))

        val (taken, _) = run(dartHandles = true)
        // When Dart handles the key, nothing reaches the root view.
        assertTrue(taken.reached.isEmpty())
    }
}
