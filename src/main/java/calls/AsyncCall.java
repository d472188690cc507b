/*
 * Runnable that executes an HttpCall and reports the outcome to an okhttp3 Callback. run renames
 * the thread after the redacted request URL, starts the call's timeout, fetches the response and
 * hands it to onResponse. Failures go to onFailure unless the response was already delivered.
 * Whatever happens, it reports itself finished to the client's dispatcher and restores the thread
 * name.
 */
package calls;

import app.bridge.ThrowableUtils;

import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class AsyncCall implements Runnable {
    public final HttpCall call;
    public final Callback responseCallback;
    public volatile AtomicInteger callsPerHost;

    public AsyncCall(HttpCall realCall, Callback responseCallback) {
        this.call = realCall;
        this.responseCallback = responseCallback;
        this.callsPerHost = new AtomicInteger(0);
    }

    @Override
    public final void run() {
        String str = "OkHttp ".concat(this.call.request.url.toRedactedString());
        Thread currentThread = Thread.currentThread();
        String name = currentThread.getName();
        currentThread.setName(str);
        try {
            this.call.timeout.enter();
            // Set before onResponse, so an IOException thrown by the callback is logged instead of
            // reported to onFailure.
            boolean signalledCallback = false;
            try {
                Response response = this.call.getResponse();
                signalledCallback = true;
                this.responseCallback.onResponse(this.call, response);
            } catch (IOException e) {
                if (signalledCallback) {
                    platform.LogPlatform logPlatform = platform.LogPlatform.instance;
                    platform.LogPlatform logPlatform2 = platform.LogPlatform.instance;
                    String str2 = "Callback failure for " + HttpCall.describe(this.call);
                    platform.LogPlatform.log(str2, 4, e);
                } else {
                    this.responseCallback.onFailure(this.call, e);
                }
            } catch (Throwable th) {
                // Any other throwable cancels the call, is reported as an IOException with it
                // suppressed if no callback ran yet, then rethrown.
                this.call.cancel();
                if (!signalledCallback) {
                    IOException iOException = new IOException("canceled due to " + th);
                    ThrowableUtils.addSuppressed(iOException, th);
                    this.responseCallback.onFailure(this.call, iOException);
                }
                throw th;
            } finally {
                this.call.client.dispatcher.finished(this);
            }
        } finally {
            currentThread.setName(name);
        }
    }
}
