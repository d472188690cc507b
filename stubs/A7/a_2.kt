// Stand-in for the library instance held by app.camera.MultiRoleHandler's companion (no members called).
package A7

class a_2
