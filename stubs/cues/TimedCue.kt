// Stand-in for media3's WebvttCueInfo: a cue with its start and end times in microseconds.
package cues

import text.CaptionCue

class TimedCue(@JvmField val cue: CaptionCue, @JvmField val startTimeUs: Long, @JvmField val endTimeUs: Long)
