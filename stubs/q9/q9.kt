// Short names of okio used by the app's files.
package q9

typealias j_2 = okio.ByteString
typealias g_2 = okio.Buffer
