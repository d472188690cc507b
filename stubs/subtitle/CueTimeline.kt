// Stand-in for media3's Subtitle interface: cues by time and the sorted event times.
package subtitle

interface CueTimeline {
    fun getNextEventTimeIndex(timeUs: Long): Int

    fun getEventTimeCount(): Int

    fun getEventTime(index: Int): Long

    fun getCues(timeUs: Long): List<*>
}
