// Thin name for a Kotlin class reference.
package reflection

import kotlin.reflect.KClass

typealias ClassRef = KClass<Any>
