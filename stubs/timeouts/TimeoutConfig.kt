// Stand-in for camera2-pipe's camera-open retry timeout (Android-only library): a duration in ns.
package timeouts

typealias TimeoutConfig = app.time.NanoDuration
