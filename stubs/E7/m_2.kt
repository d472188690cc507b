// Stand-in for the sign-in plugin's result callback.
package E7

fun interface m_2 {
    operator fun invoke(result: Result<Any?>)
}
