// Stand-in for Play services' BasePendingResult: c = force a failure with the status unless ready.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Status;

public abstract class BasePendingResult<R> {
    public abstract void c(Status status);
}
