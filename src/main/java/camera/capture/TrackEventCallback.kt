package camera.capture

import app.plugin3.TrackEvent2

/** Receives each remote track event of a unified-plan peer connection. */
typealias TrackEventCallback = suspend (TrackEvent2) -> Unit
