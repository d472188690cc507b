// Stand-in for an unidentified library's request, handed to a RequestHandler's delegate
// (CallbackHandler kind 2).
package request

open class Request
