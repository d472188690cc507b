// Stand-in for androidx.activity's ActivityResultRegistry (an Android-only library): the maps a
// launcher's key is registered in.
package app.activity

import android.os.Bundle

class ResultRegistry {
    val requestCodeToKey = HashMap<Int, String>()
    val keyToRequestCode = HashMap<String, Int>()
    val keyToLifecycleContainers = HashMap<String, Any?>()
    val keyToCallback = HashMap<String, Any?>()
    val launchedKeys = ArrayList<String>()
    val parsedPendingResults = HashMap<String, Any?>()
    val pendingResults = Bundle()
}
