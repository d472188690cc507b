// Short name of datatransport's Dagger Factory (a Provider of a new instance on each get).
package p4

interface b_2 : P7.a_2 {
    override fun get(): Any
}
