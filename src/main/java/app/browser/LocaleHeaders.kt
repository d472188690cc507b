package app.browser

import android.os.LocaleList

/** The Accept-Language a browser tab is opened with. */
object LocaleHeaders {
    /**
     * The language tag of the user's first preferred locale (e.g. "en-US"), or null when the
     * device lists none.
     */
    @JvmStatic
    fun acceptLanguage(): String? {
        val locales = LocaleList.getAdjustedDefault()
        return if (locales.size() > 0) locales.get(0).toLanguageTag() else null
    }
}
