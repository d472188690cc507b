// Stand-in for Play services' sign-in hub activity (Android-only library): i0 is its
// ViewModelStore, X its lifecycle (observers kept in order), a FragmentActivity's in the library.
package com.google.android.gms.auth.api.signin.internal

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore

open class SignInHubActivity : Activity(), LifecycleOwner {
    @JvmField
    var i0: ViewModelStore? = null

    @JvmField
    val X: ObserverLifecycle = ObserverLifecycle()

    override val lifecycle: Lifecycle
        get() = X

    class ObserverLifecycle : Lifecycle() {
        val observers = ArrayList<LifecycleObserver>()

        override val currentState: State
            get() = State.CREATED

        override fun addObserver(observer: LifecycleObserver) {
            observers.add(observer)
        }

        override fun removeObserver(observer: LifecycleObserver) {
            observers.remove(observer)
        }
    }
}
