/*
 * Table from StageType ordinal to positions 1 to 3 for the on-stage, approved and requested types;
 * any other StageType constant, or one missing at runtime, stays 0.
 */
package app.call2;

import app.room.StageType;

public abstract class StageTypeMap {
   public static final int[] $SwitchMap$app$proto$StageType;

   static {
      int[] mapping = new int[StageType.values().length];
      try {
         mapping[StageType.STAGE_TYPE_ON_STAGE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[StageType.STAGE_TYPE_APPROVED_STAGE.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[StageType.STAGE_TYPE_REQUESTED_STAGE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      $SwitchMap$app$proto$StageType = mapping;
   }
}
