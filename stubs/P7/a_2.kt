// Short name of javax.inject's Provider: get.
package P7

interface a_2 {
    fun get(): Any?
}
