/*
 * Covers DeferredTask's socket path and its surface path. The socket test builds a SocketService,
 * a WebSocketClient and two PendingRequests by hand, then invokes one task and checks which
 * listeners and requests saw the frame. The surface tests run under Robolectric with a real
 * SurfaceView and a FlutterRenderer over a new FlutterJNI. They call SurfaceCallbackHandler's
 * callbacks in the order a surface would and count how often the redraw's Runnable ran.
 */
package app.platform3

import android.view.SurfaceView
import app.log.BatchLogger
import app.socket.SocketConfig
import app.socket.WebSocketClient
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener
import io.ktor.websocket.Frame
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import protocol.SocketMessage
import socket.PendingRequest
import socket.SocketHolder
import socket.SocketListener
import socket.SocketService
import kotlin.jvm.internal.Ref

// Kind 1 delivers a socket frame; kind 0 finishes a pending async surface redraw.
@RunWith(RobolectricTestRunner::class)
class DeferredTaskTest {
    @Test
    fun socketFrameReachesEverySubscriberAndOnlyTheRequestWithItsMessageId() {
        // The first listener's exception gets logged, so the shared log buffer is emptied before
        // and after this test to keep that entry out of other tests.
        BatchLogger.buffer.clear()
        val service = SocketService("socket-edge.test", "peer", "meeting", "token")
        val got = ArrayList<Any?>()
        // Both listeners are registered for type 7, the type the SocketMessage below carries, and
        // the first throws on every call.
        service.addListener(7, SocketListener { _, _, _ -> throw IllegalStateException("listener failed") })
        service.addListener(7, SocketListener { id, event, data -> got.addAll(listOf(id, event, data!!.decodeToString())) })
        val client = WebSocketClient("ws://socket-edge.test", SocketConfig(false, 0))
        // The two requests wait on the same type 7 and differ only in message id, so the frame's
        // id "m1" matches mine and not other.
        val mine = PendingRequest(7, "m1", CompletableDeferred())
        val other = PendingRequest(7, "m2", CompletableDeferred())
        client.eventHub.register(7, mine)
        client.eventHub.register(7, other)
        val bytes = "hi".encodeToByteArray()

        // The decoded SocketMessage repeats the raw frame's bytes with type 7 and id "m1", and the
        // final argument 1 selects frame delivery.
        DeferredTask(SocketHolder(service), client, Frame.Binary(true, bytes), SocketMessage(7, "m1", SocketMessage.Payload(bytes)), 1).invoke()

        // The throwing listener is logged and does not keep the next one from its frame.
        assertEquals(listOf<Any?>("m1", 7, "hi"), got)
        // mine's deferred completes with the payload bytes, compared element by element.
        assertArrayEquals(bytes, runBlocking { mine.job.await() } as ByteArray)
        assertFalse(other.job.isCompleted)
        BatchLogger.buffer.clear()
    }

    @Test
    fun aPendingRedrawIsFinishedOnceWhenTheSurfaceGoesAway() {
        val renderer = FlutterRenderer(FlutterJNI())
        val surface = SurfaceView(RuntimeEnvironment.getApplication())
        val handler = SurfaceCallbackHandler(surface, renderer)
        var finished = 0
        val listener = Ref.ObjectRef<FlutterUiDisplayListener>()
        val timeout = Ref.ObjectRef<Runnable>()
        // The task, the listener and the timeout refer to each other, so empty Ref holders are
        // created first and filled afterwards. Each completion adds one to finished.
        val task = DeferredTask(handler, listener, timeout, Runnable { finished++ }, 0)
        listener.element = FrameDrawnListener(handler, 0L, task)
        timeout.element = Runnable { }
        renderer.a(listener.element)
        // The pending task is the one surfaceDestroyed has to find, finish and clear.
        handler.pendingTask = task

        handler.surfaceDestroyed(surface.holder)
        // A frame shown later no longer reaches the removed listener.
        renderer.d = true
        renderer.a(object : FlutterUiDisplayListener {
            override fun onFlutterUiDisplayed() {}
            override fun onFlutterUiNoLongerDisplayed() {}
        })

        // The count is exactly one: surfaceDestroyed finished the task and cleared pendingTask,
        // and nothing after it ran the task again.
        assertEquals(1, finished)
        assertNull(handler.pendingTask)
    }

    @Test
    fun aRedrawWithoutASizeChangeFinishesAtOnce() {
        val surface = SurfaceView(RuntimeEnvironment.getApplication())
        val handler = SurfaceCallbackHandler(surface, FlutterRenderer(FlutterJNI()))
        var finished = 0
        // Creating the surface and then changing it to 100 by 200 sets its size, so the redraw
        // requests that follow see no size change.
        handler.surfaceCreated(surface.holder)
        handler.surfaceChanged(surface.holder, 0, 100, 200)
        // Each request runs its Runnable before returning, so two requests count 2 and leave no
        // task pending.
        handler.surfaceRedrawNeededAsync(surface.holder, Runnable { finished++ })
        handler.surfaceRedrawNeededAsync(surface.holder, Runnable { finished++ })
        assertEquals(2, finished)
        assertNull(handler.pendingTask)
    }
}
