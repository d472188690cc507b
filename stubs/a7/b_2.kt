// Stand-in for the merged facade class the hub keeps in kind 26 (kind 15 and 16).
package a7

class b_2(private val kind: Int)
