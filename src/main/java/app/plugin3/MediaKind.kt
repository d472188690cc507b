/*
 * MediaTrack.kind maps audio native tracks to Audio, all others to Video.
 */
package app.plugin3

enum class MediaKind { Audio, Video }
