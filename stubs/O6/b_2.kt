// Stand-in for emoji2's config options of app.camera.MultiRoleHandler kind 19 (no members called).
package O6

class b_2
