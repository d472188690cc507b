// Short names of kotlinx-datetime used by the app's files, handed on to the library.
package E8

typealias f_2 = kotlinx.datetime.Instant
