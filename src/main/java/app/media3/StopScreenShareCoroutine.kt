/*
 * Stops screen sharing on the client. Only when that call returns true does it also stop the
 * ScreenCaptureService through the application context.
 */
package app.media3

import android.content.Intent
import com.mireto.dorrador.media.ScreenCaptureService
import dorrador.org.webrtc.ApplicationContextProvider

internal suspend fun RealtimeSfuClient.stopScreenShareCoroutine(){
    val producer =stopScreenShare("Produce_Disconnected")
    if (producer){
        val applicationContext = ApplicationContextProvider.getApplicationContext()
            val serviceIntent =
                Intent(applicationContext, ScreenCaptureService::class.java)
            // Called with ?., so a null application context skips stopping the service.
            applicationContext?.stopService(serviceIntent)
    }
}
