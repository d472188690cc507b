// Stand-in for the library list that app.camera.MultiRoleHandler kind 8 builds.
package b1

class l_2
