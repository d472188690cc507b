// Stand-in for androidx.core's AccessibilityDelegateCompat (Android-only library): delegate is the
// platform delegate that hands on to it.
package app.view;

import android.view.View;

public class AccessibilityDelegateCompat {
    public final View.AccessibilityDelegate delegate = new AccessibilityDelegateAdapter(this);
}
