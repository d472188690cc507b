// Stand-ins for Play services' auth and identity API clients and their binder services (an
// Android-only library): a call obtains a parcel, writes its arguments and transacts a code.
package app.identity

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import app.binder.BaseBinderStub
import app.tasks.TaskSource

// The auth (sign-in) API a call completes its task for.
class AuthApi

// The identity-credential API a call completes its task for.
class CredentialApi

// A remote service: obtainParcel starts with the interface token; transact is ServiceProxy's.
open class ServiceStub(remote: IBinder, private val descriptor: String) : app.identityservice.ServiceProxy(remote) {
    fun obtainParcel(): Parcel {
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(descriptor)
        return parcel
    }
}

class AuthServiceStub(remote: IBinder = Binder()) :
    ServiceStub(remote, "com.google.android.gms.auth.api.identity.internal.IAuthorizationService")

class CredentialServiceStub(remote: IBinder = Binder()) :
    ServiceStub(remote, "com.google.android.gms.auth.api.identity.internal.ISignInService")

// The status-only callback binder of a revoke (kind 1) or clear-token (kind 2) call.
class StatusCallback(val api: Any, val task: TaskSource, val callKind: Int) : BaseBinderStub(callKind)

// The response callback binder of an authorization or credential call.
class ResponseCallback(val api: Any, val task: TaskSource, val callKind: Int = 0) : BaseBinderStub(callKind)
