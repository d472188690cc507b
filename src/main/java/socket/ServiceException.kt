/*
 * Runtime error carrying a numeric code; request throws it with code 1 on timeout.
 */
package socket

class ServiceException(override val message: String, val code: Int) : RuntimeException(message)
