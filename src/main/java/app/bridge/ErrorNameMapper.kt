package app.bridge

import core.SdkError

/** Names an error of one feature for the Flutter side. */
abstract class ErrorNameMapper {
    abstract fun toName(error: SdkError): String
}
