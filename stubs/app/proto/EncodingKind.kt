// Short name of Wire's field encoding (Maven Central: com.squareup.wire:wire-runtime).
package app.proto

typealias EncodingKind = com.squareup.wire.FieldEncoding
