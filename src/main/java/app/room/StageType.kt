/*
 * Enumerates stage states with fixed integer codes 0 to 4. Its adapter is built with PROTO_3 and
 * STAGE_TYPE_UNSPECIFIED.
 */
package app.room

enum class StageType(override val `value`: Int) : V6.s_2 {
  STAGE_TYPE_UNSPECIFIED(0),
  STAGE_TYPE_ON_STAGE(1),
  STAGE_TYPE_APPROVED_STAGE(2),
  STAGE_TYPE_REQUESTED_STAGE(3),
  STAGE_TYPE_OFF_STAGE(4),
  ;

  companion object {
    @JvmField
    val ADAPTER: V6.n_2<StageType> = StageTypeAdapter(StageType::class, V6.r_2.PROTO_3,
        STAGE_TYPE_UNSPECIFIED)
  }
}
