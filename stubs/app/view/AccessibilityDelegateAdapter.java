// Stand-in for androidx.core's AccessibilityDelegateCompat.AccessibilityDelegateAdapter
// (Android-only library): the platform delegate of a compat delegate.
package app.view;

import android.view.View;

public final class AccessibilityDelegateAdapter extends View.AccessibilityDelegate {
    public final AccessibilityDelegateCompat compat;

    public AccessibilityDelegateAdapter(AccessibilityDelegateCompat compat) {
        this.compat = compat;
    }
}
