package app.camera.quirk

/** A known device or camera misbehaviour that the camera code works around when present. */
interface Quirk
