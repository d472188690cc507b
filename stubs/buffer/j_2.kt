// Short and readable names of okio's ByteString used by the app's files.
package buffer

typealias j_2 = okio.ByteString
typealias ByteString = okio.ByteString
