package com.mindupload.app

import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.util.ReflectionHelpers

/**
 * The host's audio part of a run (Launch's line headset {plugged}): the outputs the audio manager
 * lists, the built-in earpiece (id 1) and speaker (id 2) and a wired headset (id 3) while plugged,
 * and the plug itself, the system's sticky ACTION_HEADSET_PLUG. The peers of a run share one
 * application, so its audio manager and its broadcasts: a headset plugged is plugged for each.
 */
object LocalAudio {
    private fun output(type: Int, id: Int): AudioDeviceInfo = AudioDeviceInfoBuilder.newBuilder().setType(type).build().also {
        ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(ReflectionHelpers.getField<Any>(it, "mPort"), "mHandle"), "mId", id)
    }

    @JvmStatic
    fun outputs(context: Context, headset: Boolean) {
        val outputs = listOfNotNull(
            output(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, 1),
            output(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, 2),
            if (headset) output(AudioDeviceInfo.TYPE_WIRED_HEADSET, 3) else null,
        )
        val audio = shadowOf(context.getSystemService(AudioManager::class.java))
        audio.setOutputDevices(outputs)
        audio.setAvailableCommunicationDevices(outputs)
    }

    @JvmStatic
    @Suppress("DEPRECATION")
    fun headset(activity: MainActivity, plugged: Boolean) {
        outputs(activity.application, plugged)
        activity.sendStickyBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", if (plugged) 1 else 0).putExtra("name", "Wired Headset"))
    }
}
