// Placeholder for the merged class the Flutter injector (i.kt kind 11) builds as ComponentHolder(25):
// the deferred-component and platform helpers the injector hands out; it only keeps its kind.
package platform

class ComponentHolder(@JvmField val kind: Int)
