// Short name of kotlinx-serialization's ObjectSerializer as the app's files build it: b_2(object,
// class annotations), named after the object's class; c holds the class annotations that its
// descriptor carries.
package O8

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

class b_2<T : Any>(objectInstance: T, classAnnotations: Array<Annotation>) :
    KSerializer<T> by ObjectSerializer(objectInstance::class.java.name, objectInstance, classAnnotations) {
    @JvmField
    val c: List<Annotation> = classAnnotations.asList()
}
