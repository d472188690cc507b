package app.platform3

import android.content.pm.PackageInstaller
import androidx.annotation.RequiresApi

/** API 31 install-session settings, kept apart so older versions never load them. */
@RequiresApi(31)
object MetricsApiHelper {
    /** An update of this app by itself asks for no confirmation where Android allows that. */
    @JvmStatic
    fun applyRequireUserAction(params: PackageInstaller.SessionParams) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
    }
}
