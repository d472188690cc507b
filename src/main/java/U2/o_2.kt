package U2

/**
 * Something sent to Flutter as a map: f = the map.
 */
interface o_2 {
    fun f(): Map<String, Any?>
}
