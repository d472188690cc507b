// Stand-in for an obfuscated Kotlin stdlib internal that app.camera.ResultCallback takes as its
// input; no member of it is used in the tree.
package kotlin.jvm.internal;

public class e_2 {
}
