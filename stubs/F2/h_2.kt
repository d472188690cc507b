// Stand-in for the library interface that app.camera.MultiRoleHandler implements (no members).
package F2

interface h_2
