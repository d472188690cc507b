/*
 * Field-free ScopeOptions exposed as the DEFAULT singleton, whose equals and hashCode treat all
 * instances as one value.
 */
package auth;

import options.ScopeOptions;

import util.ObjectUtils;

import java.util.Arrays;

public final class DefaultScopeOptions implements ScopeOptions {
    public static final DefaultScopeOptions DEFAULT = new DefaultScopeOptions();

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DefaultScopeOptions)) {
            return false;
        }
        // Each comparison is between two nulls, so any two DefaultScopeOptions instances compare
        // equal.
        return ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null)
                && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Hashes a fixed nine-slot array of FALSE and null values, so every instance gets one
        // code, matching equals.
        Object[] values = new Object[9];
        Boolean flag = Boolean.FALSE;
        values[0] = flag;
        values[1] = flag;
        values[2] = null;
        values[3] = flag;
        values[4] = flag;
        values[5] = null;
        values[6] = null;
        values[7] = null;
        values[8] = null;
        return Arrays.hashCode(values);
    }
}
