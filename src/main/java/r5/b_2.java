/*
 * Presents the slice of int array X from index Y up to but not including Z as a fixed-size List of
 * Integer. Reads, and writes through set, go straight to the shared array, and subList makes
 * another view over that array with shifted bounds.
 */
package r5;

import b5.u5_2;
import b5.Z5_2;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class b_2 extends AbstractList implements RandomAccess, Serializable {
    public final int[] X;
    public final int Y;
    public final int Z;

    /**
     * Bounds are stored unchecked, so callers must keep 0 <= from < to <= array.length, because
     * isEmpty always reports false and toString reads the first slot without checking size.
     */
    public b_2(int from, int to, int[] array) {
        this.X = array;
        this.Y = from;
        this.Z = to;
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final boolean contains(Object obj) {
        // A -1 result from Z5_2.d counts as absent, and non-Integer arguments are never contained.
        return (obj instanceof Integer) && Z5_2.d(((Integer) obj).intValue(), this.Y, this.Z, this.X) != -1;
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof b_2) {
            b_2 other = (b_2) obj;
            int size = size();
            if (other.size() != size) {
                return false;
            }
            // Two b_2 views are compared by offset into their own arrays, so slices at different
            // positions, or of different arrays, can be equal.
            for (int i = 0; i < size; i++) {
                int value = this.X[this.Y + i];
                int otherValue = other.X[other.Y + i];
                if (value != otherValue) {
                    return false;
                }
            }
            return true;
        }
        return super.equals(obj);
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object get(int i) {
        u5_2.c(i, size());
        return Integer.valueOf(this.X[this.Y + i]);
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int hashCode() {
        int hash = 1;
        // This matches the List hashCode contract for Integer elements, so the view hashes like an
        // equal ArrayList; for example, elements [1, 2] give 994.
        for (int index = this.Y; index < this.Z; index++) {
            hash = (hash * 31) + this.X[index];
        }
        return hash;
    }

    @Override // java.util.AbstractList, java.util.List
    public final int indexOf(Object obj) {
        int found;
        if ((obj instanceof Integer) && (found = Z5_2.d(((Integer) obj).intValue(), this.Y, this.Z, this.X)) >= 0) {
            // Converts an array position to a view index: with Y = 2, a hit at position 5 returns
            // 3.
            return found - this.Y;
        }
        return -1;
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final boolean isEmpty() {
        return false;
    }

    @Override // java.util.AbstractList, java.util.List
    public final int lastIndexOf(Object obj) {
        if (obj instanceof Integer) {
            int value = ((Integer) obj).intValue();
            int from = this.Y;
            int found = -1;
            // Scans backward from Z - 1 so the first hit is the last occurrence; with Y = 2, Z = 6
            // and the value at positions 3 and 5, it returns 3.
            for (int index = this.Z - 1; index >= from; index--) {
                if (this.X[index] == value) {
                    found = index;
                    break;
                }
            }
            if (found >= 0) {
                return found - from;
            }
            return -1;
        }
        return -1;
    }

    @Override // java.util.AbstractList, java.util.List
    public final Object set(int i, Object obj) {
        Integer num = (Integer) obj;
        u5_2.c(i, size());
        int position = this.Y + i;
        int[] values = this.X;
        int previous = values[position];
        // A null argument throws NullPointerException here, after the old value is read but before
        // the array is changed.
        num.getClass();
        values[position] = num.intValue();
        return Integer.valueOf(previous);
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int size() {
        return this.Z - this.Y;
    }

    @Override // java.util.AbstractList, java.util.List
    public final List subList(int fromIndex, int toIndex) {
        u5_2.e(fromIndex, toIndex, size());
        // An empty range returns Collections.EMPTY_LIST instead of a view, which keeps every b_2
        // non-empty.
        if (fromIndex == toIndex) {
            return Collections.EMPTY_LIST;
        }
        int from = this.Y;
        // The new view shares X; with Y = 2, subList(1, 3) covers array positions 3 up to 5
        // exclusive.
        return new b_2(from + fromIndex, from + toIndex, this.X);
    }

    @Override // java.util.AbstractCollection
    public final String toString() {
        StringBuilder sb = new StringBuilder(size() * 5);
        sb.append('[');
        int[] values = this.X;
        int from = this.Y;
        sb.append(values[from]);
        for (int index = from + 1; index < this.Z; index++) {
            sb.append(", ");
            sb.append(values[index]);
        }
        sb.append(']');
        return sb.toString();
    }
}
