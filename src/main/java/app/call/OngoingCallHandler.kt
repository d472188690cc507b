/*
 * Serves the app's ongoing-call platform channel. Calls arriving by method name start or stop the
 * foreground call service, ask for the call's runtime permissions, toggle a keep-awake window
 * flag, and describe or dismiss the picture-in-picture call window. The same class also takes
 * other roles, each chosen by a constructor that fills only its own group of fields: forwarding
 * connection status to a manager, caching media-source suppliers per content type, and holding the
 * parameters of one channel request. Other lateinit fields stay unset, so each method works only
 * on an instance built by the constructor that fills the fields it reads; onMethodCall, for one,
 * needs the activity constructor.
 */
package app.call

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.rtsp.RtspMediaSource
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import app.platform3.CallControl
import app.platform3.CallPictureInPicture
import app.platform3.ChannelActionDispatcher
import app.platform3.WindowFlagRunnable
import calls.ChannelCall
import channels.NamedChannel
import client.ApiClient
import com.mindupload.app.MainActivity
import com.mindupload.app.OngoingCallService
import compat.ServiceStarter
import config.LoaderSettings
import connection.ProgressCallbacks
import datasource.DataFactory
import dispatch.PostedTask
import extractor.ExtractorSetFactory
import handlers.CallHandler
import host.HostBinding
import messaging.Messenger
import permission.PermissionHelper
import provider.SourceProvider
import replies.Consumer
import source.FactorySupplier
import source.MediaSourceFactory
import status.ConnectionStatus
import util.ReflectiveSupplier
import util.StringBuilderUtils

class OngoingCallHandler : ProgressCallbacks, CallHandler {

    /**
     * Set only by the connection constructor; onReport and forwardStatus use it with connectionKey
     * to reach the manager's handler and its connection map.
     */
    lateinit var manager: ConnectionManager
    var client: ApiClient? = null
    lateinit var connectionKey: ConnectionKey

    lateinit var extractorFactory: ExtractorSetFactory
    lateinit var loaderSettings: LoaderSettings
    /**
     * Maps a content type to its supplier and is filled lazily by loadSupplier, so each type's
     * supplier is built once per instance.
     */
    lateinit var suppliers: HashMap<Int, SourceProvider>
    lateinit var factoryCache: HashMap<Any, Any>
    lateinit var dataFactory: DataFactory
    /**
     * True only on instances built by the extractor constructor.
     */
    var enabled = false

    /**
     * This field and the five after it are filled only by the request constructor and stay null or
     * false otherwise.
     */
    var requestChannel: NamedChannel? = null
    var requestContext: Context? = null
    var primaryText: String? = null
    var pendingReply: Consumer? = null
    var requestFlag = false
    var secondaryText: String? = null

    lateinit var activity: MainActivity
    private lateinit var context: Context
    lateinit var channel: NamedChannel
    lateinit var pictureInPicture: CallPictureInPicture

    /** Answers to a running permission request asked over this channel. */
    var pendingResult: Consumer? = null
    /**
     * Records whether the camera was last wanted: true from the activity constructor until a
     * requestPermissions call sets it from its camera argument.
     */
    var cameraAllowed = false

    constructor(manager: ConnectionManager, client: ApiClient?, connectionKey: ConnectionKey) {
        this.manager = manager
        this.client = client
        this.connectionKey = connectionKey
    }

    /**
     * OngoingCallService.actionListener is a single assignment, so the last instance built this
     * way is the one that receives the service's actions.
     */
    constructor(activity: MainActivity, binaryMessenger: Messenger) {
        this.activity = activity
        context = activity
        channel = NamedChannel(binaryMessenger, "com.mindupload.app/ongoing_call")
        cameraAllowed = true
        // The window helper and the service each get a dispatcher wrapping this handler, told
        // apart by the integer argument 0 or 1.
        pictureInPicture = CallPictureInPicture(activity, ChannelActionDispatcher(this, 0))
        channel.setHandler(this)

        OngoingCallService.actionListener = ChannelActionDispatcher(this, 1)
    }

    constructor(
        channel: NamedChannel?,
        host: HostBinding?,
        context: Context?,
        primaryText: String?,
        reply: Consumer?,
        flag: Boolean,
        secondaryText: String?,
    ) {
        requestChannel = channel
        requestContext = context
        this.primaryText = primaryText
        pendingReply = reply
        requestFlag = flag
        this.secondaryText = secondaryText
    }

    constructor(extractorFactory: ExtractorSetFactory, loaderSettings: LoaderSettings) {
        this.extractorFactory = extractorFactory
        this.loaderSettings = loaderSettings
        suppliers = HashMap()
        factoryCache = HashMap()
        enabled = true
    }

    override fun onReport(status: ConnectionStatus) {
        // The status is not handled on the reporting thread; a task is posted to the manager's
        // handler and runs later in that handler's queue.
        manager.handler.post(PostedTask(this, status, 1, false))
    }

    /** Returns the supplier for a content type, creating and caching it on first use. */
    fun loadSupplier(contentType: Int): SourceProvider {
        // A cache hit returns the same supplier instance, so the when below runs only on the first
        // request for a type.
        val cached = suppliers[contentType]
        if (cached != null) {
            return cached
        }
        // Types 0 to 2 wrap the DASH, SmoothStreaming and HLS factories with dataFactory, type 3
        // wraps RTSP without it, and type 4 passes this handler with the argument 3; for example
        // contentType 2 yields an HLS FactorySupplier tagged 2.
        val supplier: SourceProvider =
            when (contentType) {
                0 -> FactorySupplier(
                    DashMediaSource.Factory::class.java.asSubclass(MediaSourceFactory::class.java),
                    dataFactory,
                    0,
                )
                1 -> FactorySupplier(
                    SsMediaSource.Factory::class.java.asSubclass(MediaSourceFactory::class.java),
                    dataFactory,
                    1,
                )
                2 -> FactorySupplier(
                    HlsMediaSource.Factory::class.java.asSubclass(MediaSourceFactory::class.java),
                    dataFactory,
                    2,
                )
                3 -> ReflectiveSupplier(
                    3,
                    RtspMediaSource.Factory::class.java.asSubclass(MediaSourceFactory::class.java),
                )
                4 -> FactorySupplier(this, dataFactory, 3)
                else -> throw IllegalArgumentException(
                    StringBuilderUtils.appendNumber(contentType, "Unrecognized contentType: "),
                )
            }
        // Stored only after a successful build, so an unrecognized type throws on every call and
        // leaves the map unchanged.
        suppliers[contentType] = supplier
        return supplier
    }

    fun forwardStatus(status: ConnectionStatus) {
        // A key with no entry is ignored silently: the lookup yields null and the safe call skips
        // handleStatus.
        manager.connections[connectionKey]?.handleStatus(status)
    }

    override fun onMethodCall(call: ChannelCall, result: Consumer) {
        // Every branch answers result exactly once, except requestPermissions, which may hand
        // result to pendingResult to be answered later.
        when (call.method as String?) {
            "closeItsOwnWindow" -> {
                val callActivity = pictureInPicture.activity
                // The window counts as on screen only while the helper reports paused and the
                // activity is neither finishing nor destroyed; otherwise nothing changes and false
                // is returned.
                val onScreen = pictureInPicture.isPaused &&
                    !callActivity.isFinishing &&
                    !callActivity.isDestroyed
                if (onScreen) {
                    // Cleared before the relaunch is tried and left cleared even if startActivity
                    // throws.
                    pictureInPicture.isActive = false
                    try {
                        //An intent to the activity that is already running brings it forward
                        val toForeground =
                            Intent(callActivity, callActivity.javaClass)
                                .addFlags(
                                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP,
                                )
                        callActivity.startActivity(toForeground)
                        // Set only after startActivity returns without throwing.
                        pictureInPicture.pipEntryPending = true
                    } catch (e: RuntimeException) {
                        Log.w("CallPictureInPicture", "Could not take the call window down", e)
                        // Returns early so the success at the end of the branch is not sent a
                        // second time.
                        result.success(false)
                        return
                    }
                }
                result.success(onScreen)
            }

            //Stops the ongoing call service.
            "stop" -> {
                // The reply goes out right after stopService returns; it does not wait for the
                // service to finish stopping.
                OngoingCallService.currentNotification = null
                context.stopService(Intent(context, OngoingCallService::class.java))

                result.success(null)
            }

            //Starts the ongoing call service with the notification's texts.
            "start" -> {
                // Missing or null arguments fall back to these defaults, so the intent always
                // carries all three extras.
                val title = call.argument("title") as String? ?: "Call Companion"
                val body = call.argument("body") as String? ?: ""
                val channelName = call.argument("channel_name") as String? ?: ""

                val serviceIntent =
                    Intent(context, OngoingCallService::class.java).apply {
                        putExtra("notification_title", title)
                        putExtra("notification_body", body)
                        putExtra("notification_channel_name", channelName)
                    }

                try {
                    // From API 26 the service is started as a foreground service through
                    // ServiceStarter; older versions use startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ServiceStarter.startForegroundService(context, serviceIntent)
                    } else {
                        context.startService(serviceIntent)
                    }
                } catch (e: IllegalStateException) {
                    // A refused start is only logged, and the reply below is the same whether or
                    // not the start succeeded.
                    Log.w("OngoingCallService", "Could not start the ongoing call service", e)
                }

                result.success(null)
            }

            //Asks for the permissions the call needs that are not granted yet.
            "requestPermissions" -> {
                // The camera is wanted unless the argument is exactly false, so an absent argument
                // asks for it.
                val camera = call.argument("camera") != false
                cameraAllowed = camera

                // On API 33 with the camera wanted, the list is CAMERA, RECORD_AUDIO,
                // BLUETOOTH_CONNECT and POST_NOTIFICATIONS; on API 30 without the camera it is
                // only RECORD_AUDIO.
                val needed = mutableListOf<String>()
                if (camera) needed.add(Manifest.permission.CAMERA)
                needed.add(Manifest.permission.RECORD_AUDIO)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    needed.add(Manifest.permission.BLUETOOTH_CONNECT)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    needed.add(Manifest.permission.POST_NOTIFICATIONS)
                }

                val missing =
                    needed.filter {
                        PermissionHelper.checkPermission(context, it) !=
                            PackageManager.PERMISSION_GRANTED
                    }

                // With nothing missing, or with another request already held in pendingResult, the
                // current status is returned at once instead of starting a second system request.
                if (missing.isEmpty()) {
                    result.success(buildPermissionStatus(camera))
                } else if (pendingResult != null) {
                    result.success(buildPermissionStatus(camera))
                } else {
                    // Held for the answer to request code 4791; while it is set, later calls take
                    // the immediate branch above.
                    pendingResult = result
                    PermissionHelper.requestPermissions(
                        activity,
                        missing.toTypedArray(),
                        4791,
                    )
                }
            }

            //Keeps the screen awake or lets it sleep.
            "setScreenAwake" -> {
                // Only an exact true keeps the screen awake. The flag change is queued on the UI
                // thread, so the null reply can be sent before it is applied.
                val awake = call.argument("awake") == true
                activity.runOnUiThread(
                    WindowFlagRunnable(awake, this),
                )

                result.success(null)
            }

            "describeCall" -> {
                // Only an exact true allows the own-window mode; an absent argument turns it off.
                pictureInPicture.isActive = call.argument("mayShowInItsOwnWindow") == true

                // Anything that wasn't reported counts as on.
                val micOn = call.argument("microphone") != false
                val camOn = call.argument("camera") != false

                // An absent list gives no controls, and entries with a missing or empty name or a
                // missing label are logged and dropped; a list of three with one unnamed entry
                // yields two controls.
                val controls =
                    (call.argument("controls") as List<Map<String, String>>?)
                        ?.mapNotNull { entry ->
                            val name = entry["control"]
                            val label = entry["label"]
                            if (name.isNullOrEmpty() || label == null) {
                                Log.w(
                                    "OngoingCallChannel",
                                    "A call control arrived with no name or no label",
                                )
                                null
                            } else {
                                CallControl(
                                    control = name,
                                    label = label,
                                )
                            }
                        }
                        ?: emptyList()

                pictureInPicture.isMicrophoneEnabled = micOn
                pictureInPicture.isCameraEnabled = camOn
                pictureInPicture.controls = controls

                // Refresh the window's parameters while it is shown.
                if (pictureInPicture.isPaused &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ) {
                    // setPictureInPictureParams needs API 26, and a failure is only logged, so the
                    // reply is still a null success.
                    try {
                        pictureInPicture.activity.setPictureInPictureParams(
                            pictureInPicture.buildPipParams(video = camOn),
                        )
                    } catch (e: IllegalStateException) {
                        Log.w("CallPictureInPicture", "Could not update the call window", e)
                    }
                }

                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    /**
     * Reads the current grants, not the outcome of a request. Camera is reported true only when it
     * was asked for and granted, so a false camera argument gives false even when CAMERA is
     * granted, while microphone always reflects RECORD_AUDIO.
     */
    fun buildPermissionStatus(camera: Boolean): Map<String, Boolean> {
        val microphone =
            PermissionHelper.checkPermission(
                activity,
                Manifest.permission.RECORD_AUDIO,
            ) == PackageManager.PERMISSION_GRANTED

        val cameraGranted =
            camera && PermissionHelper.checkPermission(
                activity,
                Manifest.permission.CAMERA,
            ) == PackageManager.PERMISSION_GRANTED

        return mapOf(
            "microphone" to microphone,
            "camera" to cameraGranted,
        )
    }
}
