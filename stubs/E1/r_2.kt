// Stand-in for media3's extractor input of app.camera.MultiRoleHandler kind 8 (no members called).
package E1

class r_2
