package app.media.compat

import app.pigeon.PigeonPendingRequest

/** Combines a base and an override configuration for a pending request. */
fun interface ConfigMerger {
    fun merge(request: PigeonPendingRequest, base: Any?, overrides: Any?): Any?
}
