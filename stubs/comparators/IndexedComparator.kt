// Placeholder class R8 merged from media3 comparators, picked by kind; kind 14 orders WebVTT cue
// infos by start time.
package comparators

import cues.TimedCue

class IndexedComparator(@JvmField val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        14 -> java.lang.Long.compare((a as TimedCue).startTimeUs, (b as TimedCue).startTimeUs)
        else -> throw UnsupportedOperationException("comparator kind " + kind)
    }
}
