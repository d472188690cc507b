// Stand-in for kotlinx.serialization's element-classifier lambda (library internal): the
// classifier of the first type argument, used to build array serializers.
package serializers

import kotlin.reflect.KClassifier
import kotlin.reflect.KType

class TypeArgumentProvider(val kind: Int, val types: List<*>) : () -> KClassifier? {
    override fun invoke(): KClassifier? = (types[0] as KType).classifier
}
