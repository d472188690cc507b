// Stand-in for Firebase encoders' FieldDescriptor: (name, annotation properties by type).
package K5

class c_2(
    @JvmField val a: String,
    @JvmField val b: Map<Class<out java.lang.annotation.Annotation>, java.lang.annotation.Annotation>,
)
