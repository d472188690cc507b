// Short names of kotlin.reflect used by the app's files, handed on to the library.
package n8

typealias d_2 = kotlin.reflect.KClass<*>
