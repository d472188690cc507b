// Stand-in for the record plugin's permission callback: answers the pending result.
package V5

class a_2(private val result: x7.p_2) {
    fun a(granted: Boolean) = result.b(granted)
}
