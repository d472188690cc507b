// Short name of the future callback the surface processor nodes attach (Guava's FutureCallback, a
// real jar).
package app.future

typealias FutureListener = com.google.common.util.concurrent.FutureCallback<Any?>
