// Stand-in for androidx.fragment's FragmentManager (an Android-only library): the queue of pending
// permission launches and the store that finds fragments by their who id.
package app.fragments

import java.util.ArrayDeque

class FragmentHost {
    val pendingPermissionRequests = ArrayDeque<PendingLaunch>()
    val fragmentStore = FragmentStore()
}

class FragmentStore {
    private val fragments = HashMap<String, U0.t_2>()

    fun add(who: String, fragment: U0.t_2) {
        fragments[who] = fragment
    }

    fun findFragmentByWho(who: String): U0.t_2? = fragments[who]
}
