// Stand-ins for datatransport's upload scheduling (Android-only) by the placeholder names the
// i.kt hub uses. JobInfoScheduler is the work scheduler (s4.d_2) built from a context, a clock
// and the scheduler config; it records what it was asked to schedule.
package uploader

import android.content.Context
import persistence.Clock
import transport.TransportContext

class SchedulerConfig(@JvmField val clock: Clock?, @JvmField val delayMillis: Long)

open class Uploader

open class WorkInitializer

class JobInfoScheduler(
    @JvmField val context: Context,
    @JvmField val clock: Clock,
    @JvmField val config: SchedulerConfig,
) : s4.d_2 {
    @JvmField val scheduled = ArrayList<TransportContext>()

    override fun schedule(context: TransportContext, attemptNumber: Int, force: Boolean) {
        synchronized(scheduled) { scheduled.add(context) }
    }
}
