// Stand-in for the library source of app.camera.MultiRoleHandler kind 2 (no members called).
package A7

class b_2
