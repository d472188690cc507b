// Short name of Play services' BeginSignInResult (an Android-only library): X = its pending intent.
package com.google.android.gms.auth.api.identity

import android.app.PendingIntent

class i(@JvmField val X: PendingIntent)
