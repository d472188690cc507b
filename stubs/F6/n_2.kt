// Short name of a transcoder pipeline Step: release() frees what it holds.
package F6

interface n_2 {
    fun release()
}
