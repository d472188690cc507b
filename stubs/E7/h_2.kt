// Stand-in for the sign-in plugin's credential error types.
package E7

enum class h_2 {
    CANCELED,
    INTERRUPTED,
    PROVIDER_CONFIGURATION_ISSUE,
    UNSUPPORTED,
    NO_CREDENTIAL,
    UNEXPECTED_CREDENTIAL_TYPE,
    UNKNOWN,
}
