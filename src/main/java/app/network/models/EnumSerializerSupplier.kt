package app.network.models

import S8.Z_2

/**
 * The enum serializers of the network models, by LazySerializerFactory's kinds: 0
 * BorderRadiusType, 1 BorderWidthType, 11 WaitingRoomType. A function object handed to lazy();
 * the name tables pair by index with the enums' values().
 */
class EnumSerializerSupplier(@JvmField val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> Z_2.e(
                "com.mireto.dorrador.network.models.BorderRadiusType",
                BorderRadiusType.values(),
                arrayOf("rounded", "sharp", "extra-rounded", "circular"),
                arrayOf(null, null, null, null),
            )
            1 -> Z_2.e(
                "com.mireto.dorrador.network.models.BorderWidthType",
                BorderWidthType.values(),
                arrayOf("none", "thin", "fat"),
                arrayOf(null, null, null),
            )
            // ON_PRIVILEGED_USER_ENTRY keeps its own name and also accepts the two alternatives.
            11 -> Z_2.e(
                "com.mireto.dorrador.network.models.WaitingRoomType",
                WaitingRoomType.values(),
                arrayOf("SKIP", "ON_ACCEPT", "SKIP_ON_ACCEPT", null),
                arrayOf(
                    null,
                    null,
                    null,
                    arrayOf<Annotation>(
                        JsonNamesAnnotation(2, arrayOf("SKIP_ON_PRIVILEGED_USER_ENTRY", "ON_PRIVILEGED_USER_ENTRY")),
                    ),
                ),
            )
            else -> throw IllegalArgumentException("No enum serializer of kind $kind")
        }
    }
}
