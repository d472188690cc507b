// Short names of kotlinx-datetime's serializers used by the app's files, handed on to the library.
package K8

typealias b_2 = kotlinx.datetime.serializers.InstantIso8601Serializer
