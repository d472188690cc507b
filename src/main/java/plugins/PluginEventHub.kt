package plugins

import app.dispatch.ConsumerDispatcher

/** The plugins' listener set that RtkSession registers with the meeting's internal events. */
class PluginEventHub : ConsumerDispatcher(24)
