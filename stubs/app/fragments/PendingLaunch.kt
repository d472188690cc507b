// Stand-in for androidx.fragment's LaunchedFragmentInfo (an Android-only library): the fragment
// (by its who id) that launched a request.
package app.fragments

class PendingLaunch(val who: String, val requestCode: Int)
