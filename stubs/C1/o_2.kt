// Stand-in for the dialog listener of app.camera.MultiRoleHandler kind 11 (no members called).
package C1

interface o_2
