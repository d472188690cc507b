package common

import app.plugin3.MediaKind
import app.plugin3.MediaStream
import app.plugin3.MediaTrack

/** The stream's video tracks, in order. */
fun videoTracksOf(stream: MediaStream): List<MediaTrack> = stream.tracks.filter { it.kind == MediaKind.Video }
