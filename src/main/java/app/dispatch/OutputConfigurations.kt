/*
 * Groups all outputs, the deferred and surface maps, and an optional postview output into one data
 * value compared by content.
 */
package app.dispatch

public data class OutputConfigurations(
  val all: ArrayList<*>,
  val deferred: LinkedHashMap<*, *>,
  val postviewOutput: OutputConfigurationHolder?,
  val outputSurfaceMap: LinkedHashMap<*, *>,
)
