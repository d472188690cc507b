// Stand-in for the result holders merged into the hub: b = set the value, n = set an error
// (details, message).
package Y6

interface c_2 {
    fun b(value: Any?)

    fun n(details: Any?, message: String?)
}
