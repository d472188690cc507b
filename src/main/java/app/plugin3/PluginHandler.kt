/*
 * Bundles many unrelated helpers into one class with two untyped slots, `first` and `second`.
 * Whichever constructor built an instance decides what those slots hold, and each method casts
 * them without checks, so calling a method on an instance built for another role fails on its
 * first cast. The roles include a keyed listener registry behind a ReentrantLock, a coroutine lock
 * that detects re-entry, a UTF-8 to UTF-16 reader, an RSA keystore key that unwraps AES keys, an
 * encoder factory with software fallback, fragment lifecycle forwarding, share and event channel
 * handlers, and identity service transactions. Only accept, onSuccess, onFailure, toString and two
 * constructors branch on `kind`.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.json.internal.JsonFriendModuleApi::class)

package app.plugin3

import app.activity.ResultRegistry
import app.bridge.Initializer
import app.bridge.Logger
import app.bridge.TargetNames
import io.flutter.plugin.common.MethodCall as ChannelCall
import app.channels.EventEmitter
import io.flutter.plugin.common.MethodChannel.MethodCallHandler as EventListener
import io.flutter.plugin.common.EventChannel.EventSink as EventOutput
import app.channels.StreamListener as EventStreamHandler
import app.compat.BundleReader
import app.compat.ResultContract
import app.config.ConfigSource
import app.core.StateStore
import app.dispatch.HostDelegate
import app.events.MeetingEventNames
import app.events.RtcClient
import app.fragment.Page
import app.fragment.PageManager
import app.future.FutureListener
import app.gms.RemoteTask as ClientCall
import app.identity.ApiFeatures
import app.identity.AuthApi
import com.google.android.gms.common.internal.a_2 as AuthServiceClient
import app.identity.AuthServiceStub
import app.identity.CredentialApi
import com.google.android.gms.common.internal.a_2 as CredentialServiceClient
import app.identity.CredentialServiceStub
import app.identity.ParcelHelper
import app.identity.ResponseCallback
import app.identity.ServiceStub
import app.identity.StatusCallback
import app.io.ByteQueue
import app.io.ByteSource
import app.io.CodePoints
import app.launch.LaunchResult
import app.loader.LoaderEntry
import app.loader.LoaderStore
import app.log.BatchLogger
import app.media.MediaModule
import app.provider.ProviderHolder
import app.quirks.QuirkRegistry
import io.flutter.plugin.common.MethodChannel.Result as ChannelResult
import app.result.IdCache
import app.setup.SetupInitializer
import app.share.ShareCallbackManager
import app.storage.ContextHandle
import app.storage.Handle
import app.storage.HandleFactory
import app.surface.DualProcessorOutputs
import app.surface.OutputConfig
import app.surface.ProcessorOutputs
import app.surface.SurfaceOut
import app.tasks.TaskSource
import app.video.PreferredEncoderFactory
import kotlinx.serialization.json.internal.InternalJsonReader as CharReader
import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.media.MediaCodec
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.security.keystore.KeyGenParameterSpec
import android.util.Log
import android.view.animation.Animation
import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.ClearTokenRequest
import com.google.android.gms.auth.api.identity.RevokeAccessRequest
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import java.io.PrintWriter
import java.math.BigInteger
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.spec.AlgorithmParameterSpec
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import javax.crypto.Cipher
import javax.crypto.NoSuchPaddingException
import javax.security.auth.x500.X500Principal
import kotlin.coroutines.coroutineContext
import dorrador.org.webrtc.SoftwareVideoEncoderFactory
import dorrador.org.webrtc.VideoCodecInfo
import dorrador.org.webrtc.VideoEncoder
import dorrador.org.webrtc.VideoEncoderFactory
import dorrador.org.webrtc.VideoEncoderFallback

// One class serving many roles; `kind` selects which role an instance plays.
class PluginHandler : VideoEncoderFactory, ClientCall, CharReader, FutureListener, EventListener, HandleFactory, EventStreamHandler {
    /**
     * Set once by the constructors, for example 2 for page lifecycle forwarding, 13 for loaders,
     * 17 for the listener registry and 26 for handle creation. It must agree with what the slots
     * hold, because the branching methods trust it.
     */
    @JvmField var kind: Int = 0
    /**
     * The primary slot. Depending on the constructor it holds a key alias String, a listener map,
     * a PageManager, an event sink, an OutputConfig or a pending low surrogate. read() and
     * onListen/onCancel also change it after construction.
     */
    @JvmField var first: Any? = null
    /**
     * The secondary slot, often the lock, Context, source or delegate that pairs with `first`.
     * snapshot() fills it lazily, so it may be null until first use.
     */
    @JvmField var second: Any? = null

    /**
     * Stores both slots exactly as given. accept uses this shape with an API object in `first` and
     * a request in `second`.
     */
    constructor(kind: Int, first: Any?, second: Any?) { this.kind = kind; this.first = first; this.second = second }
    /**
     * The flag is ignored and both slots stay null, so only methods that never read them can run
     * on this instance.
     */
    constructor(kind: Int, flag: Boolean) { this.kind = kind }
    /**
     * The order is swapped compared with the parameter list: config goes to `first`, which is
     * where onFailure reads the OutputConfig, and value goes to `second`.
     */
    constructor(value: Any?, config: OutputConfig, kind: Int) { this.kind = kind; this.second = value; this.first = config }

    /**
     * Kind 15 gets a fresh StateStore per instance and runs Initializer.initialize() only after
     * both slots are set.
     */
    constructor(module: MediaModule) { this.kind = 15; this.second = StateStore(); this.first = module; Initializer.initialize() }
    /**
     * Kind 20 mirrors the media-module constructor, but with a ProviderHolder and
     * SetupInitializer.
     */
    constructor(holder: ProviderHolder) { this.kind = 20; this.second = StateStore(); this.first = holder; SetupInitializer.initialize() }
    /**
     * Kind 29 serves onMethodCall, which reads `first` as HostDelegate and `second` as
     * ShareCallbackManager.
     */
    constructor(delegate: HostDelegate, manager: ShareCallbackManager) { this.kind = 29; this.first = delegate; this.second = manager }
    /**
     * Kind 2 serves the dispatch* methods. The list starts empty, and every dispatch method throws
     * as soon as it holds an element.
     */
    constructor(manager: PageManager) { this.kind = 2; this.first = manager; this.second = CopyOnWriteArrayList<Any?>() }
    /**
     * Kind 25 keeps only the registry and key that unregisterLauncher needs; the contract is not
     * stored.
     */
    constructor(registry: ResultRegistry, key: String, contract: ResultContract) { this.kind = 25; this.first = registry; this.second = key }
    /**
     * Kind 0 is the encoder factory, with the preferred factory in `first` and a new software
     * factory in `second`.
     */
    constructor(factory: PreferredEncoderFactory) { this.kind = 0; this.first = factory; this.second = SoftwareVideoEncoderFactory() }
    /**
     * Kind 26 builds a handle factory, and any other kind sets up the keystore key for
     * getKeyAlias, unwrap and buildKeySpec.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            // Gives the same slot shape as the Context and ConfigSource constructor, so create()
            // works for either, here with ConfigSource(1).
            26 -> {
                first = context.getApplicationContext()
                second = ConfigSource(1)
            }
            else -> {
                // The Context must be in `second` before getKeyAlias and setLocale run, because
                // both read it from there.
                second = context
                val keyAlias = getKeyAlias()
                first = keyAlias
                // Loading with a null parameter opens the AndroidKeyStore. A key pair is generated
                // only when the alias has no key yet, so building a second instance reuses the
                // existing key.
                val keyStore = KeyStore.getInstance("AndroidKeyStore")
                keyStore.load(null)
                if (keyStore.getKey(keyAlias, null) == null) {
                    // English is set only while the pair is generated, and the finally block
                    // restores the saved default even if generation throws.
                    val defaultLocale = Locale.getDefault()
                    try {
                        setLocale(Locale.ENGLISH)
                        val calendarInstance = Calendar.getInstance()
                        val calendarInstance2 = Calendar.getInstance()
                        // The second calendar becomes the certificate's not-after date, and the
                        // unchanged first calendar becomes its not-before date.
                        calendarInstance2.add(1, 25)
                        // With the AndroidKeyStore provider, generating the pair stores it under
                        // the alias, so the returned pair is not kept.
                        val keyPairGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore")
                        keyPairGenerator.initialize(buildKeySpec(calendarInstance, calendarInstance2))
                        keyPairGenerator.generateKeyPair()
                    } finally {
                        setLocale(defaultLocale)
                    }
                }
            }
        }
    }
    /**
     * The kind alone decides what both slots get; kinds without a branch get the two camera quirk
     * lookups.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 9 serves withLock: an IdCache holding the owner id and mutex, plus the map that
            // is handed to each block.
            9 -> { this.first = IdCache(); this.second = LinkedHashMap<Any?, Any?>() }
            // Kind 17 serves register, unregister, dispatch and removeAll, which all take this
            // ReentrantLock before touching the map.
            17 -> { this.first = HashMap<Any?, Any?>(); this.second = ReentrantLock() }
            // Kind 24 leaves `first` null and keeps only a Handler bound to the main looper.
            24 -> this.second = Handler(Looper.getMainLooper())
            // Kind 27 serves snapshot(); `second` stays null until the first snapshot is taken.
            27 -> this.first = HashMap<Any?, Any?>()
            else -> {
                // Either quirk may be null when the registry does not report it, which is why the
                // casts are to nullable types.
                this.first = QuirkRegistry.shared.get(ImageCaptureFailedForSpecificCombinationQuirk::class.java) as ImageCaptureFailedForSpecificCombinationQuirk?
                this.second = QuirkRegistry.shared.get(PreviewGreenTintQuirk::class.java) as PreviewGreenTintQuirk?
            }
        }
    }
    /**
     * Kind 13 serves dump and toString. The owner is kept only to name its class in toString.
     */
    constructor(owner: LifecycleOwner, store: ViewModelStore) {
        this.kind = 13
        this.first = owner
        // The key is the default-key prefix followed by the class's canonical name, and a class
        // without one is rejected before the lookup.
        val provider = ProviderHolder(store, LoaderStore.FACTORY)
        val canonicalName = LoaderStore::class.java.canonicalName
        if (canonicalName == null) throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        this.second = provider.get(LoaderStore::class.java, "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName") as LoaderStore
    }
    /**
     * Kind 10 serves read(). `first` starts null, which read() treats as no pending surrogate.
     */
    constructor(source: ByteSource) {
        this.kind = 10
        this.second = source
    }
    /**
     * Kind 23 serves onEvent, with the sink that receives every event and the client that is told
     * about end events.
     */
    constructor(output: EventOutput, handler: RtcClient) {
        this.kind = 23
        this.first = output
        this.second = handler
    }
    /**
     * Like kind 26 from the Context-and-kind constructor, but the caller supplies the
     * ConfigSource.
     */
    constructor(context: Context, config: ConfigSource) { this.kind = 26; this.first = context.getApplicationContext(); this.second = config }
    /**
     * Kind 28 pairs the given CryptoInfo with a new Pattern(0, 0) in `second`.
     */
    constructor(info: MediaCodec.CryptoInfo) { this.kind = 28; this.first = info; this.second = MediaCodec.CryptoInfo.Pattern(0, 0) }
    /**
     * Kind 1 with a view Animation in `first` and `second` null; the Animator constructor below
     * fills the opposite slot instead.
     */
    constructor(animation: Animation) { this.kind = 1; this.first = animation; this.second = null }
    /**
     * The animator is wrapped in a new AnimatorSet kept in `second`, and `first` stays null.
     */
    constructor(animator: Animator) { this.kind = 1; this.first = null; val set = AnimatorSet(); this.second = set; set.play(animator) }

    companion object {
        /**
         * Builds the kind-15 media-module instance, so each call also runs
         * Initializer.initialize().
         */
        @JvmStatic
        fun create() = PluginHandler(MediaModule())
    }

    /**
     * Reads the alias from `first` and uses it both as the key name and as the subject CN. It
     * fixes RSA with SHA-256 digests, ECB block mode, PKCS1 padding and serial number 1, which
     * matches the transformation createCipher asks for. The two calendars set the validity window.
     */
    fun buildKeySpec(calendar: Calendar, calendar2: Calendar): KeyGenParameterSpec {
        val str = first as String
        return KeyGenParameterSpec.Builder(str, 3)
            .setCertificateSubject(X500Principal("CN=$str"))
            .setDigests("SHA-256")
            .setBlockModes("ECB")
            .setEncryptionPaddings("PKCS1Padding")
            .setCertificateSerialNumber(BigInteger.valueOf(1L))
            .setCertificateNotBefore(calendar.time)
            .setCertificateNotAfter(calendar2.time)
            .build()
    }

    /**
     * Copies the listener set under the lock and calls the listeners only after unlocking. A
     * listener can therefore call register or unregister without deadlocking or changing the set
     * while it is being iterated. A key with no set does nothing, and an exception from one
     * listener is swallowed so the rest still run.
     */
    fun dispatch(action: (Any?) -> Unit, key: Any?) {
        val lock = second as ReentrantLock
        lock.lock()
        val snapshot = try {
            val listeners = (first as HashMap<*, *>)[key] as Set<*>?
            listeners?.toList()
        } finally {
            lock.unlock()
        }
        if (snapshot != null) {
            for (listener in snapshot) {
                try {
                    action(listener)
                } catch (e: Exception) {
                    // a failing listener does not stop the others
                }
            }
        }
    }

    /**
     * Does nothing when the key has no set. The set stays in the map even after it becomes empty,
     * until removeAll drops it.
     */
    fun unregister(key: Any?, listener: Any?) {
        val lock = second as ReentrantLock
        lock.lock()
        try {
            val listeners = (first as HashMap<*, *>)[key] as MutableSet<Any?>?
            listeners?.remove(listener)
        } finally {
            lock.unlock()
        }
    }

    /**
     * Needs a Context in `second`. It changes the process-wide default locale, which is why the
     * constructor saves and restores the previous one around key generation.
     */
    fun setLocale(locale: Locale) {
        Locale.setDefault(locale)
        val context = second as Context
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        context.createConfigurationContext(configuration)
    }

    /**
     * Every event reaches the sink exactly once. Events whose "name" is in the end-event list
     * first notify the RtcClient. A missing or non-String name makes the cast throw before
     * anything is sent.
     */
    fun onEvent(event: HashMap<*, *>) {
        val output = first as EventOutput
        val name = event["name"] as String
        if (MeetingEventNames.endEventNames.contains(name)) {
            (second as RtcClient).onEndEvent(name)
            output.success(event)
            return
        }
        output.success(event)
    }

    /**
     * Works on the registry and key stored by the kind-25 constructor. Any pending result, parsed
     * or raw, is logged and then dropped.
     */
    fun unregisterLauncher() {
        val registry = first as ResultRegistry
        val key = second as String
        val pendingResults = registry.pendingResults
        val parsedPendingResults = registry.parsedPendingResults
        // While the key is still in launchedKeys, its request-code mappings in both directions are
        // kept.
        if (!registry.launchedKeys.contains(key)) {
            val requestCode = registry.keyToRequestCode.remove(key)
            if (requestCode != null) {
                registry.requestCodeToKey.remove(requestCode)
            }
        }
        // The callback is removed whether or not the key was launched.
        registry.keyToCallback.remove(key)
        if (parsedPendingResults.containsKey(key)) {
            Log.w("ActivityResultRegistry", "Dropping pending result for request $key: " + parsedPendingResults[key])
            parsedPendingResults.remove(key)
        }
        if (pendingResults.containsKey(key)) {
            Log.w(
                "ActivityResultRegistry",
                "Dropping pending result for request $key: " + (BundleReader.getParcelable(pendingResults, key, LaunchResult::class.java) as LaunchResult?)
            )
            pendingResults.remove(key)
        }
        // The method returns normally only when the key has no lifecycle container entry.
        if (registry.keyToLifecycleContainers[key] != null) {
            throw ClassCastException()
        }
    }

    @Throws(Exception::class)
    fun unwrap(bArr: ByteArray): Key {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val alias = first as String
        val key = keyStore.getKey(alias, null) ?: throw Exception("No key found under alias: $alias")
        if (key !is PrivateKey) {
            throw Exception("Not an instance of a PrivateKey")
        }
        val cipher = createCipher()
        cipher.init(4, key, getCipherSpec())
        return cipher.unwrap(bArr, "AES", Cipher.SECRET_KEY)
    }

    // Fails fast when the calling coroutine already holds the lock, instead of deadlocking.
    suspend fun withLock(block: suspend (LinkedHashMap<Any?, Any?>) -> Any?): Any? {
        // The owner id is the hash code of the calling coroutine's context. A nested withLock in
        // the same coroutine finds its own id in cachedId and throws before mutex.lock. Without
        // that check it would suspend forever waiting on itself.
        val idCache = first as IdCache
        val idHashCode = coroutineContext.hashCode()
        val owner = idCache.cachedId
        if (owner != null && owner == idHashCode) {
            val exc = IllegalStateException("Deadlock detected: Attempting to acquire lock that is already held by this coroutine. This will cause a deadlock. Check your call stack for nested withLock calls.")
            BatchLogger.error("Deadlock detected: Attempting to acquire lock that is already held by this coroutine. This will cause a deadlock. Check your call stack for nested withLock calls.", exc)
            throw exc
        }
        // The owner id is recorded before waiting on the mutex and cleared in the outer finally,
        // even if the block throws.
        idCache.cachedId = idHashCode
        try {
            val mutex = idCache.lock
            mutex.lock()
            try {
                @Suppress("UNCHECKED_CAST")
                return block(second as LinkedHashMap<Any?, Any?>)
            } finally {
                // Unlocks with a null owner token, since the mutex was locked without one.
                mutex.unlock(null)
            }
        } finally {
            idCache.cachedId = null
        }
    }

    /**
     * Kind 26: each call builds a new ContextHandle from the application context and the value
     * ConfigSource.get() returns at that moment.
     */
    override fun create(): Handle = ContextHandle(first as Context, (second as ConfigSource).get())

    /**
     * Each branch wraps the API object and the TaskSource in a callback, then writes the callback
     * binder, the request from `second` and the ApiFeatures metadata, in that same order in all
     * five branches, and transacts. Kinds 3 to 6 have their own branches and every other kind
     * takes the last one. The transaction codes are 3, 4, 1, 3 and 1 in branch order.
     */
    override fun accept(client: Any?, result: Any?) {
        when (kind) {
            3 -> {
                val api = first as AuthApi
                val task = result as TaskSource
                val callback = StatusCallback(api, task, 1)
                val service: ServiceStub = (client as AuthServiceClient).i() as AuthServiceStub
                val request = second as RevokeAccessRequest
                val metadata = ApiFeatures.current()
                val parcel = service.obtainParcel()
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeTyped(parcel, request)
                ParcelHelper.writeTyped(parcel, metadata)
                service.transact(parcel, 3)
            }
            4 -> {
                val api = first as AuthApi
                val task = result as TaskSource
                val callback = StatusCallback(api, task, 2)
                val service: ServiceStub = (client as AuthServiceClient).i() as AuthServiceStub
                val request = second as ClearTokenRequest
                val metadata = ApiFeatures.current()
                val parcel = service.obtainParcel()
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeTyped(parcel, request)
                ParcelHelper.writeTyped(parcel, metadata)
                service.transact(parcel, 4)
            }
            5 -> {
                val api = first as AuthApi
                val task = result as TaskSource
                val callback = ResponseCallback(api, task)
                val service: ServiceStub = (client as AuthServiceClient).i() as AuthServiceStub
                val request = second as AuthorizationRequest
                val metadata = ApiFeatures.current()
                val parcel = service.obtainParcel()
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeTyped(parcel, request)
                ParcelHelper.writeTyped(parcel, metadata)
                service.transact(parcel, 1)
            }
            6 -> {
                val api = first as CredentialApi
                val task = result as TaskSource
                val callback = ResponseCallback(api, task, 1)
                val service: ServiceStub = (client as CredentialServiceClient).i() as CredentialServiceStub
                val request = second as com.google.android.gms.auth.api.identity.j_2
                val metadata = ApiFeatures.current()
                val parcel = service.obtainParcel()
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeTyped(parcel, request)
                ParcelHelper.writeTyped(parcel, metadata)
                service.transact(parcel, 3)
            }
            else -> {
                val api = first as CredentialApi
                val task = result as TaskSource
                val callback = ResponseCallback(api, task, 0)
                val service: ServiceStub = (client as CredentialServiceClient).i() as CredentialServiceStub
                val request = second as com.google.android.gms.auth.api.identity.h_2
                val metadata = ApiFeatures.current()
                val parcel = service.obtainParcel()
                parcel.writeStrongBinder(callback)
                ParcelHelper.writeTyped(parcel, request)
                ParcelHelper.writeTyped(parcel, metadata)
                service.transact(parcel, 1)
            }
        }
    }

    // Decodes UTF-8 into UTF-16; a low surrogate that does not fit is kept in `first` for the next call.
    override fun read(buffer: CharArray, offset: Int, length: Int): Int {
        // `source` must be a ByteSource (kind 10), and `first` holds a Char only when a previous
        // call ran out of room mid-pair.
        val source = second as ByteSource
        val pending = first as Char?
        var count: Int
        // A low surrogate left from the previous call goes out first, so a surrogate pair split
        // across two reads is completed.
        if (pending != null) {
            buffer[offset] = pending
            first = null
            count = 1
        } else {
            count = 0
        }
        // The loop stops when the buffer slice is full or the source has no more bytes.
        while (count < length && !source.exhausted()) {
            val codePoint: Int
            // A ByteQueue can decode directly. Other sources must first buffer every byte of the
            // sequence.
            if (source is ByteQueue) {
                codePoint = CodePoints.readCodePoint(source)
            } else {
                // the lead byte tells how many bytes the code point needs
                source.require(1L)
                // Example: lead byte 0xE2 gives 0xE2 and 0xF0 = 0xE0 = 224, so three bytes are
                // required. An ASCII lead byte matches none of the masks and needs only the byte
                // already required.
                val lead = source.buffer[0L].toInt()
                if ((lead and 0xe0) == 192) {
                    source.require(2L)
                } else if ((lead and 0xf0) == 224) {
                    source.require(3L)
                } else if ((lead and 0xf8) == 240) {
                    source.require(4L)
                }
                codePoint = CodePoints.readCodePoint(source.buffer())
            }
            // A code point up to 65535 fits in a single char.
            if (codePoint <= 65535) {
                buffer[offset + count] = codePoint.toChar()
                count++
                continue
            }
            // Example for 0x1F600: the high half is (0x1F600 ushr 10) + 55232 = 125 + 55232 =
            // 55357, and the low half is 512 + 56320 = 56832.
            val lowSurrogate = ((codePoint and 0x3ff) + 56320).toChar()
            buffer[offset + count] = ((codePoint ushr 10) + 55232).toChar()
            val next = count + 1
            // When there is room for both halves they are written together and count grows by 2.
            if (next < length) {
                buffer[next + offset] = lowSurrogate
                count += 2
                continue
            }
            // With room for only the high half, the low half waits in `first`. count then covers
            // just the high half, which fills the last slot, so the loop ends.
            first = lowSurrogate
            count = next
        }
        // Returns -1 only when nothing was written. That happens when the source is exhausted with
        // no pending surrogate, and also when length is 0 with nothing pending.
        return if (count > 0) count else -1
    }

    /**
     * Kind 11 adds the surface to the ProviderHolder delegate's outputs, and any other kind adds
     * it to the HostDelegate's dual outputs.
     */
    override fun onSuccess(value: Any?) {
        when (kind) {
            11 -> ((second as ProviderHolder).delegate as ProcessorOutputs).add(value as SurfaceOut)
            else -> ((second as HostDelegate).output as DualProcessorOutputs).add(value as SurfaceOut)
        }
    }

    // Prefers the primary encoder and falls back to the software one when both exist.
    override fun createEncoder(info: VideoCodecInfo): VideoEncoder? {
        // Both factories are asked for an encoder. If both answer, a fallback encoder wraps them
        // with the preferred one as primary. If only one answers, that one is returned, and if
        // neither does the result is null.
        val encoder = (second as SoftwareVideoEncoderFactory).createEncoder(info)
        val preferredEncoder = (first as PreferredEncoderFactory).createEncoder(info)
        if (preferredEncoder != null && encoder != null) {
            return VideoEncoderFallback(preferredEncoder, encoder)
        }
        if (encoder == null) {
            return preferredEncoder
        }
        return encoder
    }

    /**
     * The first register call for a key creates a LinkedHashSet. Listeners then keep insertion
     * order, and registering the same listener again changes nothing.
     */
    fun register(key: Any?, listener: Any?) {
        val lock = second as ReentrantLock
        lock.lock()
        try {
            @Suppress("UNCHECKED_CAST")
            val map = first as HashMap<Any?, Any?>
            var listeners = map[key]
            if (listeners == null) {
                listeners = LinkedHashSet<Any?>()
                map[key] = listeners
            }
            @Suppress("UNCHECKED_CAST")
            (listeners as MutableSet<Any?>).add(listener)
        } finally {
            lock.unlock()
        }
    }

    /**
     * Drops the whole listener set for the key under the lock, so a later dispatch for that key
     * does nothing.
     */
    fun removeAll(key: String) {
        val lock = second as ReentrantLock
        lock.lock()
        try {
            @Suppress("UNCHECKED_CAST")
            (first as HashMap<Any?, Any?>).remove(key)
        } finally {
            lock.unlock()
        }
    }

    /**
     * Needs a Context in `second`. Appending a fixed suffix to the package name gives each app
     * package its own keystore alias.
     */
    fun getKeyAlias() = (second as Context).getPackageName() + ".FlutterSecureStoragePluginKey"

    // The lifecycle dispatchers below forward to the parent first; the callback list is expected to be empty.
    fun dispatchPreCreated(page: Page, recursive: Boolean) {
        val parent = (first as PageManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchPreCreated(page, true)
        }
        val iterator = (second as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) throw ClassCastException()
            if (recursive) throw NullPointerException()
            throw NullPointerException()
        }
    }

    /**
     * Returns the software codecs first and then the preferred ones. A codec supported by both
     * appears twice.
     */
    override fun getSupportedCodecs(): Array<VideoCodecInfo> {
        val list = ArrayList<VideoCodecInfo>()
        val supportedCodecs = (second as SoftwareVideoEncoderFactory).supportedCodecs
        list.addAll(supportedCodecs)
        list.addAll((first as PreferredEncoderFactory).supportedCodecs)
        return list.toTypedArray()
    }

    /**
     * Like dispatchPreCreated, this forwards to the parent first, and it also reads the host
     * activity before doing so.
     */
    fun dispatchPreAttached(page: Page, recursive: Boolean) {
        val manager = first as PageManager
        val activity = manager.host.activity
        val parent = manager.parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchPreAttached(page, true)
        }
        val iterator = (second as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) throw ClassCastException()
            if (recursive) throw NullPointerException()
            throw NullPointerException()
        }
    }

    /**
     * Forwards the created event up the parent chain, then requires the local list to be empty.
     */
    fun dispatchCreated(page: Page, recursive: Boolean) {
        val parent = (first as PageManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchCreated(page, true)
        }
        val iterator = (second as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) throw ClassCastException()
            if (recursive) throw NullPointerException()
            throw NullPointerException()
        }
    }

    /**
     * Arguments must be a Map, or the call throws before any share state changes. The new result
     * always becomes manager.callback, and availability is left false while the share is in
     * progress.
     */
    override fun onMethodCall(call: ChannelCall, result: ChannelResult) {
        val manager = second as ShareCallbackManager
        val arguments = call.arguments
        if (arguments !is Map<*, *>) {
            throw IllegalArgumentException("Map arguments expected")
        }
        val available = manager.available
        // When availability was true it is claimed here. Otherwise a result that is still pending
        // is completed with the unavailable marker before the new result replaces it.
        if (available.compareAndSet(true, false)) {
            SharePlusPendingIntent.a = ""
            available.set(false)
            manager.callback = result
        } else {
            val previous = manager.callback
            if (previous != null) {
                previous.success("dev.fluttercommunity.plus/share/unavailable")
            }
            SharePlusPendingIntent.a = ""
            available.set(false)
            manager.callback = result
        }
        // If the share throws, availability is restored and the callback cleared, so the next call
        // starts fresh, and this result receives the error.
        try {
            if ((call.method as String) == "share") {
                (first as HostDelegate).share(arguments)
                return
            }
            result.notImplemented()
        } catch (th: Throwable) {
            manager.available.set(true)
            manager.callback = null
            result.error("Share failed", th.message, th)
        }
    }

    /**
     * Forwards the activity-created event to the parent dispatcher before checking the local list.
     */
    fun dispatchActivityCreated(page: Page, recursive: Boolean) {
        val parent = (first as PageManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchActivityCreated(page, true)
        }
        val iterator = (second as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) throw ClassCastException()
            if (recursive) throw NullPointerException()
            throw NullPointerException()
        }
    }

    /**
     * Forwards the view-created event up the parent chain before checking the local list.
     */
    fun dispatchViewCreated(page: Page, recursive: Boolean) {
        val parent = (first as PageManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchViewCreated(page, true)
        }
        val iterator = (second as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) throw ClassCastException()
            if (recursive) throw NullPointerException()
            throw NullPointerException()
        }
    }

    /**
     * Forwards the started event up the parent chain before checking the local list.
     */
    fun dispatchStarted(page: Page, recursive: Boolean) {
        val parent = (first as PageManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchStarted(page, true)
        }
        val iterator = (second as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) throw ClassCastException()
            if (recursive) throw NullPointerException()
            throw NullPointerException()
        }
    }

    /**
     * Keeps the emitter in `first` while a listener is subscribed; onCancel sets it back to null.
     */
    override fun onListen(arguments: Any?, emitter: EventEmitter) { this.first = emitter }

    /**
     * Forwards the attached event up the parent chain, reading the host activity first like
     * dispatchPreAttached.
     */
    fun dispatchAttached(page: Page, recursive: Boolean) {
        val manager = first as PageManager
        val activity = manager.host.activity
        val parent = manager.parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchAttached(page, true)
        }
        val iterator = (second as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) throw ClassCastException()
            if (recursive) throw NullPointerException()
            throw NullPointerException()
        }
    }

    override fun onCancel() { this.first = null }

    /**
     * Forwards the resumed event up the parent chain before checking the local list.
     */
    fun dispatchResumed(page: Page, recursive: Boolean) {
        val parent = (first as PageManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchResumed(page, true)
        }
        val iterator = (second as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) throw ClassCastException()
            if (recursive) throw NullPointerException()
            throw NullPointerException()
        }
    }

    /**
     * Forwards the paused event up the parent chain before checking the local list.
     */
    fun dispatchPaused(page: Page, recursive: Boolean) {
        val parent = (first as PageManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchPaused(page, true)
        }
        val iterator = (second as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) throw ClassCastException()
            if (recursive) throw NullPointerException()
            throw NullPointerException()
        }
    }

    /**
     * The same bundle is passed unchanged to every ancestor's dispatcher.
     */
    fun dispatchSaveInstanceState(page: Page, bundle: Bundle, recursive: Boolean) {
        val parent = (first as PageManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchSaveInstanceState(page, bundle, true)
        }
        val iterator = (second as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) throw ClassCastException()
            if (recursive) throw NullPointerException()
            throw NullPointerException()
        }
    }

    /**
     * Forwards the stopped event up the parent chain before checking the local list.
     */
    fun dispatchStopped(page: Page, recursive: Boolean) {
        val parent = (first as PageManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchStopped(page, true)
        }
        val iterator = (second as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) throw ClassCastException()
            if (recursive) throw NullPointerException()
            throw NullPointerException()
        }
    }

    /**
     * Forwards the view-destroyed event up the parent chain before checking the local list.
     */
    fun dispatchViewDestroyed(page: Page, recursive: Boolean) {
        val parent = (first as PageManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchViewDestroyed(page, true)
        }
        val iterator = (second as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) throw ClassCastException()
            if (recursive) throw NullPointerException()
            throw NullPointerException()
        }
    }

    /**
     * Kind 13 prints the identity hash of this instance and of the owner's class, in the form
     * LoaderManager{1a2b in MainActivity{3c4d}}. Other kinds use the default.
     */
    override fun toString(): String {
        when (kind) {
            13 -> {
                val builder = StringBuilder(128).append("LoaderManager{")
                    .append(Integer.toHexString(System.identityHashCode(this))).append(" in ")
                val cls: Class<*> = (first as LifecycleOwner).javaClass
                return builder.append(cls.simpleName).append("{")
                    .append(Integer.toHexString(System.identityHashCode(cls))).append("}}").toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Forwards the destroyed event up the parent chain before checking the local list.
     */
    fun dispatchDestroyed(page: Page, recursive: Boolean) {
        val parent = (first as PageManager).parent
        if (parent != null) {
            parent.parentManager().lifecycleDispatcher.dispatchDestroyed(page, true)
        }
        val iterator = (second as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            if (iterator.next() != null) throw ClassCastException()
            if (recursive) throw NullPointerException()
            throw NullPointerException()
        }
    }

    /**
     * Needs the LoaderStore from the kind-13 constructor and prints nothing when it has no
     * loaders. mId, mArgs, mProcessingChange and waiting are printed as fixed values, not read
     * from the entries.
     */
    fun dump(prefix: String, writer: PrintWriter) {
        val store = second as LoaderStore
        if (store.loaders.size > 0) {
            writer.print(prefix)
            writer.println("Loaders:")
            val innerPrefix = "$prefix    "
            var i = 0
            while (true) {
                val loaders = store.loaders
                if (i >= loaders.size) {
                    return
                }
                val entry = loaders.values[i] as LoaderEntry
                writer.print(prefix)
                writer.print("  #")
                writer.print(store.loaders.keys[i])
                writer.print(": ")
                writer.println(entry.toString())
                writer.print(innerPrefix)
                writer.print("mId=")
                writer.print(0)
                writer.print(" mArgs=")
                writer.println(null as Any?)
                writer.print(innerPrefix)
                writer.print("mLoader=")
                writer.println(entry.loader)
                val loader = entry.loader
                val loaderPrefix = "$innerPrefix  "
                writer.print(loaderPrefix)
                writer.print("mId=")
                writer.print(0)
                writer.print(" mListener=")
                writer.println(loader.listener)
                // The started and changed line appears only when one of those flags is set; the
                // abandoned and reset line follows the same rule.
                if (loader.started || loader.contentChanged) {
                    writer.print(loaderPrefix)
                    writer.print("mStarted=")
                    writer.print(loader.started)
                    writer.print(" mContentChanged=")
                    writer.print(loader.contentChanged)
                    writer.print(" mProcessingChange=")
                    writer.println(false)
                }
                if (loader.abandoned || loader.reset) {
                    writer.print(loaderPrefix)
                    writer.print("mAbandoned=")
                    writer.print(loader.abandoned)
                    writer.print(" mReset=")
                    writer.println(loader.reset)
                }
                // The task lines are printed only for tasks that exist.
                if (loader.task != null) {
                    writer.print(loaderPrefix)
                    writer.print("mTask=")
                    writer.print(loader.task)
                    writer.print(" waiting=")
                    writer.println(false)
                }
                if (loader.cancellingTask != null) {
                    writer.print(loaderPrefix)
                    writer.print("mCancellingTask=")
                    writer.print(loader.cancellingTask)
                    writer.print(" waiting=")
                    writer.println(false)
                }
                if (entry.observer != null) {
                    writer.print(innerPrefix)
                    writer.print("mCallbacks=")
                    writer.println(entry.observer)
                    val observer = entry.observer
                    val observerPrefix = "$innerPrefix  "
                    writer.print(observerPrefix)
                    writer.print("mDeliveredData=")
                    writer.println(observer.delivered)
                }
                writer.print(innerPrefix)
                writer.print("mData=")
                // The data is shown as its class's simple name plus the identity hash of that
                // class, not the value itself. Null prints as "null".
                val data = entry.currentValue()
                val builder = StringBuilder(64)
                if (data == null) {
                    builder.append("null")
                } else {
                    val cls = data.javaClass
                    builder.append(cls.simpleName)
                    builder.append("{")
                    builder.append(Integer.toHexString(System.identityHashCode(cls)))
                    builder.append("}")
                }
                writer.println(builder.toString())
                writer.print(innerPrefix)
                writer.print("mStarted=")
                // The entry counts as started while its active count is above zero.
                writer.println(entry.activeCount > 0)
                i++
            }
        }
    }

    /**
     * unwrap passes this result to Cipher.init, so the cipher starts with no explicit parameter
     * spec.
     */
    fun getCipherSpec(): AlgorithmParameterSpec? {
        return null
    }

    /**
     * A cancellation from target 2 is logged at debug level with the VideoCapture message. Every
     * other failure is logged as a warning with the target's name. Kind 11 logs under the
     * single-node tag and any other kind under the dual-node tag.
     */
    override fun onFailure(exc: Throwable) {
        when (kind) {
            11 -> {
                val targets = (first as OutputConfig).targets
                if (targets == 2 && exc is CancellationException) {
                    Logger.debug("SurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
                } else {
                    Logger.warn("SurfaceProcessorNode", "Downstream node failed to provide Surface. Target: " + TargetNames.of(targets), exc)
                }
            }
            else -> {
                val targets = (first as OutputConfig).targets
                if (targets == 2 && exc is CancellationException) {
                    Logger.debug("DualSurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
                } else {
                    Logger.warn("DualSurfaceProcessorNode", "Downstream node failed to provide Surface. Target: " + TargetNames.of(targets), exc)
                }
            }
        }
    }

    /**
     * The transformation must match the block mode and padding that buildKeySpec fixes, and the
     * lookup asks for the named provider explicitly.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchProviderException::class, NoSuchPaddingException::class)
    fun createCipher(): Cipher {
        return Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround")
    }

    /**
     * Under the instance monitor, the first call copies the map in `first` and stores an
     * unmodifiable view of the copy in `second`. Later calls return that same view, so changes to
     * `first` made afterwards never show up in it.
     */
    @Synchronized
    fun snapshot(): Map<*, *> {
        if (second == null) {
            @Suppress("UNCHECKED_CAST")
            second = Collections.unmodifiableMap(HashMap(first as HashMap<Any?, Any?>))
        }
        return second as Map<*, *>
    }
}
