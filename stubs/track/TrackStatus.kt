// Stand-in for the transcoder library's TrackStatus: what happens to a track.
package track

enum class TrackStatus { ABSENT, REMOVED, PASS_THROUGH, TRANSCODE }
