// Stand-in for the coroutine library's select instance as RegisterSelectOnJoinFunction sees it.
package app.sync

interface TrackProducer
