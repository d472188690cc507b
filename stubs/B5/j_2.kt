// Stand-in for Tink's primitive class that app.camera.MultiRoleHandler indexes constructors by.
package B5

class j_2
