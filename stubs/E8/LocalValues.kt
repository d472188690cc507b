// Short names (R8-renamed) of kotlinx-datetime's JVM value classes over java.time: p_2.b is the
// UTC time zone (a its java ZoneId), l_2 a LocalDateTime, i a LocalDate and n_2 a LocalTime, each
// holding its java.time value.
package E8

import kotlinx.datetime.TimeZone
import kotlinx.datetime.toJavaZoneId
import kotlinx.datetime.toKotlinLocalDateTime
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId

class p_2 private constructor(@JvmField val a: ZoneId) {
    companion object {
        @JvmField
        val b = p_2(TimeZone.UTC.toJavaZoneId())
    }
}

class l_2(@JvmField val X: LocalDateTime) {
    val dateTime: kotlinx.datetime.LocalDateTime get() = X.toKotlinLocalDateTime()
}

class i(@JvmField val X: LocalDate)

class n_2(@JvmField val X: LocalTime)
