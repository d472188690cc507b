// Stand-in for Credential Manager's GetCredentialResponse: a = the credential.
package x0

class n_2(@JvmField val a: Any?)
