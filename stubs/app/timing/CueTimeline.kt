// Stand-in for media3's CuesResolver (Android-only library): the cues shown over time.
package app.timing

import collections.ParticipantController
import cues.CueEvent

interface CueTimeline {
    fun add(cue: CueEvent, nextEventTime: Long): Boolean

    fun findNextEventTime(time: Long): Long

    fun findPreviousEventTime(time: Long): Long

    fun getCues(time: Long): ParticipantController

    fun clear()

    fun removeCuesBefore(endTime: Long)
}
