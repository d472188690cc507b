package network

/**
 * Where the network layer goes: the meeting API, the socket edge, the log endpoint and the
 * location services. "{domain}" stands for the domain the meeting was given. The defaults are the
 * hosts the clients have always built; a run or a test points them elsewhere (at a local
 * stand-in) before the clients are made.
 */
object NetworkSettings {
    @Volatile
    @JvmField
    var apiBaseUrl: String = "https://api.{domain}"

    /** The socket edge: scheme and host of the WebSocket; the path and query are added to it. */
    @Volatile
    @JvmField
    var socketEdgeUrl: String = "wss://{domain}"

    @Volatile
    @JvmField
    var logEndpoint: String = "https://api-silos.service.example/otel/logs"

    @Volatile
    @JvmField
    var locationUrl: String = "https://location.service.example"

    /** The legacy location service; the peer id is appended as a query parameter. */
    @Volatile
    @JvmField
    var legacyLocationUrl: String = "https://location-legacy.service.example/?token=YOUR_LOCATION_TOKEN"

    /** The feature-flag service that identify() posts to. */
    @Volatile
    @JvmField
    var featureFlagsUrl: String = "https://flags.service.example/identify"

    /** How long a socket request waits for its reply. */
    @Volatile
    @JvmField
    var requestTimeoutMillis: Long = 20_000L

    /** How long the socket waits for the server's next ping before it closes with 3002. */
    @Volatile
    @JvmField
    var pingTimeoutMillis: Long = 45_000L

    fun apiBaseUrl(domain: String): String = apiBaseUrl.replace("{domain}", domain)

    fun socketEdgeUrl(domain: String): String = socketEdgeUrl.replace("{domain}", domain)
}
