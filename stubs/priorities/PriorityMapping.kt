// Stand-in for datatransport's PriorityMapping: the stored integer of a priority.
package priorities

import encoding.Priority

object PriorityMapping {
    @JvmStatic
    fun toInt(priority: Priority): Int = when (priority) {
        Priority.DEFAULT -> 0
        Priority.VERY_LOW -> 1
        Priority.HIGHEST -> 2
    }
}
