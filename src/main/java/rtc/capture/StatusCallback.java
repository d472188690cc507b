/*
 * Single-method listener that receives status updates as strings.
 */
package rtc.capture;

public interface StatusCallback {
    void onStatus(String status);
}
