// Short names of kotlinx-serialization's core used by the app's files, handed on to the library.
package O8

typealias c_2<T> = kotlinx.serialization.KSerializer<T>
typealias j_2 = kotlinx.serialization.Serializable
internal typealias o_2 = kotlinx.serialization.UnknownFieldException
