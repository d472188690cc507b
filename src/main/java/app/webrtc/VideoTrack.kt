package app.webrtc

/** A participant's video track (camera or screen share), under the name the video views take it by. */
typealias VideoTrack = app.plugin3.MediaTrack
