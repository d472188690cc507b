// Short name of Guava's ImmutableList.of(): the empty list.
package collections

object SettingsList {
    @JvmField
    val EMPTY = ParticipantController(emptyList())
}
