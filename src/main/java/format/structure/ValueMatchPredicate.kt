/*
 * Accepts a value when the extractor's result equals the expected value under ==.
 */
package format.structure

class ValueMatchPredicate(
    private val expected: Any?,
    private val extractor: (Any?) -> Any?
) : Predicate<Any?> {
    override fun test(t: Any?): Boolean {
        return extractor(t) == expected
    }


}
