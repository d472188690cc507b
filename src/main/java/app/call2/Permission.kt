/*
 * Pairs a permission type with its grant state, which defaults to not granted.
 */
package app.call2

data class Permission(val type: PermissionType, val isGranted: Boolean = false)
