// Short name of kotlinx-serialization's SealedClassSerializer (name, base class, subclasses,
// their serializers, class annotations), handed on to the library.
package app.serialization

typealias SealedSerializer<T> = kotlinx.serialization.SealedClassSerializer<T>
