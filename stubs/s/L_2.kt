// Stand-in for camera2-pipe's combination checking methods.
package s

enum class L_2 {
    WITHOUT_FEATURE_COMBO,
    WITH_FEATURE_COMBO,
    WITHOUT_FEATURE_COMBO_FIRST_AND_THEN_WITH_IT,
}
