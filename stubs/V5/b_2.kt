// Stand-in for the record plugin's stop callback: answers the pending result with the output path.
package V5

class b_2(private val result: x7.p_2, private val kind: Int) {
    fun a(path: String?) = result.b(path)
}
