// Stand-in for the Flutter accessibility bridge's LocaleStringAttribute: d = the locale tag.
package io.flutter.view

class n_2(start: Int, end: Int, type: Enum<*>, @JvmField val d: String) : p_2(start, end, type)
