// Stand-in for the library handler that app.camera.MultiRoleHandler kind 2 installs on its target
// (a kind and its owner; the short name A2.q_2 serves the Wire writer wrapper).
package A2

class KindHandler(@JvmField val kind: Int, @JvmField val owner: Any?)
