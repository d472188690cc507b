package app.camera

/** Listener attached to a camera request while a capture waiter waits on its frames. */
interface CaptureListener
