/*
 * Tests ExtensionWindowLayoutProvider against a fake WindowLayoutComponent that records
 * registrations in a map, and tests FallbackWindowLayoutProvider. Two listeners on one context
 * share a single extension registration, and each receives the extension's WindowLayoutInfo as an
 * equal LayoutInfo. That registration stays until the last listener is removed. The fallback hands
 * its listener one empty layout during addListener.
 */
package window.layout

import android.content.Context
import org.robolectric.RuntimeEnvironment
import androidx.window.extensions.layout.WindowLayoutComponent
import androidx.window.extensions.layout.WindowLayoutInfo
import collections.EmptyItems
import dispatch.CallbackExecutor
import java.util.function.Consumer
import layoutinfo.LayoutInfo
import layoutinfo.UserPresetDesignSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WindowLayoutProvidersTest {
    private class Extension : WindowLayoutComponent {
        /**
         * Keyed by consumer: adding the same consumer again overwrites its entry, and removing an
         * unknown consumer does nothing.
         */
        val registered = LinkedHashMap<Consumer<WindowLayoutInfo>, Context>()

        override fun addWindowLayoutInfoListener(context: Context, consumer: Consumer<WindowLayoutInfo>) {
            registered[consumer] = context
        }

        override fun removeWindowLayoutInfoListener(consumer: Consumer<WindowLayoutInfo>) {
            registered.remove(consumer)
        }
    }

    /**
     * Runs each command on the calling thread, so deliveries are visible as soon as the triggering
     * call returns.
     */
    private val executor = object : CallbackExecutor {
        override fun execute(command: Runnable) = command.run()
    }

    @Test
    fun extensionKeepsOneRegistrationPerContext() {
        val context = RuntimeEnvironment.getApplication()
        val extension = Extension()
        val provider = ExtensionWindowLayoutProvider(extension)
        val first = ArrayList<LayoutInfo>()
        val second = ArrayList<LayoutInfo>()
        val firstListener = UserPresetDesignSize { first.add(it) }
        val secondListener = UserPresetDesignSize { second.add(it) }

        provider.addListener(context, executor, firstListener)
        provider.addListener(context, executor, secondListener)
        assertEquals(1, extension.registered.size)

        // Calls the single registered consumer directly, standing in for the extension's own
        // callback.
        extension.registered.keys.single().accept(WindowLayoutInfo(listOf("fold")))
        assertEquals(listOf(LayoutInfo(listOf("fold"))), first)
        assertEquals(first, second)

        provider.removeListener(firstListener)
        // A second removal of the same listener must not drop the registration still used by the
        // other listener.
        provider.removeListener(firstListener)
        assertEquals(1, extension.registered.size)
        provider.removeListener(secondListener)
        assertTrue(extension.registered.isEmpty())
        // The provider's per-context bookkeeping is emptied along with the last registration.
        assertTrue(provider.contextToListeners.isEmpty())
    }

    @Test
    fun fallbackReportsOneEmptyLayoutAtOnce() {
        val received = ArrayList<LayoutInfo>()
        FallbackWindowLayoutProvider().addListener(
            RuntimeEnvironment.getApplication(), executor, UserPresetDesignSize { received.add(it) },
        )
        // The result is checked without waiting because the executor runs the delivery inline.
        assertEquals(listOf(LayoutInfo(EmptyItems)), received)
    }
}
