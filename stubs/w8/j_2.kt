// kotlinx.coroutines Flow, short name.
package w8

interface j_2 : flows.SourceFlow
