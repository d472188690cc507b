// CameraX SessionConfig with feature groups: d preferred features in priority order, e use cases,
// g required features.
package H

class m0_2(
    @JvmField val e: List<M0>,
    @JvmField val g: Set<I.b_2> = emptySet(),
    @JvmField val d: List<I.b_2> = emptyList(),
) {
    override fun toString(): String = "SessionConfig(useCases=$e, requiredFeatures=$g, preferredFeatures=$d)"
}
