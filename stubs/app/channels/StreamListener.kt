// Stand-in for a Flutter plugin's stream handler whose cancel takes no arguments.
package app.channels

interface StreamListener {
    fun onListen(arguments: Any?, events: EventEmitter)

    fun onCancel()
}
