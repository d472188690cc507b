package D8

import app.functions.p_2

/**
 * Function reference to createSegment: builds a new segment with the given id after the previous one.
 */
class f_2(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    kotlin.jvm.internal.j_2(arity, owner, name, signature, flags), p_2<Long, j_2?, j_2> {

    /**
     * Each call builds a new j_2 from id and rawProto. Nothing is kept between calls.
     */
    override fun invoke(id: Long, rawProto: j_2?): j_2 {
        // Read only for its side effect on class i; the value is not used.
        i.a
        val tagged = j_2(id, rawProto, 0)
        return tagged
    }

    companion object {
        /**
         * Arity 2 matches the two invoke parameters. J in the descriptor is the JVM code for long.
         */
        @JvmField
        val X = f_2(
            2,
            i::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
            1
        )
    }
}
