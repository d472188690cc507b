// Stand-in for the value that MultiTaskInvoker's fallback kind hands out; no member of it is used.
package x

open class n_2
