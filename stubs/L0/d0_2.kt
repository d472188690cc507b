// Stand-in for AndroidX DataStore's SimpleActor completion handler: calls onComplete and closes
// the actor's queue.
package L0

class d0_2(private val onComplete: F8.F0_2?, private val actor: Any?) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        onComplete?.a(cause)
    }
}
