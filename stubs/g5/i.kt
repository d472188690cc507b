// Stand-in for Play services' Task.
package g5

open class i<T>
