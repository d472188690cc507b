package app.camera

/** A capture request submitted to the camera, as the capture waiter tracks it. */
interface CameraRequest
