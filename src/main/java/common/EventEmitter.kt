package common

import app.dispatch.ConsumerDispatcher

/** A listener list the meeting's controllers share: addListener, copyListenersFrom, clearListeners. */
typealias EventEmitter = ConsumerDispatcher

/** An empty emitter, the placeholder a controller's listeners are added to before it exists. */
fun EventEmitter(): EventEmitter = ConsumerDispatcher(24)
