// Stand-in for Play services' OnCompleteListener.
package g5

interface d_2<T> {
    fun onComplete(task: i<T>)
}
