// Short names of the Kotlin standard library used by the app's files, handed on to it.
package Q7

typealias e_2<T> = Lazy<T>
typealias g_2 = LazyThreadSafetyMode
typealias i<A, B> = Pair<A, B>
