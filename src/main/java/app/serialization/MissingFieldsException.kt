/*
 * SerializationException that also records the names of fields missing from decoded input.
 */
package app.serialization

import kotlinx.serialization.SerializationException

internal class MissingFieldsException(val missingFields: List<String>, message: String?, cause: MissingFieldsException?) : SerializationException(message, cause) {
}
