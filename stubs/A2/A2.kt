// Readable name of the Wire runtime's ProtoWriter used by the app's plugin messages.
package A2

typealias ProtoWriter = com.squareup.wire.ProtoWriter
