package org.chromium.support_lib_boundary;

import android.webkit.WebSettings;
import java.lang.reflect.InvocationHandler;

/** Stand-in for the WebView support-library converter from framework objects to boundary handlers. */
public interface WebkitToCompatConverterBoundaryInterface {
    InvocationHandler convertSettings(WebSettings settings);
}
