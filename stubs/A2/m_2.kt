// Short name of androidx.webkit's WebViewFeatureInternal: d = the payment-request feature;
// b = whether the WebView in use supports it (only when the WebView support library glue is there).
package A2

class m_2(@JvmField val name: String) {
    fun b(): Boolean = n_2.a.Y != null

    companion object {
        @JvmField
        val d: m_2 = m_2("PAYMENT_REQUEST")
    }
}
