// Stand-in for Play services' base binder stub (an Android-only library): a Binder that is its own
// interface.
package app.binder

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

open class BaseBinderStub(val kind: Int) : Binder(), IInterface {
    override fun asBinder(): IBinder = this
}
