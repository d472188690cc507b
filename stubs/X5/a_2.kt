// Stand-in for the record plugin's RecordConfig: g = output path, h = use the legacy recorder.
package X5

class a_2(@JvmField val g: String?, @JvmField val encoder: String, @JvmField val h: Boolean)
