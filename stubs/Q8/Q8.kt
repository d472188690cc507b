// Short names of kotlinx-serialization's descriptors used by the app's files, handed on to the library.
package Q8

typealias g_2 = kotlinx.serialization.descriptors.SerialDescriptor

/** kotlinx-serialization's SerialDescriptorImpl as the lambda groups read it: f element names, g element descriptors. */
class h_2(
    @JvmField val f: Array<String>,
    @JvmField val g: Array<g_2>,
    // app/dispatch (MultiTaskInvoker kind 12): k = the type parameters' descriptors.
    @JvmField val k: Array<g_2> = emptyArray(),
)
