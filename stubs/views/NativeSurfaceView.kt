// Stand-in for a plugin's SurfaceView whose surface callbacks do nothing (Android view).
package views

import android.content.Context
import android.view.SurfaceView

open class NativeSurfaceView(context: Context) : SurfaceView(context)
