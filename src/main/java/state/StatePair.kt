package state

/** Two values held together (the SFU client's producing and consuming transport states). */
class StatePair(val kind: Int, val first: Any?, val second: Any?)
