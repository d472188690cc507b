// Short name of the Kotlin standard library's EmptyList.
package collections

object EmptyItems : List<Nothing> by emptyList()
