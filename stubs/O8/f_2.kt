// Short name of the app's PolymorphicSerializer as MultiTaskInvoker kind 10 builds its descriptor.
package O8

internal typealias f_2 = app.serialization.PolymorphicSerializer
