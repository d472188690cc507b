// Short and readable names of the Wire runtime (com.squareup.wire) used by the app's messages.
package V6

typealias g_2 = com.squareup.wire.FieldEncoding
typealias r_2 = com.squareup.wire.Syntax
typealias s_2 = com.squareup.wire.WireEnum
typealias FieldEncoding = com.squareup.wire.FieldEncoding
typealias Syntax = com.squareup.wire.Syntax
typealias ReverseProtoWriter = com.squareup.wire.ReverseProtoWriter
typealias Message<M, B> = com.squareup.wire.Message<M, B>
typealias ProtoAdapter<E> = n_2<E>
