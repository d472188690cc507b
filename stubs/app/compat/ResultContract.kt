// Stand-in for androidx.activity's ActivityResultContract (an Android-only library).
package app.compat

open class ResultContract
