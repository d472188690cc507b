/*
 * Wraps one target object together with an integer kind, and implements many unrelated callback
 * and factory interfaces by casting target to the type each method needs and forwarding to it.
 * Each secondary constructor fixes the kind and builds or stores the target, while the kind-only
 * constructor looks the target up in initialTarget. Kind changes behavior only in equals, hashCode
 * and toString (kind 10 delegates to ResolutionInfo) and in attachCompleter (kind 17 versus the
 * rest). The other instance methods need a wrapper built with a matching target, since a mismatch
 * fails at the cast. Some methods mutate state held by the target, such as an atomic state holder,
 * a connection pool or a ticker's callback.
 */
package app.camera

import android.app.Activity
import android.graphics.Rect
import android.media.AudioAttributes
import android.os.Build
import android.os.Handler
import android.os.Parcel
import android.os.SystemClock
import android.util.Log
import android.util.Size
import androidx.media.AudioAttributesImpl
import androidx.media.AudioAttributesImplApi21
import app.activity.ResultListener
import app.buffers.DataBuffer
import app.bytes.ByteSequence
import app.calls.CallOptions
import app.calls.CallRequestOptions
import app.chains.ChainedFuture
import app.chains.FutureList
import app.channels.EventEmitter
import app.channels.StreamListener
import app.compat.Checks
import app.compat.PermissionCompat
import app.concurrent.TaskScheduler
import app.concurrent.WorkQueue
import app.connection.PooledConnection
import app.core.PooledConnections
import app.core.ResolutionInfo
import app.credentials.CredentialCallback
import app.crypto.EngineFactory
import app.defaults.EmptyValue
import app.encoding.CharsetConstants
import app.engines.EngineProvider
import app.errors.ClearCredentialError
import app.flow.AtomicStateHolder
import app.flow.StateHolders
import app.fragments.FragmentHost
import app.fragments.PendingLaunch
import app.frames.FrameCallback
import app.frames.FrameTicker
import app.futures.FutureCompleter
import app.futures.FutureResolver
import app.gms.RemoteTask
import app.identity.CredentialRequest
import app.identity.IdentityCredentialCallbackStub as IdentityCallbackStub
import app.identityservice.IdentityCredentialClient
import app.identityservice.IdentityCredentialService
import app.identityservice.ServiceProxy
import app.json.CharSource
import app.json.StreamCharReader
import app.parcels.ParcelHelper
import app.call2.Permission
import app.call2.PermissionType
import app.plugin.PluginException
import app.pools.ObjectPool
import app.properties.EnumProperty
import app.proto.EncodingKind
import app.proto.ProtoReaderDelegate
import app.scheduling.FrameScheduler
import app.serialization.NamedProperty
import app.source.MetadataSource
import app.state.IdleState
import app.state.PendingState
import app.state.ProcessState
import app.state.RankedState
import app.state.TerminalState
import app.util.IoUtils
import app.video.FrameListener
import app.video.RenderedFirstFrameTask
import app.video.VideoRenderer
import java.io.InputStream
import java.net.Socket
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import javax.crypto.NoSuchPaddingException
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface

class TaggedWrapper(val kind: Int, var target: Any?) : FrameListener, CredentialCallback, EngineFactory, NamedProperty, FutureResolver, RemoteTask, ResultListener, CharSource, StreamListener {
    constructor(activity: Activity) : this(6, activity)

    /**
     * Kind 23 wraps a ProtoReaderDelegate, which is the target that addField, beginMessage,
     * endMessage and skip forward to.
     */
    constructor(delegate: ProtoReaderDelegate) : this(23, delegate) {
        ArrayList<Any?>()
    }

    /**
     * Kind 10 wraps a ResolutionInfo, and equals, hashCode and toString check for exactly this
     * kind.
     */
    constructor(size: Size, cropRect: Rect, rotationDegrees: Int) : this(10, ResolutionInfo(size, cropRect, rotationDegrees))

    constructor(source: MetadataSource) : this(16, MetadataConfig(source))

    constructor(uuid: UUID, version: Int, data: ByteArray) : this(26, uuid)

    /**
     * Used for kinds whose target needs no arguments; initialTarget decides which value each kind
     * gets.
     */
    constructor(kind: Int) : this(kind, initialTarget(kind))

    /**
     * Kind 22 reads characters from the stream through a StreamCharReader using
     * CharsetConstants.DEFAULT, and read forwards to it.
     */
    constructor(stream: InputStream) : this(22, StreamCharReader(stream, CharsetConstants.DEFAULT))

    /**
     * Paired with onResult: target is a one-argument callback taking Result<Unit>. An error is
     * reported as a failure wrapping a PluginException with the ClearCredentialError message, and
     * a result is reported as success.
     */
    override fun onError(error: Any?) {
        val callback = target as (Result<Unit>) -> Unit
        callback(Result.failure(PluginException("Clear Failed", (error as ClearCredentialError).message)))
    }
    override fun read(buffer: CharArray, offset: Int, length: Int): Int = (target as StreamCharReader).read(buffer, offset, length)
    /**
     * A dropped frame is counted only while the renderer has an output surface, passing 0 and 1 to
     * updateDroppedCounters.
     */
    override fun onFrameDropped() {
        val renderer = target as VideoRenderer
        if (renderer.outputSurface != null) {
            renderer.updateDroppedCounters(0, 1)
        }
    }

    /**
     * Stores a string as its index in property.values shifted by backing.offset, and maps the
     * previously stored int back the same way. With values ["a", "b"] and offset 1, setting "b"
     * stores 2; if 1 was stored before, "a" is returned. An owner with nothing stored yet gives
     * null.
     */
    override fun replaceValue(owner: Any?, newValue: Any?): Any? {
        val value = newValue as String
        val property = target as EnumProperty
        val backing = property.backing
        val accessor = backing.accessor
        val values = property.values
        val previous = accessor.getAndSet(owner, values.indexOf(value) + backing.offset) as Int?
        if (previous != null) {
            return values[previous - backing.offset] as String
        }
        return null
    }

    fun addField(tag: Int, fieldEncoding: EncodingKind, value: Long?) {
        (target as ProtoReaderDelegate).addField(tag, fieldEncoding, value)
    }

    /**
     * For kind 10, equality and hashing both delegate to the wrapped ResolutionInfo so the two
     * stay consistent. Other kinds keep identity equality from Any.
     */
    override fun equals(other: Any?): Boolean {
        return when (kind) {
            10 -> (target as ResolutionInfo).equals(other)
            else -> super.equals(other)
        }
    }
    /**
     * Turns the result map into parallel arrays. Keys and values come from the same map, so index
     * i of each refers to the same permission, and true becomes 0 while false becomes -1.
     */
    override fun onPermissionResult(result: Any?) {
        val map = result as Map<String, Boolean>
        val fragmentHost = target as FragmentHost
        val permissions = map.keys.toTypedArray()
        val values = ArrayList(map.values)

        val permissionGrantResults = IntArray(values.size)
        for (i in values.indices) {
            permissionGrantResults[i] = if (values[i]) 0 else -1
        }

        // Results are matched to the oldest pending request first. If none is queued, or its
        // fragment is no longer found by who, the result is logged and dropped.
        val pendingRequest = fragmentHost.pendingPermissionRequests.pollFirst() as PendingLaunch?
        if (pendingRequest == null) {
            Log.w("FragmentManager", "No permissions were requested for $this")
            return
        }
        val who = pendingRequest.who
        val fragment = fragmentHost.fragmentStore.findFragmentByWho(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $who")
            return
        }
        fragment.onRequestPermissionsResult(pendingRequest.requestCode, permissions, permissionGrantResults)
    }
    /**
     * The returned token is what endMessage later receives, narrowed back to Int before being
     * passed on.
     */
    fun beginMessage(): Long {
        return (target as ProtoReaderDelegate).beginMessage()
    }
    override fun getName(): String {
        return (target as EnumProperty).name
    }

    fun buildAudioAttributes(): AudioAttributesImpl {
        return AudioAttributesImplApi21((target as AudioAttributes.Builder).build())
    }

    override fun hashCode(): Int {
        return when (kind) {
            10 -> (target as ResolutionInfo).hashCode()
            else -> super.hashCode()
        }
    }

    /**
     * Guarantees an "args" key exists, set to null when it was absent, and returns the same map
     * object that target holds.
     */
    fun argumentMap(): HashMap<*, *> {
        val map = target as HashMap<String, Any?>
        if (!map.containsKey("args")) {
            map["args"] = null
        }
        return map
    }

    fun endMessage(token: Long): ByteSequence {
        return (target as ProtoReaderDelegate).endMessage(token.toInt())
    }

    fun evictIdleConnections() {
        val pool = target as PooledConnections
        val iterator = (pool.connections as ConcurrentLinkedQueue<*>).iterator()
        while (iterator.hasNext()) {
            val connection = iterator.next() as PooledConnection
            var socket: Socket? = null
            // The emptiness check, the removal and the noNewExchanges flag happen together under
            // the connection's lock. Other code that locks the connection sees all three at once,
            // and the socket is only closed after the lock is released.
            synchronized(connection) {
                if (connection.calls.isEmpty()) {
                    iterator.remove()
                    connection.noNewExchanges = true
                    socket = connection.socket!!
                }
            }
            if (socket != null) {
                IoUtils.closeQuietly(socket!!)
            }
        }
        // Once no connections remain, any pending cleanup work on the queue is cancelled.
        if ((pool.connections as ConcurrentLinkedQueue<*>).isEmpty()) {
            (pool.cleanupQueue as WorkQueue).cancelAll()
        }
    }

    fun currentState(): ProcessState {
        return (target as AtomicStateHolder).current() as ProcessState
    }

    /**
     * Any argument that is not a number, null included, gives an interval of 33. The ticker's
     * previous callback is cancelled before a new one is registered. If registration throws, the
     * stream is ended and frameCallback is left unset.
     */
    override fun onListen(arguments: Any?, events: EventEmitter) {
        val ticker = target as FrameTicker
        val number = arguments as? Number
        val interval = number?.toLong() ?: 33L
        ticker.cancel()
        val callback = FrameCallback(events, interval)
        try {
            synchronized(FrameScheduler.LOCK) {
                FrameScheduler.CALLBACKS.add(callback)
            }
        } catch (e: Throwable) {
            events.endOfStream()
            return
        }
        ticker.frameCallback = callback
    }
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun create(algorithm: String): Any? {
        return (target as EngineProvider).getInstance(algorithm, null)
    }
    /**
     * Cancelling only stops the ticker; onListen does the same before each new registration.
     */
    override fun onCancel() { (target as FrameTicker).cancel() }
    /**
     * Nothing happens without an output surface. The first-frame task is posted with the current
     * elapsed-realtime time only when the dispatcher has a handler, but firstFrameRendered is set
     * either way.
     */
    override fun onFirstFrameRendered() {
        val renderer = target as VideoRenderer
        val surface = renderer.outputSurface
        if (surface != null) {
            val dispatcher = renderer.eventDispatcher
            val handler: Handler? = dispatcher.handler
            if (handler != null) {
                handler.post(RenderedFirstFrameTask(dispatcher, surface, SystemClock.elapsedRealtime(), 0))
            }
            renderer.firstFrameRendered = true
        }
    }

    override fun onResult(result: Any?) {
        val callback = target as (Result<Unit>) -> Unit
        callback(Result.success(Unit))
    }

    /**
     * checkSelfPermission returns 0 for a granted permission, so any other result counts as not
     * granted.
     */
    fun hasPermission(permission: Permission): Boolean {
        return (PermissionCompat.checkSelfPermission(target as Activity, permissionName(permission)) == 0)
    }

    fun skip(count: Int) {
        (target as ProtoReaderDelegate).skip(count)
    }
    fun setPaymentRequestEnabled(enabled: Boolean) {
        (target as WebSettingsBoundaryInterface).setPaymentRequestEnabled(enabled)
    }
    /**
     * A requested usage of 16 reaches the builder as 12, and every other value passes unchanged.
     * Returning this lets calls be chained before buildAudioAttributes.
     */
    fun setUsage(usage: Int): TaggedWrapper {
        val requested = usage
        (target as AudioAttributes.Builder).setUsage(
            when (requested) {
                16 -> 12
                else -> requested
            }
        )
        return this
    }
    override fun toString(): String {
        return when (kind) {
            10 -> (target as ResolutionInfo).toString()
            else -> super.toString()
        }
    }
    /**
     * Behaves exactly like setUsage, including the 16-to-12 mapping.
     */
    fun withUsage(usage: Int): TaggedWrapper = setUsage(usage)
    /**
     * Repeats compare-and-set until the state it read is still current at write time, so a
     * decision based on a stale read is retried instead of applied. A ranked state of rank 2 stays
     * when offered rank 2 and is replaced when offered rank 3. A pending state is never replaced,
     * and any other current type throws.
     */
    fun updateState(newState: ProcessState) {
        val holder = target as AtomicStateHolder
        while (true) {
            val current = holder.current() as ProcessState
            // Terminal and idle states are always replaced, ranked states only by a higher rank
            val next = when {
                current is TerminalState || current == IdleState.INSTANCE -> newState
                current is RankedState -> if (newState.rank <= current.rank) current else newState
                current is PendingState -> current
                else -> throw NoWhenBranchMatchedException()
            }
            if (holder.compareAndSet(current, next)) break
        }
    }

    /**
     * Kind 17 attaches to a ChainedFuture, and every other kind attaches to a FutureList. In both
     * cases the condition that no completer is set yet goes to Checks.checkState before
     * assignment. The returned description names the chain for kind 17 but names this wrapper
     * otherwise.
     */
    override fun attachCompleter(completer: FutureCompleter): Any {
        return when (kind) {
            17 -> {
                val chain = target as ChainedFuture
                Checks.checkState("The result can only set once!", chain.completer == null);
                chain.completer = completer
                "FutureChain[$chain]"
            }
            else -> {
                val list = target as FutureList
                Checks.checkState("The result can only set once!", list.completer == null);
                list.completer = completer
                "ListFuture[$this]"
            }
        }
    }
    /**
     * Sends the wrapped credential request to the remote identity credential service over Binder.
     * taskSource becomes the completion behind the callback stub, and the request options are sent
     * with enabled turned off.
     */
    override fun accept(client: Any?, taskSource: Any?) {
        val completion = taskSource as app.tasks.TaskSource
        val request = target as CredentialRequest
        val gmsClient: com.google.android.gms.common.internal.a_2 = client as IdentityCredentialClient
        val callback = IdentityCallbackStub(completion, 0)
        val service = gmsClient.i() as IdentityCredentialService
        val callOptions = CallOptions(-1, -1, 0, true)
        val requestOptions = CallRequestOptions(callOptions, false)
        requestOptions.enabled = false
        val proxy = service as ServiceProxy
        // The parcel holds the interface token, the callback binder, the request and then the
        // options. The receiving side reads it in that same sequence, so the write order must not
        // change; transaction code 9 selects the remote method.
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService")
        parcel.writeStrongBinder(callback)
        ParcelHelper.writeParcelable(parcel, request)
        ParcelHelper.writeParcelable(parcel, requestOptions)
        proxy.transact(parcel, 9)
    }

    companion object {
        /**
         * Maps each permission type to its manifest permission string. Storage switches at API
         * level 30 and Bluetooth at 31, so the same type checks a different permission on newer
         * devices.
         */
        @JvmStatic
        fun permissionName(permission: Permission): String {
            return when (permission.type) {
                PermissionType.CAMERA -> "android.permission.CAMERA"
                PermissionType.MICROPHONE -> "android.permission.RECORD_AUDIO"
                PermissionType.STORAGE -> if (Build.VERSION.SDK_INT >= 30) {
                    "android.permission.MANAGE_EXTERNAL_STORAGE"
                } else {
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                }
                PermissionType.BLUETOOTH -> {
                    if (Build.VERSION.SDK_INT >= 31) {
                        "android.permission.BLUETOOTH_CONNECT"
                    } else {
                        "android.permission.BLUETOOTH"
                    }
                }
            }
        }

        // Value wrapped by an instance created from its kind alone
        private fun initialTarget(kind: Int): Any? {
            // Kind 28 gives a null target, and any kind not listed here, 0 included, falls back to
            // EmptyValue.INSTANCE. Kind 13 starts its state holder at IdleState.INSTANCE.
            return when (kind) {
                4 -> DataBuffer()
                8 -> ObjectPool(10)
                13 -> StateHolders.holderOf(IdleState.INSTANCE)
                15 -> androidx.lifecycle.B_2().also { HashMap<Any?, Any?>() }
                21 -> HashMap<Any?, Any?>()
                25 -> AudioAttributes.Builder()
                27 -> PooledConnections(TaskScheduler.INSTANCE)
                28 -> null
                else -> EmptyValue.INSTANCE
            }
        }
    }
}
