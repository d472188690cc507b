// Stand-in for the sign-in plugin: Z = the credential to Google ID token conversion.
package E7

class r_2(@JvmField val Z: (Any?) -> Any?)
