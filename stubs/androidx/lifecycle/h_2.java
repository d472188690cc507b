// Stand-in for androidx.lifecycle's GeneratedAdapter (annotation-processor output, none here).
package androidx.lifecycle;

public interface h_2 {
}
