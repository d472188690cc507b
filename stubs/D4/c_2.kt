// Stand-in for Play services' availability client: a = the minimum apk version it needs.
package D4

interface c_2 {
    fun a(): Int
}
