/*
 * Builds the application-wide main-thread dispatcher once, when the object is first accessed. It
 * reads the fast-service-loader property and rethrows any failure to build the single
 * MainDispatcherFactory as a ServiceConfigurationError. It then checks that a factory exists and
 * binds a HandlerDispatcher to Android's main looper.
 */
package main.dispatch

import android.os.Looper
import u8.HandlerDispatcher
import u8.HandlerFactory
import u8.MainDispatcherFactory
import java.util.Arrays
import java.util.ServiceConfigurationError

internal object MainDispatcherLoader {

    /**
     * Computed in the object's initializer, so any error from loadMainDispatcher surfaces on first
     * access to the object.
     */
    val mainDispatcher: HandlerDispatcher = loadMainDispatcher()

    private fun loadMainDispatcher(): HandlerDispatcher {
        val fastServiceLoader = try {
            System.getProperty("kotlinx.coroutines.fast.service.loader")
        } catch (e: SecurityException) {
            null
        }
        // The property is parsed, but the same factory list is loaded either way.
        fastServiceLoader?.toBoolean()
        val iterator = try {
            Arrays.asList(MainDispatcherFactory()).iterator()
        } catch (e: Throwable) {
            throw ServiceConfigurationError(e.message, e)
        }
        val factories = iterator.asSequence().toList()
        factories.maxByOrNull { it.loadPriority }
            ?: error("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'")
        val mainLooper = Looper.getMainLooper() ?: error("The main looper is not available")
        return HandlerDispatcher(HandlerFactory.createHandler(mainLooper), false)
    }
}
