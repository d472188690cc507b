/*
 * Immutable holder for one message value, with data-class equality and copy.
 */
package app.plugin2

data class PluginMessage(val message: T8.A_2)
