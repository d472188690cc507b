// Short names (R8-renamed) of kotlinx-datetime's DateTimeComponents as seen through its contents:
// p_2.a.a is the date part (year, month, day, ISO day of week), p_2.a.b the time part (hour, hour
// of am/pm, am/pm marker, minute, second, nanosecond). Each field reads and writes the wrapped
// DateTimeComponents. f_2 is the am/pm marker.
package F8

import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.format.DateTimeComponents
import kotlinx.datetime.isoDayNumber

typealias f_2 = kotlinx.datetime.format.AmPmMarker

class p_2(@JvmField val components: DateTimeComponents) {
    @JvmField
    val a = Contents(components)

    class Contents(components: DateTimeComponents) {
        @JvmField
        val a = DatePart(components)

        @JvmField
        val b = TimePart(components)
    }

    class DatePart(private val components: DateTimeComponents) {
        var a: Int?
            get() = components.year
            set(value) { components.year = value }
        var b: Int?
            get() = components.monthNumber
            set(value) { components.monthNumber = value }
        var c: Int?
            get() = components.day
            set(value) { components.day = value }
        var d: Int?
            get() = components.dayOfWeek?.isoDayNumber
            set(value) { components.dayOfWeek = value?.let { DayOfWeek(it) } }
    }

    class TimePart(private val components: DateTimeComponents) {
        var a: Int?
            get() = components.hour
            set(value) { components.hour = value }
        var b: Int?
            get() = components.hourOfAmPm
            set(value) { components.hourOfAmPm = value }
        var c: f_2?
            get() = components.amPm
            set(value) { components.amPm = value }
        var d: Int?
            get() = components.minute
            set(value) { components.minute = value }
        var e: Int?
            get() = components.second
            set(value) { components.second = value }
        var f: Int?
            get() = components.nanosecond
            set(value) { components.nanosecond = value }
    }
}
