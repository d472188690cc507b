// Short name of the byte source the JSON reader decodes (okio's BufferedSource, a real jar).
package app.io

typealias ByteSource = okio.BufferedSource
