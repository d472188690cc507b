package org.chromium.support_lib_boundary;

/** Stand-in for the WebView support-library boundary of WebSettings: the setters the app calls. */
public interface WebSettingsBoundaryInterface {
    void setPaymentRequestEnabled(boolean enabled);
}
