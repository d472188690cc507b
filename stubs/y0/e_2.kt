// Stand-in for Credential Manager's GetCredentialException and the subclasses
// app.camera.MultiRoleHandler maps: c_2 cancelled, f_2 interrupted, g_2 provider configuration,
// h_2 unsupported, i no credential.
package y0

open class e_2(message: String?) : Exception(message)

class c_2(message: String?) : e_2(message)

class f_2(message: String?) : e_2(message)

class g_2(message: String?) : e_2(message)

class h_2(message: String?) : e_2(message)

class i(message: String?) : e_2(message)
