// Stand-in for the context holder whose CameraManager MultiTaskInvoker kind 22 looks up: X = the context.
package j7

import android.content.Context

class o_2(@JvmField val X: Context)
