/*
 * Runs one of two one-shot actions when a view attaches, picked by the constructor used. The
 * activity form keeps the activity weakly and passes its window token and the activity to the
 * sidecar's c. The view form wraps a D_2 built from this listener in an E_2 and registers that as
 * the view's draw listener. Each form unregisters itself on attach.
 */
package app.platform2

class WindowAttachListener : android.view.View.OnAttachStateChangeListener {
    // 0: hands the activity's window token to the sidecar, 1: installs a draw listener on the view
    val kind: Int
    val target: Any
    val reference: Any

    constructor(sidecar: I2.k_2, activity: android.app.Activity) {
        kind = 0
        target = sidecar
        reference = java.lang.ref.WeakReference(activity)
    }

    constructor(view: android.view.View, listener: io.flutter.plugin.platform.o_2) {
        kind = 1
        target = view
        reference = listener
    }

    private fun handleAttach(view: android.view.View) {}

    override fun onViewAttachedToWindow(view: android.view.View) {
        when (kind) {
            0 -> {
                view.removeOnAttachStateChangeListener(this)
                val activity = (reference as java.lang.ref.WeakReference<*>).get() as android.app.Activity?
                val token = activity?.window?.attributes?.token
                // Nothing is sent if the activity was collected or its window has no token yet.
                if (activity != null && token != null) {
                    (target as I2.k_2).c(token, activity)
                }
            }
            else -> {
                val v = target as android.view.View
                val drawListener = io.flutter.plugin.platform.D_2(0, this)
                val l = io.flutter.plugin.platform.E_2(v, drawListener)
                v.viewTreeObserver.addOnDrawListener(l)
                v.removeOnAttachStateChangeListener(this)
            }
        }
    }

    override fun onViewDetachedFromWindow(view: android.view.View) {}
}
