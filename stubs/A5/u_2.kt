// Stand-in for the emoji2 metadata source that app.camera.MultiRoleHandler kind 19 holds (no members called).
package A5

class u_2
