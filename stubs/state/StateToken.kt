// Placeholder the i.kt hub (LoudnessCodecController wrapper, kind 19) uses for its state marker.
package state

enum class StateToken { INITIAL, RELEASED }
