// Stand-in for androidx.fragment's FragmentManager (an Android-only library): the queue of pending
// permission launches and the store that finds fragments by their who id.
package app.fragments

import java.util.ArrayDeque

class FragmentHost {
    val pendingPermissionRequests = ArrayDeque<PendingLaunch>()
    val fragmentStore = FragmentStore()
}

class FragmentStore {
    private val fragments = HashMap<String, Any>()

    fun add(who: String, fragment: Any) {
        fragments[who] = fragment
    }

    fun findFragmentByWho(who: String): Any? = fragments[who]
}
