// Stand-in for androidx.credentials' hidden activity that runs a Play services sign-in intent (an
// Android-only library): only its class is referenced.
package androidx.credentials.playservices.controllers.identityauth

import android.app.Activity

class HiddenActivity : Activity()
