/*
 * Packs four untyped arguments and a kind code into one zero-argument task, so that callers such
 * as SurfaceCallbackHandler can store it and invoke it later. Each call to invoke casts the
 * arguments back to the types its kind expects and runs that body once. Kind 0 reads and clears
 * the handler's pendingTask slot, which ties the task to the handler's redraw state. Kind 1 gives
 * a received socket message to its subscribers and then to the client's event hub. Kind 2 and
 * every other kind build camera objects inside a trace section and time the build. Arguments
 * passed in the wrong order fail with a ClassCastException only when the task is invoked.
 */
package app.platform3

import android.content.Context
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import cameralog.CameraLog
import component.CameraAppComponent
import compat.CompatInterop
import contextutil.ApplicationContexts
import device.DeviceStateCallback
import events.EventHub
import executors.ThreadConfig
import app.functions.NoArgFunction
import injection.CameraAppComponentBuilder
import integration.CameraComponents
import integration.CameraPipeParams
import interop.InteropCallbacks
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener
import io.ktor.websocket.Frame
import io.ktor.websocket.readBytes
import kotlin.jvm.internal.Ref
import app.log.BatchLogger as AppLogger
import app.camera.CameraInteropConfig
import pipe.CameraPipeConfig
import pipe.CameraPipeFactory
import pipe.PipeThreadConfig
import protocol.SocketMessage
import socket.SocketHolder
import socket.SocketListener
import threading.ExecutorWrapper
import timeouts.TimeoutConfig
import app.socket.WebSocketClient

// Zero-argument task whose kind selects the body that runs: 0 finishes a pending async
// surface redraw, 1 delivers a socket message, 2 builds the camera app component and
// any other kind creates the CameraPipe.
class DeferredTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : NoArgFunction {
    /**
     * Returns Unit for kinds 0 and 1, the built CameraAppComponent for kind 2 and the created
     * CameraPipe for any other kind.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // Argument order for kind 0 matches the call in surfaceRedrawNeededAsync: handler,
                // draw-listener ref, give-up task ref, drawingFinished.
                val handler = first as SurfaceCallbackHandler
                val onDrawListener = second as Ref.ObjectRef<*>
                val taskRef = third as Ref.ObjectRef<*>
                val finishedCallback = fourth as Runnable

                handler.renderer.g(onDrawListener.element as FlutterUiDisplayListener)
                // Removes the delayed task that surfaceRedrawNeededAsync posted with 500 ms, so it
                // does not fire after this finish has already run.
                handler.handler.removeCallbacks(taskRef.element as Runnable)
                // surfaceDestroyed and the next async redraw invoke only what pendingTask holds,
                // so clearing it keeps this task from running again and calling drawingFinished a
                // second time.
                handler.pendingTask = null
                // drawingFinished runs last, after the listener and the delayed task are detached.
                finishedCallback.run()
                Unit
            }
            1 -> {
                // A null holder skips delivery to subscribers, but the message still reaches the
                // event hub below.
                val holder = first as SocketHolder?
                val ws = second as WebSocketClient
                val frame = third as Frame.Binary
                val removedValue = fourth as SocketMessage
                if (holder != null) {
                    frame.readBytes()
                }
                if (holder != null) {
                    val messageId = removedValue.messageId
                    val event = removedValue.event
                    val service = holder.service
                    // Copy the subscribers under the lock so listeners run without holding it
                    service.lock.lock()
                    // When the event has no subscriber list, listeners stays null and no
                    // subscriber is called; finally unlocks even if the copy throws.
                    val listeners: Iterable<SocketListener>? = try {
                        service.subscribers[event]?.toList()
                    } finally {
                        service.lock.unlock()
                    }
                    if (listeners != null) {
                        for (listener in listeners) {
                            // Each listener is isolated: its exception is logged with the event,
                            // the message id and the exception message ("-" when either is null),
                            // and the loop goes on to the next listener.
                            try {
                                listener.onEvent(messageId, event, removedValue.payload?.content())
                            } catch (e: Exception) {
                                AppLogger.error(
                                    "SocketService::notifyEventSubscribers::exception in listener code",
                                    mapOf(
                                        "event" to event.toString(),
                                        "messageId" to (messageId ?: "-"),
                                        "exception" to (e.message ?: "-")
                                    )
                                )
                            }
                        }
                    }
                }
                // The hub is notified after the subscriber loop, whatever the listeners threw as
                // Exceptions.
                val eventHub: EventHub = ws.eventHub
                eventHub.notifyListeners(
                    io.ktor.client.b_2(ws, removedValue),
                    removedValue.event
                )
                Unit
            }
            2 -> {
                // Argument order for kind 2: context, thread config, camera components, interop
                // callbacks.
                val context = first as Context
                val threadConfig = second as ThreadConfig
                val components = third as CameraComponents
                val callbacks = fourth as InteropCallbacks

                Trace.beginSection("CameraFactoryAdapter#appComponent")
                val start = SystemClock.elapsedRealtimeNanos()
                val cameraPipe = components.cameraPipe.value
                val cameraCoordinator = components.cameraCoordinator
                val compatInterop: CompatInterop = components.compatInterop
                val builder = CameraAppComponentBuilder()
                builder.context = context
                builder.threadConfig = threadConfig
                builder.cameraPipe = cameraPipe
                builder.interopCallbacks = callbacks
                builder.cameraCoordinator = cameraCoordinator
                builder.compatInterop = compatInterop
                val appComponent = CameraAppComponent(builder)
                // Timing is logged only when debug logging is enabled for the CXCP tag;
                // nanoseconds divided by 1e6 give milliseconds, so 2,500,000 ns prints as 2.500
                // ms.
                if (CameraLog.isDebugEnabled("CXCP")) {
                    Log.d(
                        "CXCP",
                        "Created CameraFactoryAdapter in " + String.format(
                            null,
                            "%.3f ms",
                            (SystemClock.elapsedRealtimeNanos() - start) / 1e6
                        )
                    )
                }
                Trace.endSection()
                appComponent
            }
            else -> {
                // Argument order for the default kind: pipe params, context, thread config,
                // timeout config.
                val params = first as CameraPipeParams
                val context = second as Context
                val threadConfig = third as ThreadConfig
                val timeoutConfig = fourth as TimeoutConfig

                // The finally closes the trace section even when creating the pipe throws, and the
                // exception still propagates to the caller.
                val cameraPipe = try {
                    Trace.beginSection("Create CameraPipe")
                    val start = SystemClock.elapsedRealtimeNanos()
                    val appContext = ApplicationContexts.getPersistentApplicationContext(context)
                    val pipeThreadConfig = PipeThreadConfig(ExecutorWrapper(threadConfig.executor), 119)
                    val interopCallbacks = params.interopCallbacks
                    // Combines the device-state and session-state callbacks from params with the
                    // timeout config passed as the fourth argument.
                    val interopConfig = CameraInteropConfig(
                        interopCallbacks.deviceStateCallback as DeviceStateCallback,
                        interopCallbacks.sessionStateCallback as InteropCallbacks,
                        timeoutConfig
                    )
                    val created = CameraPipeFactory.create(
                        CameraPipeConfig(appContext, pipeThreadConfig, interopConfig)
                    )
                    if (CameraLog.isDebugEnabled("CXCP")) {
                        Log.d(
                            "CXCP",
                            "Created CameraPipe in " + String.format(
                                null,
                                "%.3f ms",
                                (SystemClock.elapsedRealtimeNanos() - start) / 1e6
                            )
                        )
                    }
                    created
                } finally {
                    Trace.endSection()
                }
                cameraPipe
            }
        }
    }
}
