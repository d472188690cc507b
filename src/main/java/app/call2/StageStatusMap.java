/*
 * Table from StageStatus ordinal to positions 1 to 4, in the order off stage, requested, accepted,
 * on stage. Each entry sits in its own try, so a missing constant leaves only its slot at 0.
 */
package app.call2;

import app.stage.StageStatus;

public abstract class StageStatusMap {
   public static final int[] $SwitchMap$app$stage$StageStatus;

   static {
      int[] mapping = new int[StageStatus.values().length];
      try {
         mapping[StageStatus.OFF_STAGE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[StageStatus.REQUESTED_TO_JOIN_STAGE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[StageStatus.ACCEPTED_TO_JOIN_STAGE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[StageStatus.ON_STAGE.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      $SwitchMap$app$stage$StageStatus = mapping;
   }
}
