/*
 * Lifecycle observer whose action is chosen by kind, with obj cast to the type each branch needs.
 * Kind 0 recreates saved Recreatable classes on the first event, kind 3 calls b() on an O_2, and
 * the last branch gives a SignInHubActivity a ViewModelStore. Kinds 0 and 3 demand ON_CREATE as
 * first event and then remove themselves, and the last branch removes itself from obj.X on any
 * event, so these act once; kinds 1 and 2 stay registered.
 */
package app.lifecycle.support

import activity.NonConfigState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.N_2
import androidx.lifecycle.O_2
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.h_2
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import java.lang.reflect.Constructor
import java.util.HashMap
import java.util.HashSet
import ui.ComponentHost

class LifecycleDispatcher(val kind: Int, val obj: Any) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                (obj as StateOwner).let { owner ->
                    if (event != Lifecycle.Event.ON_CREATE) {
                        // Any other first event is an error rather than being ignored.
                        throw AssertionError("Next event must be ON_CREATE")
                    }
                    source.lifecycle.removeObserver(this)
                    // Null means nothing was saved under the Restarter key, so no class is
                    // recreated.
                    val bundle = owner.getState().consumeRestoredState("androidx.savedstate.Restarter")
                    if (bundle != null) {
                        val classes =
                            bundle.getStringArrayList("classes_to_restore")
                                ?: throw IllegalStateException("Bundle with restored state for the component \"androidx.savedstate.Restarter\" must contain list of strings by the key \"classes_to_restore\"")
                        // Each name is loaded without running static initializers, must extend
                        // Recreatable and have a no-arg constructor; any failure is rethrown
                        // naming the class.
                        for (className in classes) {
                            val clazz: Class<out Recreatable>
                            try {
                                clazz = Class.forName(className, false, LifecycleDispatcher::class.java.classLoader)
                                    .asSubclass(Recreatable::class.java)
                            } catch (e: ClassNotFoundException) {
                                throw RuntimeException("Class $className wasn't found", e)
                            }
                            val constructor: Constructor<out Recreatable>
                            try {
                                constructor = clazz.getDeclaredConstructor()
                                constructor.setAccessible(true)
                            } catch (e: NoSuchMethodException) {
                                throw IllegalStateException(
                                    "Class " + clazz.simpleName + " must have default constructor in order to be automatically recreated",
                                    e
                                )
                            }
                            try {
                                // The instance is discarded; only constructing it matters here.
                                constructor.newInstance()
                            } catch (e: Exception) {
                                throw RuntimeException("Failed to instantiate $className", e)
                            }
                            // This check and the pass below run once per restored class, inside
                            // the loop.
                            check((owner is ViewModelStoreOwner)) { "Internal error: OnRecreation should be registered only on components that implement ViewModelStoreOwner" }
                            val store = owner.viewModelStore
                            val registry = owner.getState()
                            // Iterating a copy of the keys keeps the loop unaffected by changes to
                            // store.a.
                            for (key in HashSet(store.a.keys)) {
                                N_2.a(store.a[key]!!, registry, owner.lifecycle)
                            }
                            // Recreation is requested only while the store still holds entries, so
                            // an empty store requests nothing.
                            if (HashSet(store.a.keys).isNotEmpty()) {
                                registry.requestRecreation()
                            }
                        }
                    }
                }
            }

            1 -> {
                // Only ON_STOP reaches the cast, which throws ClassCastException if obj is not a
                // ComponentHost.
                if (event == Lifecycle.Event.ON_STOP) {
                    obj as ComponentHost
                }
            }

            2 -> {
                val map: MutableMap<LifecycleOwner, Lifecycle.Event> = HashMap<LifecycleOwner, Lifecycle.Event>()
                val adapters = obj as Array<h_2>
                // Any registered adapter fails with a NullPointerException
                if (adapters.isNotEmpty()) {
                    adapters[0]
                    throw NullPointerException()
                }
                if (adapters.isNotEmpty()) {
                    adapters[0]
                    throw NullPointerException()
                }
            }

            3 -> {
                // As in kind 0, a first event other than ON_CREATE fails, here with check's
                // IllegalStateException.
                check(event === Lifecycle.Event.ON_CREATE) { "Next event must be ON_CREATE, it was $event" }
                source.lifecycle.removeObserver(this)
                (obj as O_2).b()
            }

            else -> {
                (obj as SignInHubActivity)
                // A store is set only when none exists: first the one kept in the last
                // non-configuration instance, then a fresh ViewModelStore if that is also absent.
                if (obj.i0 == null) {
                    val nonConfig = obj.getLastNonConfigurationInstance() as NonConfigState?
                    if (nonConfig != null) {
                        obj.i0 = nonConfig.viewModelStore
                    }
                    if (obj.i0 == null) {
                        obj.i0 = ViewModelStore()
                    }
                }
                // The observer is removed from obj.X, not from source.lifecycle, after every
                // event.
                obj.X.removeObserver(this)
            }
        }
    }
}
