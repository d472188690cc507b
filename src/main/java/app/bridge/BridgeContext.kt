package app.bridge

/**
 * Base of the contexts the bridge's feature jobs run with (the recording and stage contexts): an
 * owner, the scope and a client, which each subclass declares.
 */
abstract class BridgeContext
