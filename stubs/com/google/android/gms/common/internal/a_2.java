// Stand-in for Play services' BaseGmsClient (an Android-only library), short-named: i() returns the
// connected remote service.
package com.google.android.gms.common.internal;

public abstract class a_2 {
    public abstract Object i();
}
