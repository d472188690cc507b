/*
 * A static initializer fills the table once when the class loads, numbering WAITING, ACCEPTED,
 * REJECTED and NONE from 1 to 4.
 */
package app.events2;

import app.waitlist.WaitListStatus;

// Maps WaitListStatus ordinals to switch case labels.
public abstract class SessionStatusMap {
    public static final int[] $SwitchMap$approval$ApprovalStatus;

    static {
        int[] cases = new int[WaitListStatus.values().length];
        try {
            // Each assignment has its own catch, so a constant missing at run time leaves its slot
            // at 0 while the others are still filled.
            cases[WaitListStatus.WAITING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            cases[WaitListStatus.ACCEPTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            cases[WaitListStatus.REJECTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            cases[WaitListStatus.NONE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$approval$ApprovalStatus = cases;
    }
}
