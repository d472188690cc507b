package app.media2

/** An event of the stream that flowCollectJob passes on. */
interface EclipseEvent
