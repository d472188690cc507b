// Stand-in for the owner of app.camera.MultiRoleHandler kind 22: b = run when the factory is made.
package R2

class a_2(@JvmField val b: () -> Unit)
