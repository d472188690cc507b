// Stand-in for androidx.window's WindowLayoutInfo (Android-only library): the display features
// of a window.
package layoutinfo;

import java.util.List;

public final class LayoutInfo {
    public final List displayFeatures;

    public LayoutInfo(List displayFeatures) {
        this.displayFeatures = displayFeatures;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LayoutInfo && ((LayoutInfo) other).displayFeatures.equals(displayFeatures);
    }

    @Override
    public int hashCode() {
        return displayFeatures.hashCode();
    }

    @Override
    public String toString() {
        // WindowLayoutInfo joins the features; this nests the list's own brackets too.
        return "WindowLayoutInfo{ DisplayFeatures[" + displayFeatures + "] }";
    }
}
