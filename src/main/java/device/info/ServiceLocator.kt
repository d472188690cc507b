package device.info

import app.camera.callback.CameraCallback
import app.camera.quirk.CameraQuirks
import app.camera.quirk.Quirk
import app.camera.quirk.QuirkSettings
import app.observe.ObserverAdapter
import app.util.ExecutorHelper

/**
 * Holds the current camera quirks.
 */
public object ServiceLocator {

    @Volatile
    lateinit var all: CameraQuirks

    /**
     * Subscribes to quirk setting changes on the default executor when the object is first
     * initialised.
     */
    init {
        val settings = QuirkSettings.instance
        val executor = ExecutorHelper.defaultExecutor()
        val callback = CameraCallback(4)
        settings.observable.addObserver(executor, ObserverAdapter(17, callback))
    }

    /**
     * Returns the quirk of the given type from the current quirks.
     */
    fun getSourceFor(c: Class<*>): Quirk? {
        // Throws if all has not been assigned yet.
        return all.get(c)
    }

}
