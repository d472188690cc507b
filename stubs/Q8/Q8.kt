// Short names of kotlinx-serialization's descriptors used by the app's files, handed on to the library.
package Q8

typealias g_2 = kotlinx.serialization.descriptors.SerialDescriptor
