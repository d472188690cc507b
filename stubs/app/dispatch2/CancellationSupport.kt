// Stand-in for the credential flows' cancellation helper holder (Android-only library internal):
// only its companion is referenced.
package app.dispatch2

class CancellationSupport {
    companion object
}
