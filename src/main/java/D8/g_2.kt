package D8

import app.functions.p_2

/**
 * Function reference to createSegment, same as [f_2].
 */
class g_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    kotlin.jvm.internal.j_2(arity, owner, name, signature, flags), p_2<Long, j_2?, j_2> {

    /**
     * Returns a new j_2 on every call, built the same way as in f_2.
     */
    override fun invoke(id: Long, rawProto: j_2?): j_2 {
        // Read only for its side effect on class i; the value is not used.
        i.a
        return j_2(id, rawProto, 0)
    }

    companion object {
        /**
         * Arity 2 matches the two invoke parameters. J in the descriptor is the JVM long.
         */
        @JvmField
        val X = g_2(
            2,
            i::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1
        )
    }
}
