// Stand-in for AndroidX FragmentManagerViewModel: f = removeRetainedFragment.
package U0

class O_2 {
    @JvmField val retained = HashMap<String, t_2>()

    fun f(fragment: t_2) {
        retained.remove(fragment.i0)
    }
}
