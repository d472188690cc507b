// Short name of the Kotlin standard library's Reflection: a = getOrCreateKotlinClass.
package kotlin.jvm.internal;

import kotlin.reflect.KClass;

public final class w_2 {
    private w_2() {
    }

    public static KClass a(Class javaClass) {
        return Reflection.getOrCreateKotlinClass(javaClass);
    }
}
