package app.models

/**
 * A preset's permission level (allowed, not allowed, may request), as the bridge reads the stage
 * and screen-share permissions.
 */
typealias Permission = app.call2.PermissionStatus
