/*
 * Holds one message string and is one kind of JwtResult.
 */
package app.result

class Message(@JvmField val message: String) : JwtResult {

}
