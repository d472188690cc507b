// Stand-in for the Flutter accessibility bridge's StringAttribute: a = start, b = end, c = type
// (ordinal 0 = spell out, 1 = locale).
package io.flutter.view

open class p_2(@JvmField val a: Int, @JvmField val b: Int, @JvmField val c: Enum<*>)
