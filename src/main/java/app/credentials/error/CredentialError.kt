package app.credentials.error

/** A credential failure handed to a request's callback: its type name and message. */
class CredentialError(@JvmField val type: String, @JvmField val message: String?)
