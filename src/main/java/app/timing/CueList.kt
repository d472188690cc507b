package app.timing

import collections.CallPlugin
import collections.ParticipantController
import collections.SettingsList
import cues.CueEvent
import http.NameValues
import util.Preconditions

// Backing list that holds either time-ordered cue events, name/value string pairs, or
// collected set contributions. The list may be emptied with `clear()` (keeping the memory
// for the ArrayList).
class CueList : CueTimeline {
    @JvmField
    val events: ArrayList<Any>

    // The initial capacity depends on the requested kind of list.
    constructor(kind: Int) {
        // Only kinds 1 and 2 get a preset starting capacity; any other kind uses the ArrayList
        // default.
        events = when (kind) {
            1 -> ArrayList<Any>(20)
            2 -> ArrayList<Any>(9)
            else -> ArrayList<Any>()
        }
    }

    // / CUES

    // Inserts a cue into the events list, ordered by start time. Returns true if the new
    // cue is the one shown at the given time once inserted.
    override fun add(cue: CueEvent, nextEventTime: Long): Boolean {
        val insertTime = cue.startTime
        // The value Long.MIN_VALUE + 1 marks an unset time in this class, so every cue must have a
        // start time.
        Preconditions.checkArgument(insertTime != -9223372036854775807L)

        // The cue counts as shown at nextEventTime if it has started by then and has no end, or
        // ends after it.
        var didInsert = (insertTime <= nextEventTime) && ((cue.endTime == -9223372036854775807L) || (nextEventTime < cue.endTime))
        // Scanning from the end, the cue goes after the last event with an equal or earlier start,
        // so cues with equal starts keep their insertion order.
        var i = events.size - 1
        while (i >= 0) {
            if (insertTime >= (events[i] as CueEvent).startTime) {
                events.add(i + 1, cue)
                return didInsert
            }

            // A later cue already started by the given time, so it replaces the new one.
            if ((events[i] as CueEvent).startTime <= nextEventTime) didInsert = false
            i--
        }

        // No event starts at or before the new cue, so it goes first.
        events.add(0, cue)
        return didInsert
    }

    // Returns the next time after the given one at which the shown cues change,
    // or Long.MIN_VALUE if there is no such time.
    override fun findNextEventTime(time: Long): Long {
        if (events.isEmpty()) return Long.MIN_VALUE
        // Before the first start, the first start is the next change.
        if (time < (events[0] as CueEvent).startTime) return (events[0] as CueEvent).startTime

        var idx = 1
        while (idx < events.size) {
            var event: CueEvent? = events[idx] as CueEvent
            val currTime = event!!.startTime
            if (time < currTime) {
                event = events[idx - 1] as CueEvent
                val endTime: Long = event.endTime
                // The previous event's end only counts if it falls strictly between time and this
                // start; for example, a previous end of 8 with time 5 and next start 10 returns 8.
                if ((endTime != -9223372036854775807L) && (endTime > time) && (endTime < currTime)) {
                    return endTime
                }
                // Otherwise, the next change is the start of this event.
                return currTime
            }
            idx++
        }
        // The current time is after the last event start time; but if there is an end time, it may be the next change.
        val endTime = (CallPlugin.lastOf(events) as CueEvent).endTime
        if (endTime != -9223372036854775807L) {
            if (time < endTime) return endTime
        }
        // This returns Long.MIN_VALUE, unlike findPreviousEventTime, which returns Long.MIN_VALUE
        // + 1 when there is no such time.
        return Long.MIN_VALUE
    }

    // Returns the last time at or before the given one at which the shown cues changed,
    // or -9223372036854775807L if there is no such time.
    override fun findPreviousEventTime(time: Long): Long {
        val result = -9223372036854775807L
        if (events.isEmpty() || (time < (events[0] as CueEvent).startTime)) return result

        var idx = 1
        while (idx < events.size) {
            val event: CueEvent = events[idx] as CueEvent

            val eventStart = event.startTime
            // An event starting exactly at the given time is the previous change.
            if (time == eventStart) return eventStart

            if (time < eventStart) {
                // If the previous event already ended by the given time, its end is the previous change.
                val startEvent = events[idx - 1] as CueEvent
                val endTime: Long = startEvent.endTime
                if ((endTime != -9223372036854775807L)) {
                    if (endTime <= time) return endTime
                }
                // Otherwise, return the previous event's start time.
                return startEvent.startTime
            }
            idx++
        }
        // If we hit the end, then the answer is the last start time...
        // unless there is an end time defined and the given time is at or after it.
        val lastEvent = CallPlugin.lastOf(events) as CueEvent
        val endTime = lastEvent.endTime
        if (endTime == -9223372036854775807L) return lastEvent.startTime
        if (time >= endTime) return endTime
        return lastEvent.startTime
    }

    /**
     * Only the latest started cue is considered. For example, with starts 0 (end 5) and 10, time 7
     * gives index 1; the cue at index 0 ended at 5, so the result is EMPTY.
     */
    override fun getCues(time: Long): ParticipantController {
        // Look for the right cue to return.
        val idx = findInsertionIndex(time)

        // If the current time is before the first one, there is no cue.
        if (idx == 0) return SettingsList.EMPTY

        // Find on which side of the end we lie.
        val prev = events[idx - 1] as CueEvent
        val endTime = prev.endTime
        // If we are not beyond the endTime then the previous will still be valid.
        if ((endTime == -9223372036854775807L) || (time < endTime)) {
            return prev.cues
        }
        return SettingsList.EMPTY
    }

    override fun clear() {
        events.clear()
    }

    /**
     * With starts 0, 10 and 20 and endTime 15, the index is 2. The cue starting at 10 is kept if
     * it has no end or ends at 15 or later, so only index 0 is removed.
     */
    override fun removeCuesBefore(endTime: Long) {
        val idx = findInsertionIndex(endTime)
        if (idx == 0) return

        var removeIndex = idx
        val lastCue = events[idx - 1] as CueEvent
        val cueEndTime = lastCue.endTime
        // Keep the last started cue while it is still shown at the given time.
        if ((cueEndTime == -9223372036854775807L) || (cueEndTime >= endTime)) --removeIndex

        events.subList(0, removeIndex).clear()
    }

    // / NAME_VALUES

    // Stores a name and its trimmed value as two consecutive entries.
    fun addNameValue(name: String, value: String) {
        // Pairs take even/odd slots; removeByName and build rely on the list holding only strings.
        events.add(name)
        events.add(value.trim())
    }

    fun removeByName(name: String) {
        // Remove every name/value pair whose name matches, ignoring case.
        var idx = 0
        while (idx < events.size) {
            val key = events[idx] as String
            if (name.equals(key, ignoreCase = true)) {
                events.removeAt(idx)
                events.removeAt(idx)
                // Stepping back two lets the next += 2 recheck the pair that shifted into idx.
                idx -= 2
            }
            idx += 2
        }
    }

    /**
     * This is only valid while the list holds name/value strings.
     */
    fun build(): NameValues {
        @Suppress("UNCHECKED_CAST")
        return NameValues((events as List<String>).toTypedArray())
    }

    // Returns the index of the first event starting after the given time.
    fun findInsertionIndex(time: Long): Int {
        // The scan is linear; an event starting exactly at time counts as not after it.
        for (idx in events.indices) {
            val curr = events[idx] as CueEvent
            if (time < curr.startTime) {
                return idx
            }
        }

        // No events, or no event starts after the given time.
        return events.size
    }

    fun addItem(item: Any?) {
        // The check rejects null explicitly, since the parameter type allows it.
        if (item == null) {
            throw NullPointerException("Set contributions cannot be null")
        }
        events.add(item)
    }
}
