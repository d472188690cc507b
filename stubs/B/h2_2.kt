// Stand-in for the share plugin's holder as MultiTaskInvoker kind 17 reads it: X = the
// application context, Y = the attached activity (null when none).
package B

import android.app.Activity
import android.content.Context

class h2_2(@JvmField val X: Context, @JvmField var Y: Activity?)
