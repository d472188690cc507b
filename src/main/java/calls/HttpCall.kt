package calls

import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Response
import okio.Timeout
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * One HTTP call as AsyncCall and CancelTimeout run it: the request goes out through the client's
 * OkHttp client, [timeout] cancels it when the client's call timeout passes first, and an
 * asynchronous call is handed to the client's dispatcher, which hears when it has finished.
 */
class HttpCall(@JvmField val client: Client, @JvmField val request: Request) : okhttp3.Call {

    /** The OkHttp client requests go out on and the dispatcher that runs asynchronous calls. */
    class Client(@JvmField val okHttpClient: OkHttpClient, @JvmField val dispatcher: Dispatcher)

    /** The request as sent, with its URL as the call's thread name and log lines show it. */
    class Request(@JvmField val original: okhttp3.Request) {
        @JvmField
        val url = Url(original.url)
    }

    class Url(@JvmField val httpUrl: HttpUrl) {
        /** The URL with its user info, path and query left out. */
        fun toRedactedString(): String = httpUrl.redact()
    }

    /** Runs asynchronous calls on [executor]; a call that finishes without having run is a fault. */
    class Dispatcher(@JvmField val executor: Executor) {
        private val running = ArrayDeque<AsyncCall>()

        fun enqueue(call: AsyncCall) {
            synchronized(this) { running.add(call) }
            executor.execute(call)
        }

        fun finished(call: AsyncCall) {
            synchronized(this) {
                if (!running.remove(call)) throw AssertionError("Call wasn't in-flight!")
            }
        }

        fun runningCallsCount(): Int = synchronized(this) { running.size }
    }

    @JvmField
    val timeout = CancelTimeout(this)

    @Volatile
    private var canceled = false
    @Volatile
    private var executed = false
    @Volatile
    private var delegate: okhttp3.Call? = null

    init {
        timeout.timeout(client.okHttpClient.callTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
    }

    /** Sends the request and waits for the response; a cancelled call fails with "Canceled". */
    @Throws(IOException::class)
    fun getResponse(): Response {
        val call = client.okHttpClient.newCall(request.original)
        delegate = call
        try {
            if (canceled) throw IOException("Canceled")
            return call.execute()
        } finally {
            timeout.exit()
        }
    }

    override fun request(): okhttp3.Request = request.original

    @Throws(IOException::class)
    override fun execute(): Response {
        check(!executed) { "Already Executed" }
        executed = true
        timeout.enter()
        return getResponse()
    }

    override fun enqueue(responseCallback: Callback) {
        check(!executed) { "Already Executed" }
        executed = true
        client.dispatcher.enqueue(AsyncCall(this, responseCallback))
    }

    override fun cancel() {
        if (canceled) return
        canceled = true
        delegate?.cancel()
    }

    override fun isExecuted(): Boolean = executed

    override fun isCanceled(): Boolean = canceled

    override fun timeout(): Timeout = timeout

    override fun clone(): okhttp3.Call = HttpCall(client, request)

    companion object {
        /** The call as log lines name it: "call to <url>", with "canceled " first once cancelled. */
        @JvmStatic
        fun describe(call: HttpCall): String =
            (if (call.isCanceled()) "canceled " else "") + "call to " + call.request.url.toRedactedString()
    }
}
