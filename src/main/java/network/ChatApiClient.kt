package network

/**
 * The chat's HTTP client, made by the meeting controller with the meeting API's base URL; the
 * chat repository makes its calls against [apiBaseUrl].
 */
class ChatApiClient(val apiBaseUrl: String)
