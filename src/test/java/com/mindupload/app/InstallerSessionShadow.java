package com.mindupload.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's install session, except that commit answers as Android does for an app that may
 * not install silently: the status receiver first gets STATUS_PENDING_USER_ACTION with the
 * confirmation to show; the user's answer comes later through {@link #finish}. (Robolectric's own
 * commit reports success at once, with no EXTRA_STATUS in the status intent.)
 */
@Implements(PackageInstaller.Session.class)
public class InstallerSessionShadow extends ShadowPackageInstaller.ShadowSession {
    private static IntentSender statusReceiver;

    @Implementation
    @Override
    protected void commit(IntentSender receiver) {
        statusReceiver = receiver;
        send(new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, new Intent("android.content.pm.action.CONFIRM_INSTALL")));
    }

    /**
     * The installer's last word on the latest session: a failure first ends the session (its
     * callbacks get onFinished(false)), then the status receiver gets the status.
     */
    static void finish(Context context, int status) {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        int sessionId = 0;
        for (PackageInstaller.SessionInfo session : installer.getAllSessions()) {
            sessionId = Math.max(sessionId, session.getSessionId());
        }
        if (status != PackageInstaller.STATUS_SUCCESS) shadowOf(installer).setSessionFails(sessionId);
        send(new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId));
    }

    private static void send(Intent fillIn) {
        try {
            statusReceiver.sendIntent(RuntimeEnvironment.getApplication(), 0, fillIn, null, null);
        } catch (IntentSender.SendIntentException e) {
            throw new IllegalStateException(e);
        }
    }
}
