// Stand-in for the library holder that app.camera.MultiRoleHandler kind 8 builds over its list.
package b1

class m_2(@JvmField val list: l_2)
