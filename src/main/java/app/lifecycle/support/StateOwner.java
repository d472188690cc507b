/*
 * Extends u_2 with a single accessor for the owner's current ViewState.
 */
package app.lifecycle.support;

import androidx.lifecycle.u_2;

public interface StateOwner extends u_2 {

   public ViewState getState();
}
