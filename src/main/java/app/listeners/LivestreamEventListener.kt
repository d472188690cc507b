package app.listeners

/**
 * The Dart-bound emitter of livestream updates, kept in the event hub's livestream list.
 */
typealias LivestreamEventListener = app.events2.LivestreamEmitter
