/*
 * Static helpers that bridge platform versions for view insets and accessibility: each checks
 * Build.VERSION.SDK_INT and calls a version-specific helper on newer platforms, or falls back to
 * reflection or a view tag on older ones. A state description is stored under a view tag and
 * tracked by the shared attachListener, whose visibilities map records whether each described view
 * was shown. sendAccessibilityStateChanged reads the same tag to build announcements. The
 * reflected field and the reflectionFailed flag are static, shared by every call and not locked.
 */
package app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import java.lang.reflect.Field;
import java.util.List;

public abstract class ViewAccessibilityUtils {
   /**
    * One listener instance serves every view given a state description; each such view keeps an
    * entry in its visibilities map until the description is set to null.
    */
   public static final AttachStateListener attachListener = new AttachStateListener();
   /**
    * Kept after the first successful lookup, so later calls skip getDeclaredField.
    */
   public static Field accessibilityDelegateField;
   /**
    * Once true, getAccessibilityDelegate stops trying reflection and returns null below API 29 for
    * the rest of the process.
    */
   public static boolean reflectionFailed;

   /**
    * Converts the compat insets to platform insets and does nothing if that gives null; otherwise
    * the view applies them through the API 30 helper on 30 and up, else the API 21 helper.
    */
   public static void applyWindowInsets(View view, WindowInsetsCompat insetsCompat) {
      int sdk = Build.VERSION.SDK_INT;
      WindowInsets insets = insetsCompat.toWindowInsets();
      if (insets != null) {
         WindowInsets applied;
         if (sdk >= 30) {
            applied = WindowInsetsApi30.applyInsets(view, insets);
         } else {
            applied = WindowInsetsApi21.applyInsets(view, insets);
         }

         // Writes back only a changed result; for example, a view that returns the insets it
         // received causes no write.
         if (!applied.equals(insets)) {
            WindowInsetsCompat.setWindowInsets(view, applied);
         }
      }

   }

   /**
    * API 29 and up use the platform helper; below that the result is null when the field holds no
    * AccessibilityDelegate or reflection has ever failed.
    */
   public static View.AccessibilityDelegate getAccessibilityDelegate(View view) {
      if (Build.VERSION.SDK_INT >= 29) {
         return AccessibilityDelegateApi29.getDelegate(view);
      }

      // Older platforms expose the delegate only through the private field.
      if (!reflectionFailed) {
         try {
            if (accessibilityDelegateField == null) {
               // Looked up only while the cache is empty; setAccessible is what lets the read
               // below reach a private field.
               accessibilityDelegateField = View.class.getDeclaredField("mAccessibilityDelegate");
               accessibilityDelegateField.setAccessible(true);
            }

            Object delegate = accessibilityDelegateField.get(view);
            if (delegate instanceof View.AccessibilityDelegate) {
               return (View.AccessibilityDelegate) delegate;
            }

            return null;
         } catch (Throwable e) {
            // Any Throwable, such as a missing field, sets the flag for the whole process, so this
            // and later calls on older platforms return null.
            reflectionFailed = true;
         }
      }

      return null;
   }

   /**
    * Forwards to the API 29 helper with 0 as the last argument; on older platforms the call does
    * nothing.
    */
   public static void initTypedAttributes(final View view, Context context, int[] styleable, AttributeSet attrs, TypedArray typedArray, int defStyleAttr) {
      if (Build.VERSION.SDK_INT >= 29) {
         AccessibilityDelegateApi29.initTypedAttributes(view, context, styleable, attrs, typedArray, defStyleAttr, 0);
      }

   }

   /**
    * Does nothing while accessibility is off. Otherwise it takes the first of three paths that
    * applies: an event sent from the view for a live region or an announcement, a window-state
    * event sent through the manager when changeType is 32, or a subtree notification to the
    * parent.
    */
   public static void sendAccessibilityStateChanged(View view, int changeType) {
      AccessibilityManager manager = (AccessibilityManager) view.getContext().getSystemService("accessibility");
      if (manager.isEnabled()) {
         int sdk = Build.VERSION.SDK_INT;
         CharSequence description;
         if (sdk >= 28) {
            description = ViewTooltipApi28.getStateDescription(view);
         } else {
            // Below 28 the description comes from the view tag that setStateDescription writes; a
            // tag that is not text counts as none.
            Object tag = view.getTag(2131296466);
            if (tag instanceof CharSequence) {
               description = (CharSequence) tag;
            } else {
               description = null;
            }
         }

         boolean announce;
         // Announcing needs a description and a view that is shown in a window whose visibility is
         // 0, View.VISIBLE.
         if (description != null && view.isShown() && view.getWindowVisibility() == 0) {
            announce = true;
         } else {
            announce = false;
         }

         // A non-zero live region mode or an announcement sends from the view itself; for example,
         // a described, visible view sends type 32 carrying its description, while a live-region
         // view with no description sends 2048 with no added text.
         if (view.getAccessibilityLiveRegion() != 0 || announce) {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            // 32 is a window state change, 2048 a window content change
            event.setEventType(announce ? 32 : 2048);
            event.setContentChangeTypes(changeType);
            if (announce) {
               List<CharSequence> text = event.getText();
               CharSequence current = null;
               if (sdk >= 28) {
                  current = ViewTooltipApi28.getStateDescription(view);
               } else {
                  Object tag = view.getTag(2131296466);
                  if (tag instanceof CharSequence) {
                     current = (CharSequence) tag;
                  }
               }

               text.add(current);
               // Raises auto (0) to yes (1) so the announcing view counts as important for
               // accessibility.
               if (view.getImportantForAccessibility() == 0) {
                  view.setImportantForAccessibility(1);
               }
            }

            view.sendAccessibilityEventUnchecked(event);
            return;
         }

         // Reached only with no live region and no announcement; 32 is AccessibilityEvent's
         // pane-disappeared content change, sent through the manager as a window-state event that
         // the view fills in itself.
         if (changeType == 32) {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            view.onInitializeAccessibilityEvent(event);
            event.setEventType(32);
            event.setContentChangeTypes(changeType);
            event.setSource(view);
            view.onPopulateAccessibilityEvent(event);
            List<CharSequence> text = event.getText();
            CharSequence current = null;
            if (sdk >= 28) {
               current = ViewTooltipApi28.getStateDescription(view);
            } else {
               Object tag = view.getTag(2131296466);
               if (tag instanceof CharSequence) {
                  current = (CharSequence) tag;
               }
            }

            text.add(current);
            manager.sendAccessibilityEvent(event);
            return;
         }

         // Any other change goes to the parent, and a view with no parent gets nothing; a parent
         // lacking this method throws AbstractMethodError, which is logged and swallowed so the
         // call still returns.
         if (view.getParent() != null) {
            try {
               view.getParent().notifySubtreeAccessibilityStateChanged(view, view, changeType);
            } catch (AbstractMethodError e) {
               StringBuilder message = new StringBuilder();
               message.append(view.getParent().getClass().getSimpleName());
               message.append(" does not fully implement ViewParent");
               Log.e("ViewCompat", message.toString(), e);
            }
         }
      }

   }

   /**
    * A null argument while an adapter is installed puts in a fresh default compat delegate instead
    * of clearing; null over anything else clears the platform delegate. importantForAccessibility
    * is raised from auto to yes whenever it is auto.
    */
   public static void setAccessibilityDelegate(View view, AccessibilityDelegateCompat delegateCompat) {
      AccessibilityDelegateCompat target;
      if (delegateCompat == null && getAccessibilityDelegate(view) instanceof AccessibilityDelegateAdapter) {
         target = new AccessibilityDelegateCompat();
      } else {
         target = delegateCompat;
      }

      if (view.getImportantForAccessibility() == 0) {
         view.setImportantForAccessibility(1);
      }

      View.AccessibilityDelegate delegate;
      // A null target clears the platform delegate on the view.
      if (target == null) {
         delegate = null;
      } else {
         delegate = target.delegate;
      }

      view.setAccessibilityDelegate(delegate);
   }

   /**
    * Non-null text registers the shared listener for attach changes and, if the view is attached,
    * for layout changes; null removes the view's map entry and both listeners.
    */
   public static void setStateDescription(View view, CharSequence description) {
      (new ViewTagKey(2131296466, CharSequence.class, 8, 28, 0)).set(view, description);
      AttachStateListener listener = attachListener;
      if (description != null) {
         // Records the view's current visibility with the same shown-and-window-visible test that
         // the announcement check uses.
         listener.visibilities.put(view, view.isShown() && view.getWindowVisibility() == 0);
         view.addOnAttachStateChangeListener(listener);
         // A detached view gets no layout listener here, only the attach-state listener.
         if (view.isAttachedToWindow()) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
         }
      } else {
         listener.visibilities.remove(view);
         view.removeOnAttachStateChangeListener(listener);
         view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
      }

   }
}
