// Stand-in for media3's extractor output of app.camera.MultiRoleHandler kind 8 (no members called).
package E1

class v_2
