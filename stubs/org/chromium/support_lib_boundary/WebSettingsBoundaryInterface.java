// Stand-in for androidx.webkit's boundary interfaces (an Android-only library): the WebView
// settings toggles that the app sets.
package org.chromium.support_lib_boundary;

public interface WebSettingsBoundaryInterface {
    void setPaymentRequestEnabled(boolean enabled);
}
