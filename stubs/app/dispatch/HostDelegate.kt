// Stand-in for share_plus's Share delegate and a dual surface processor's host (library roles):
// share records the arguments; output is the node the processor adds its outputs to.
package app.dispatch

class HostDelegate {
    @JvmField
    var output: Any? = null
    val shared = ArrayList<Map<*, *>>()

    fun share(arguments: Map<*, *>) {
        shared.add(arguments)
    }
}
