/*
 * One Parcelable creator serves four saved-state types, chosen by kind: 0 restores the
 * EmptySavedState singleton, 1 builds a WidgetState, 2 a PanelState and any other value a
 * LayoutState. Both createFromParcel overloads dispatch the same way, and the overload without a
 * loader passes null as the class loader. newArray returns a typed array of the matching class, so
 * callers get, for example, a PanelState[] for kind 2.
 */
package app.view.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.layout.LayoutState;
import app.widget.PanelState;
import app.widget.WidgetState;

public final class ParcelCreator implements Parcelable.ClassLoaderCreator {
   public final int kind;

   public ParcelCreator(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object createFromParcel(Parcel in, ClassLoader loader) {
      switch (this.kind) {
         case 0:
            // Reading the super state consumes it from the parcel; a non-null value throws
            // IllegalStateException because the shared singleton cannot hold one.
            Parcelable superState = in.readParcelable(loader);
            if (superState != null) {
               throw new IllegalStateException("superState must be null");
            }
            return EmptySavedState.INSTANCE;
         case 1:
            return new WidgetState(in, loader);
         case 2:
            return new PanelState(in, loader);
         default:
            return new LayoutState(in, loader);
      }
   }

   @Override
   public final Object[] newArray(int size) {
      switch (this.kind) {
         case 0:
            return new EmptySavedState[size];
         case 1:
            return new WidgetState[size];
         case 2:
            return new PanelState[size];
         default:
            return new LayoutState[size];
      }
   }

   @Override
   public final Object createFromParcel(Parcel in) {
      switch (this.kind) {
         case 0:
            // This applies the same super-state check as the loader overload, but reads with a
            // null class loader.
            Parcelable superState = in.readParcelable(null);
            if (superState != null) {
               throw new IllegalStateException("superState must be null");
            }
            return EmptySavedState.INSTANCE;
         case 1:
            return new WidgetState(in, null);
         case 2:
            return new PanelState(in, null);
         default:
            return new LayoutState(in, null);
      }
   }
}
