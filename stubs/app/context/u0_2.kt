// Stand-in for the coroutine parent of app.camera.MultiRoleHandler kind 4 (no members called).
package app.context

class u0_2
