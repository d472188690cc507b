/*
 * Table from the WebRTC Logging.Severity ordinal to switch positions 1 to 5, in the order error,
 * warning, info, verbose, none. The array length follows the library's constant count, and any
 * constant not listed here, or missing at runtime, keeps position 0.
 */
package app.call2;

import dorrador.org.webrtc.Logging;

public abstract class LoggingSeverityMap {
   public static final int[] $SwitchMap$dorrador$org$webrtc$Logging$Severity;

   static {
      int[] mapping = new int[Logging.Severity.values().length];
      try {
         mapping[Logging.Severity.LS_ERROR.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[Logging.Severity.LS_WARNING.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[Logging.Severity.LS_INFO.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[Logging.Severity.LS_VERBOSE.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         mapping[Logging.Severity.LS_NONE.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      $SwitchMap$dorrador$org$webrtc$Logging$Severity = mapping;
   }
}
