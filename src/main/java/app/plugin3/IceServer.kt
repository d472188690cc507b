/*
 * Configuration for one ICE server. TLS certificate policy defaults to secure, and the ALPN and
 * curve lists are optional.
 */
package app.plugin3

data class IceServer(
    val urls: List<String>,
    val username: String,
    val password: String,
    val tlsCertPolicy: TlsCertPolicy = TlsCertPolicy.TlsCertPolicySecure,
    val hostname: String = "",
    val tlsAlpnProtocols: List<String>? = null,
    val tlsEllipticCurves: List<String>? = null
)
