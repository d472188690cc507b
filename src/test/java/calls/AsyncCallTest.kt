/*
 * Drives HttpCall against a local HttpServer that has one fast and one slow endpoint, checking
 * what an enqueued call reports to its Callback and to its Dispatcher. Most tests use a dispatcher
 * whose executor runs the task on the calling thread, so enqueue returns only after the callback
 * has run. The cases are a normal response and the thread name used while it runs, a refused
 * connection, throwables raised from the callback or inside the request, and a call canceled by
 * its timeout.
 */
package calls

import com.sun.net.httpserver.HttpServer
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.io.IOException
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class AsyncCallTest {
    /**
     * Assigned in start before each test.
     */
    private lateinit var server: HttpServer
    private val okHttp = OkHttpClient()

    @Before
    fun start() {
        // Port 0 lets the system pick a free port, which url reads back through
        // server.address.port.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/ok") { ex ->
            val body = "hello".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.createContext("/slow") { ex ->
            Thread.sleep(3_000)
            ex.sendResponseHeaders(204, -1)
            ex.close()
        }
        // A pool lets the sleeping handler block without stalling other exchanges.
        server.executor = Executors.newCachedThreadPool()
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    /**
     * The URL carries user info, a path and a query, so the tests can check that thread names and
     * descriptions leave them out.
     */
    private fun url(path: String) = "http://user:pw@127.0.0.1:${server.address.port}$path?q=secret"

    /** Runs AsyncCall inline on the test thread when the dispatcher hands it over. */
    private fun inlineCall(path: String): Pair<HttpCall, HttpCall.Dispatcher> {
        // This executor runs each task on the thread that calls enqueue.
        val dispatcher = HttpCall.Dispatcher { it.run() }
        val call = HttpCall(HttpCall.Client(okHttp, dispatcher), HttpCall.Request(Request.Builder().url(url(path)).build()))
        return call to dispatcher
    }

    /**
     * Stores the body and thread name first; if onResponseThrows is set, it then throws that
     * throwable, so tests can see what happens after a response was already delivered.
     */
    private class Recorder(val onResponseThrows: Throwable? = null) : Callback {
        var response: String? = null
        var failure: IOException? = null
        var threadName: String? = null

        override fun onResponse(call: Call, response: Response) {
            threadName = Thread.currentThread().name
            this.response = response.body!!.string()
            onResponseThrows?.let { throw it }
        }

        override fun onFailure(call: Call, e: IOException) {
            failure = e
        }
    }

    @Test
    fun enqueuedCallDeliversItsResponseUnderARedactedThreadNameAndFinishes() {
        // A real single-thread executor, so the callback runs off the test thread and the test has
        // to wait on the latch.
        val dispatcher = HttpCall.Dispatcher(Executors.newSingleThreadExecutor())
        val call = HttpCall(HttpCall.Client(okHttp, dispatcher), HttpCall.Request(Request.Builder().url(url("/ok")).build()))
        val done = CountDownLatch(1)
        var body: String? = null
        var thread: String? = null
        call.enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                body = response.body!!.string()
                thread = Thread.currentThread().name
                done.countDown()
            }

            // A failure also releases the latch, so the wait cannot hang; body then stays null and
            // the next assertion fails.
            override fun onFailure(call: Call, e: IOException) = done.countDown()
        })
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals("hello", body)
        // The user info, path and query stay out of the thread name.
        assertEquals("OkHttp http://127.0.0.1:${server.address.port}/...", thread)
        // The running count can still be nonzero just after the callback returns, so it is polled
        // for up to 2 s.
        val deadline = System.currentTimeMillis() + 2_000
        while (dispatcher.runningCallsCount() != 0 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(0, dispatcher.runningCallsCount())
        // A call that has already run cannot be enqueued again.
        assertThrows(IllegalStateException::class.java) { call.enqueue(Recorder()) }
    }

    @Test
    fun refusedConnectionGoesToOnFailureAndTheThreadNameIsRestored() {
        // Binds a free port and closes it at once, so connecting to it is refused.
        val port = java.net.ServerSocket(0).use { it.localPort }
        val dispatcher = HttpCall.Dispatcher { it.run() }
        val call = HttpCall(HttpCall.Client(okHttp, dispatcher), HttpCall.Request(Request.Builder().url("http://127.0.0.1:$port/ok").build()))
        val recorder = Recorder()
        val before = Thread.currentThread().name
        call.enqueue(recorder)
        assertTrue(recorder.failure is IOException)
        assertNull(recorder.response)
        // The name the call set while running has been put back after the inline run.
        assertEquals(before, Thread.currentThread().name)
        assertEquals(0, dispatcher.runningCallsCount())
    }

    @Test
    fun anIOExceptionFromTheCallbackIsNotReportedAsAFailure() {
        val (call, dispatcher) = inlineCall("/ok")
        val recorder = Recorder(IOException("callback broke"))
        call.enqueue(recorder)
        // The body was read, and the IOException thrown by onResponse was not then passed to
        // onFailure. The call also stays uncanceled.
        assertEquals("hello", recorder.response)
        assertNull(recorder.failure)
        assertFalse(call.isCanceled())
        assertEquals(0, dispatcher.runningCallsCount())
    }

    @Test
    fun anyOtherThrowableCancelsTheCallAndPropagatesAfterTheDispatcherHearsOfIt() {
        val (call, dispatcher) = inlineCall("/ok")
        val boom = IllegalStateException("boom")
        val recorder = Recorder(boom)
        // With the inline executor, the very same instance escapes enqueue on the test thread.
        val thrown = assertThrows(IllegalStateException::class.java) { call.enqueue(recorder) }
        assertSame(boom, thrown)
        assertTrue(call.isCanceled())
        // The callback had already heard the response, so it gets no failure as well.
        assertNull(recorder.failure)
        assertEquals(0, dispatcher.runningCallsCount())
        // describe adds "canceled" and keeps only the scheme, host and port of the URL.
        assertEquals("canceled call to http://127.0.0.1:${server.address.port}/...", HttpCall.describe(call))
    }

    @Test
    fun aThrowableBeforeTheResponseIsReportedOnceAsCanceledWithTheCauseSuppressed() {
        val dispatcher = HttpCall.Dispatcher { it.run() }
        val boom = IllegalStateException("boom")
        // The interceptor throws, so the call fails before any response exists.
        val failing = OkHttpClient.Builder().addInterceptor { throw boom }.build()
        val call = HttpCall(HttpCall.Client(failing, dispatcher), HttpCall.Request(Request.Builder().url(url("/ok")).build()))
        val recorder = Recorder()
        assertThrows(IllegalStateException::class.java) { call.enqueue(recorder) }
        // onFailure gets a new IOException whose message is "canceled due to " plus the cause's
        // toString, with the cause as its only suppressed exception, while enqueue still rethrows
        // the cause itself.
        assertEquals("canceled due to $boom", recorder.failure!!.message)
        assertSame(boom, recorder.failure!!.suppressed.single())
        assertEquals(0, dispatcher.runningCallsCount())
    }

    @Test
    fun cancelTimeoutCancelsACallThatOutlivesItsDeadline() {
        val (call, _) = inlineCall("/slow")
        // A 200 ms deadline against a handler that sleeps 3 s.
        call.timeout.timeout(200, TimeUnit.MILLISECONDS)
        val recorder = Recorder()
        val started = System.nanoTime()
        call.enqueue(recorder)
        assertTrue(call.isCanceled())
        assertTrue(recorder.failure is IOException)
        // Finishing under 2.5 s shows the timeout, not the server's reply, ended the call.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started) < 2_500)
    }
}
