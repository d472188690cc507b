// Stand-in for Credential Manager's CustomCredential: a = its type.
package x0

class k_2(@JvmField val a: String)
