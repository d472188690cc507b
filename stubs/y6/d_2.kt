// Short name of the transcoder's TrackType.
package y6

enum class d_2 { AUDIO, VIDEO }
