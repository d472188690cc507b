// Stand-in for the event a StateListener receives (library internal): a name and its data.
package events

data class ListenerEvent(val name: String, val data: Any? = null)
