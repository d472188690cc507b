// Stand-in for the transcoder library's pipeline state holder (an Android library, not in the
// build): the value a step currently offers.
package sources

interface MediaInput {
    fun current(): Any?
}
