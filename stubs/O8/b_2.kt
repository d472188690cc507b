// Short name of kotlinx-serialization's ObjectSerializer as the app's files build it: b_2(object,
// class annotations), named after the object's class.
package O8

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.ObjectSerializer

fun <T : Any> b_2(objectInstance: T, classAnnotations: Array<Annotation>): KSerializer<T> =
    ObjectSerializer(objectInstance::class.java.name, objectInstance, classAnnotations)
