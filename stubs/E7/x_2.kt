// Stand-in for the sign-in plugin's Google ID token fields: id, id token, display name, family name
// or "", given name, phone number, profile picture uri.
package E7

data class x_2(
    @JvmField val a: String?,
    @JvmField val b: String?,
    @JvmField val c: String?,
    @JvmField val d: String,
    @JvmField val e: String?,
    @JvmField val f: String?,
    @JvmField val g: String?,
)
