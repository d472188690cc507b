// Stand-in for the transcoder library's TrackType (an Android library, not in the build).
package mediatype

enum class MediaType { AUDIO, VIDEO }
