/*
 * Plugin close, launch and ACL-edit flags with an untyped configuration map.
 */
package app.permissions

data class PluginPermissions(
    val canClose: Boolean,
    val canLaunch: Boolean,
    val canEditAcl: Boolean = false,
    val config: Map<String, Any?>,
)
