// Short names of kotlinx-serialization's encoding used by the app's files, handed on to the library.
package R8

typealias c_2 = kotlinx.serialization.encoding.Decoder
typealias d_2 = kotlinx.serialization.encoding.Encoder
