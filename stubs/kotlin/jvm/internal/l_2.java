// Short name of the Kotlin runtime's array iterator (kotlin.jvm.internal.ArrayIteratorKt.iterator):
// g = an iterator over the array's elements in order.
package kotlin.jvm.internal;

import java.util.Arrays;
import java.util.Iterator;

public final class l_2 {
    private l_2() {
    }

    public static <T> Iterator<T> g(T[] array) {
        return Arrays.asList(array).iterator();
    }
}
