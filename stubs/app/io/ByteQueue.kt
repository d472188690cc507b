// Short name of an in-memory byte source (okio's Buffer, a real jar).
package app.io

typealias ByteQueue = okio.Buffer
