// Short name of the transcoder's Pipeline: its steps (a) and whether it has ended.
package F6

class e_2(@JvmField val a: List<n_2>) {
    @JvmField var ended: Boolean = false
}
