// Stand-in for media3's CuesWithTiming (Android-only library): cues with their start and end
// times in microseconds; -9223372036854775807 (C.TIME_UNSET) is an unset end.
package cues

import collections.ParticipantController

class CueEvent(
    @JvmField val cues: ParticipantController,
    @JvmField val startTime: Long,
    @JvmField val endTime: Long,
)
