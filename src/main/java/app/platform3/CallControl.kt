/*
 * Pairs a call control name with the label shown for it.
 */
package app.platform3

data class CallControl(val control: String, val label: String) {
    override fun toString(): String = "CallControlToOffer(control=$control, label=$label)"
}
