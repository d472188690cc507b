package app.core.util;

import time.format.ParseAction;

/**
 * Adapts a ParseAction to Callback; apply ignores name and returns value boxed as an Integer.
 */
public final class ActionInvoker implements Callback {
   public final ParseAction action;

   public ActionInvoker(ParseAction action) {
      this.action = action;
   }

   // Runs the action on the context and hands back the value unchanged.
   @Override
   public final Object apply(ParseContext context, String name, int value) {
      this.action.invoke(context);
      return value;
   }
}
