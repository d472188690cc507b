// Short name of the Wire runtime's EnumConstantNotFoundException: X is the unknown value.
package V6

import kotlin.reflect.KClass

class m_2(@JvmField val X: Int, type: KClass<*>?) :
    IllegalArgumentException("Unknown enum tag $X for ${type?.java?.name}")
