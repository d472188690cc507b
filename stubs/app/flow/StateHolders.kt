// Stand-in for a library factory of atomic state holders.
package app.flow

object StateHolders {
    @JvmStatic
    fun holderOf(initial: Any?): AtomicStateHolder = AtomicStateHolder(initial)
}
