// Short name of androidx.core's ContextCompat (the stand-in androidx.core.content.ContextCompat).
package app.compat

typealias PermissionCompat = androidx.core.content.ContextCompat
