package app.handler

import android.os.Handler

/** Runs posted tasks on [handler]'s thread; ActionDispatcher kind 17 takes back a delayed one. */
class HandlerDispatcher(@JvmField val handler: Handler)
