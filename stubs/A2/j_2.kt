// Short name of androidx.webkit's WebSettingsAdapter over a WebSettings boundary (kind 1: the
// payment-request setting). s = set the setting; with a null boundary (the no-op adapter) calls do
// nothing.
package A2

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface

open class j_2(@JvmField val kind: Int, @JvmField val boundary: WebSettingsBoundaryInterface?) {
    fun s(enabled: Boolean) {
        boundary?.setPaymentRequestEnabled(enabled)
    }
}
