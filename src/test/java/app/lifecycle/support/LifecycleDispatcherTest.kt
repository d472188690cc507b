/*
 * Drives LifecycleDispatcher with selectors 0, 3 and 4 against fake owners. Selector 0 reads a
 * restarter bundle from the owner's ViewState on ON_CREATE, builds each listed class, unregisters
 * itself and requests recreation. It rejects other events and unknown class names with their own
 * messages. Selector 3 restores its provider only on ON_CREATE, and selector 4 is run against a
 * Robolectric SignInHubActivity.
 */
package app.lifecycle.support

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.O_2
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LifecycleDispatcherTest {
    /**
     * Keeps observers in a plain list so the tests can see the dispatcher remove itself; its state
     * is always INITIALIZED.
     */
    private class Observed : Lifecycle() {
        val observers = ArrayList<LifecycleObserver>()
        override val currentState get() = State.INITIALIZED
        override fun addObserver(observer: LifecycleObserver) {
            observers.add(observer)
        }
        override fun removeObserver(observer: LifecycleObserver) {
            observers.remove(observer)
        }
    }

    private class Owner(private val restoreState: ViewState, private val store: ViewModelStore) : StateOwner, ViewModelStoreOwner {
        override val lifecycle = Observed()
        override fun getState() = restoreState
        override fun getViewModelStore() = store
    }

    /**
     * Counts constructions in a companion field, so the count is shared across instances and must
     * be reset before each check.
     */
    class Restored : Recreatable {
        companion object {
            var built = 0
        }

        init {
            built++
        }
    }

    @Test
    fun restarterRebuildsSavedComponentsOnCreate() {
        // The restarter bundle lists class names under "classes_to_restore" and is stored in the
        // saved state under "androidx.savedstate.Restarter".
        val restarter = Bundle().apply { putStringArrayList("classes_to_restore", arrayListOf(Restored::class.java.name)) }
        val state = ViewState(Bundle().apply { putBundle("androidx.savedstate.Restarter", restarter) })
        val owner = Owner(state, ViewModelStore().apply { a["key"] = Any() })
        val dispatcher = LifecycleDispatcher(0, owner)
        owner.lifecycle.addObserver(dispatcher)
        // Reset after setup and before the event, so the count reflects only what ON_CREATE
        // builds.
        Restored.built = 0

        dispatcher.onStateChanged(owner, Lifecycle.Event.ON_CREATE)
        assertEquals(1, Restored.built)
        assertTrue(owner.lifecycle.observers.isEmpty())
        // One construction, no observers left, and recreation requested: ON_CREATE did all three.
        assertTrue(state.recreationRequested)

        try {
            LifecycleDispatcher(0, owner).onStateChanged(owner, Lifecycle.Event.ON_START)
            // This AssertionError would be caught by the catch below, so the message check is what
            // fails the test if ON_START is accepted.
            throw AssertionError("ON_START accepted")
        } catch (e: AssertionError) {
            assertEquals("Next event must be ON_CREATE", e.message)
        }

        val unknown = Bundle().apply { putStringArrayList("classes_to_restore", arrayListOf("no.such.Component")) }
        val broken = Owner(ViewState(Bundle().apply { putBundle("androidx.savedstate.Restarter", unknown) }), ViewModelStore())
        try {
            LifecycleDispatcher(0, broken).onStateChanged(broken, Lifecycle.Event.ON_CREATE)
            // AssertionError is not a RuntimeException, so this one escapes the catch and fails
            // the test.
            throw AssertionError("unknown class accepted")
        } catch (e: RuntimeException) {
            assertEquals("Class no.such.Component wasn't found", e.message)
        }
    }

    @Test
    fun handleAttacherRestoresOnlyOnCreate() {
        val provider = O_2()
        val source = object : LifecycleOwner {
            override val lifecycle = Observed()
        }
        try {
            LifecycleDispatcher(3, provider).onStateChanged(source, Lifecycle.Event.ON_RESUME)
            throw AssertionError("ON_RESUME accepted")
        } catch (e: IllegalStateException) {
            // The rejected event must not restore the provider before throwing.
            assertFalse(provider.restored)
        }
        LifecycleDispatcher(3, provider).onStateChanged(source, Lifecycle.Event.ON_CREATE)
        assertTrue(provider.restored)
    }

    @Test
    fun signInActivityGetsAViewModelStore() {
        val activity = Robolectric.buildActivity(SignInHubActivity::class.java).get()
        val dispatcher = LifecycleDispatcher(4, activity)
        activity.X.addObserver(dispatcher)
        dispatcher.onStateChanged(activity, Lifecycle.Event.ON_CREATE)
        // After ON_CREATE, i0 is set and the dispatcher is no longer among X's observers.
        assertNotNull(activity.i0)
        assertTrue(activity.X.observers.isEmpty())
    }
}
