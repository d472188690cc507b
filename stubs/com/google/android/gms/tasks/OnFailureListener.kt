// Stand-in for Play services' task failure listener.
package com.google.android.gms.tasks

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}
