/*
 * Wraps an int array as a value with element-wise equals, hashCode and toString, and Y holds the
 * array length taken at construction.
 */
package r5;

import b5.u5_2;

import java.io.Serializable;

public final class a_2 implements Serializable {
    public static final int Z = 0;
    public final int[] X;
    public final int Y;

    static {
        new a_2(new int[0]);
    }

    public a_2(int[] array) {
        int length = array.length;
        // The array reference is kept, not copied, so later writes to the caller's array change
        // this object's equality, hash and text.
        this.X = array;
        this.Y = length;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof a_2) {
            a_2 other = (a_2) obj;
            int otherLength = other.Y;
            int length = this.Y;
            // Arrays of different lengths are unequal without any element being read; equal
            // lengths are compared index by index, stopping at the first mismatch.
            if (length == otherLength) {
                for (int index = 0; index < length; index++) {
                    u5_2.c(index, length);
                    int value = this.X[index];
                    u5_2.c(index, other.Y);
                    if (value != other.X[index]) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        for (int index = 0; index < this.Y; index++) {
            // This is the same 31-based fold as Arrays.hashCode: for [1, 2] it gives (1*31+1)*31+2
            // = 994.
            hash = (hash * 31) + this.X[index];
        }
        return hash;
    }

    @Override
    public final String toString() {
        int length = this.Y;
        if (length == 0) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder(length * 5);
        sb.append('[');
        int[] values = this.X;
        sb.append(values[0]);
        for (int index = 1; index < length; index++) {
            sb.append(", ");
            sb.append(values[index]);
        }
        sb.append(']');
        return sb.toString();
    }
}
