// Stand-in for the library factory of app.camera.MultiRoleHandler kind 9 (no members called).
package F2

class b_2
