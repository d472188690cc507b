// Stand-in for Media3's comparator lambdas; kind 12 = BaseUrlExclusionList.compareBaseUrl
// (priority, then service location).
package B1

class c_2(private val kind: Int) : Comparator<Any?> {
    override fun compare(first: Any?, second: Any?): Int {
        val a = first as m1.b_2
        val b = second as m1.b_2
        val byPriority = Integer.compare(a.c, b.c)
        return if (byPriority != 0) byPriority else a.b.compareTo(b.b)
    }
}
