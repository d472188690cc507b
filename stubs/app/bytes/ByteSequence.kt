// Short name of okio's ByteString (the unknown fields a Wire message reader returns).
package app.bytes

typealias ByteSequence = okio.ByteString
