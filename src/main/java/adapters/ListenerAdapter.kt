package adapters

import com.google.android.gms.tasks.OnSuccessListener

/** A task listener picked by [kind]: 19 passes the result to [target], a function of one argument. */
class ListenerAdapter(private val kind: Int, private val target: Any?) : OnSuccessListener<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        when (kind) {
            19 -> (target as (Any?) -> Unit).invoke(result)
            else -> throw IllegalArgumentException("ListenerAdapter kind $kind")
        }
    }
}
