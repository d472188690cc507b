// Stand-in for the library source that app.camera.MultiRoleHandler kind 5 holds (no members called).
package A

class p_2
