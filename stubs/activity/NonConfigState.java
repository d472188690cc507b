// Stand-in for androidx.activity's NonConfigurationInstances (Android-only library): what an
// activity keeps across a configuration change.
package activity;

import androidx.lifecycle.ViewModelStore;

public final class NonConfigState {
    public ViewModelStore viewModelStore;

    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }
}
