// Stand-in for AndroidX FragmentStateManager: c = its fragment.
package U0

class T_2(@JvmField val c: t_2)
