// Stand-in for the library config that app.camera.MultiRoleHandler kind 5 holds (no members called).
package A

class k_2
