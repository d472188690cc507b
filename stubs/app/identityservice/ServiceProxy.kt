// Stand-in for Play services' binder proxy base (an Android-only library): sends a prepared Parcel
// as a transaction to the remote binder, checks the reply for an exception and recycles both.
package app.identityservice

import android.os.IBinder
import android.os.Parcel

open class ServiceProxy(private val remote: IBinder) : IdentityCredentialService {
    override fun asBinder(): IBinder = remote

    fun transact(data: Parcel, code: Int) {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}
