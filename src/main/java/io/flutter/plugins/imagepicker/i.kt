/*
 * Combines many unrelated jobs in one class, and the integer kind decides what its three untyped
 * slots hold. Those jobs include subtitle cue timelines, caption track setup, camera zoom, key
 * event routing, an audio processor chain, keyset handles and primitive sets, an SQLite event
 * store, call-statistics batching with HTTP upload, styled-attribute and font lookup, and a line
 * reader. Each constructor fixes the kind and fills the slots, and each method casts the slots
 * back to the types its constructor stored, so a method called on an instance of another kind
 * throws on the cast. Shared interface methods such as apply, get, toString and finalize switch on
 * kind. Some methods create further instances: getPrimitive builds a kind-29 primitive set,
 * execute builds a kind-27 insert action that runs inside a store transaction, and track hands
 * closed batches to the instance held in its first slot.
 */
@file:Suppress("UNCHECKED_CAST")

package io.flutter.plugins.imagepicker

import android.content.ContentValues
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.media.AudioTrack
import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.opengl.EGL14
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.Selection
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.google.crypto.tink.internal.MonitoringAnnotations
import audio.AudioFormatInfo
import audio.AudioProcessor
import audio.SonicProcessor
import audiosink.RoutingChangedListener
import audiosink.RoutingListener
import audiosink.SilenceProcessor
import audiosink.StreamEventCallback
import audiosink.StreamEventHandler
import bits.BitBucket
import callstats.events.AudioOffEntry as AlphaEvent
import callstats.events.AudioOnEntry as BravoEvent
import callstats.events.BaseEvent as CallEvent
import callstats.events.AudioPlaybackFailureEntryData as CharlieEvent
import callstats.events.AudioTrackFailureEntryData as DeltaEvent
import callstats.events.CallJoinBeginEntryData as EchoEvent
import callstats.events.EventList as EventBatch
import callstats.events.EventMappings as EventCategories
import callstats.events.EventSeverity as EventCategory
import callstats.events.DisconnectEntry as FoxtrotEvent
import callstats.events.DominantSpeakerEvent as GolfEvent
import callstats.events.LegacySwitchEvent as HotelEvent
import callstats.events.MediaPermissionEvent as IndiaEvent
import callstats.events.NetQualityTestBeginEvent as JuliettEvent
import callstats.events.NetQualityTestEndEvent as KiloEvent
import callstats.events.ParticipantRoleEvent as LimaEvent
import callstats.events.PingStatEvent as MikeEvent
import callstats.events.PrecallTestBeginEvent as NovemberEvent
import callstats.events.PreCallTestCompleteEntry as OscarEvent
import callstats.events.ReconnectAttemptEntry as PapaEvent
import callstats.events.ScreenShareRequestedEntry as QuebecEvent
import callstats.events.ScreenShareStartedEntry as RomeoEvent
import callstats.events.ScreenShareStoppedEntryData as SierraEvent
import callstats.events.TransportConnectedEntryData as TangoEvent
import callstats.events.VideoOffEntry as UniformEvent
import callstats.events.VideoOnEntry as VictorEvent
import callstats.events.VideoPlaybackFailureEntry as WhiskeyEvent
import callstats.events.VideoTrackMutedEvent as XrayEvent
import callstats.events.WebsocketConnectedEvent as YankeeEvent
import camera.CameraMetadataImpl
import camera.SlotBuilder
import cameracontrol.CameraProperties
import cameracontrol.RequestControl
import cameracontrol.RequestType
import channels.KeyboardChannel
import com.google.crypto.tink.internal.ProtoKeySerialization
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import common.Holder
import common.TrackFormats
import comparators.IndexedComparator
import app.log.BatchLogger as CollectorOption
import com.google.crypto.tink.Aead as Decrypter
import cues.TimedCue
import app.log.BatchLogger as Logger
import egl.EglContextRef
import egl.EglDefaults
import egl.EglDisplayRef
import embedding.EmbedderResponder
import embedding.HostView
import embedding.KeyResponder
import embedding.KeyboardViewDelegate
import encoding.Encoding
import encoding.Priority
import encoding.Transformer
import kotlinx.datetime.Instant as EventContext
import extractor.OutputSink
import extractor.SampleOutput
import fontres.FontCallbackRunnable
import fontres.FontXmlParser
import fonts.TypefaceCallback
import initializers.Initializer
import inject.InstanceProvider
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.editing.d_2
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import com.google.crypto.tink.internal.TinkBugException as InternalBugException
import keyregistry.KeyParsers
import keyregistry.LazyRecord
import keyregistry.MultiRecord
import keyregistry.PrimitiveWrappers
import keyregistry.WrapperState
import keys.ResponseCounter
import keysetcore.KeyEntry
import keysetcore.KeysetReader
import keysetcore.KeysetUtil
import keysetcore.PrefixKey
import keysetcore.PrimaryEntry
import keysetcore.PrimitiveLookup
import keysetcore.PrimitiveWrapper
import com.google.crypto.tink.proto.EncryptedKeyset as EncryptedKeysetProto
import com.google.crypto.tink.proto.KeyData.KeyMaterialType as KeyMaterialKind
import com.google.crypto.tink.proto.Keyset.Key as KeyProto
import com.google.crypto.tink.proto.KeyStatusType as KeyStatus
import com.google.crypto.tink.proto.Keyset as KeysetProto
import com.google.crypto.tink.proto.OutputPrefixType as PrefixType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import loader.LoaderState
import logging.LogGate
import media.MimeTypeUtil
import media.TrackFormat
import media.TrackFormatBuilder
import mediautil.ArrayUtil
import mediautil.ByteReader
import mediautil.Checks
import mediautil.TimeAdjuster
import network.NetworkConfig
import org.xmlpull.v1.XmlPullParserException
import persistence.Clock
import persistence.DbFunction
import persistence.EventStore
import persistence.PersistedEvent
import platform.ComponentHolder
import pooling.PooledItem
import priorities.PriorityMapping
import providers.ProviderSupplier as ValueProvider
import replies.Reply
import res.ResourceLoader
import r4.a_2 as DefaultScheduler
import r4.b_2 as Scheduler
import network.NetworkJson as JsonProvider
import shared.LazyValue
import shared.ValueHolder
import sink.AuthInfo
import callstats.SQSPacketStructure as ChunkRequest
import callstats.Environment
import sources.SourceProvider
import state.StateToken
import subtitle.CueTimeline
import synchronization.GuardedBlock
import text.CaptionCue
import threading.CountingThreadFactory
import transport.EncodedPayload
import transport.EventInternal
import transport.TransportContext
import transport.TransportImpl
import transport.TransportRuntime
import ts.SectionReader
import ts.TrackIds
import typefaces.TypefaceLoader
import uploader.JobInfoScheduler
import uploader.SchedulerConfig
import uploader.Uploader
import uploader.WorkInitializer
import zoom.ZoomControl

/**
 * Multi-purpose holder whose behaviour is selected by [kind]; the three slots hold
 * different state depending on that kind.
 */
class i(val kind: Int) : CueTimeline, SectionReader, InstanceProvider, GuardedBlock, ZoomControl, DbFunction {
    /**
     * First slot. For example, kind 4 keeps the unmodifiable cue list here, kind 16 the responder
     * array and kind 28 the keyset proto, which the Y property returns.
     */
    var primary: Any? = null
    /**
     * Second slot. For kind 24 it holds the crop region from the last applyZoom and is null until
     * then, for kind 8 the timestamp adjuster stored by init, and for kind 16 the set of events
     * being redispatched.
     */
    var secondary: Any? = null
    /**
     * Third slot, often filled lazily: kind 17 keeps the one-line lookahead here, kind 6 the
     * reused TypedValue and kind 8 the output track created by init.
     */
    var tertiary: Any? = null

    /**
     * Generic constructor for kinds that need no setup of their own, such as the kind-11 singleton
     * from getInstance and the kind-27 insert action that execute builds.
     */
    constructor(p1: Any?, p2: Any?, p3: Any?, value: Int) : this(value) {
        primary = p1
        secondary = p2
        tertiary = p3
    }

    /**
     * Kind 10 records only the environment. sendChunk reads a network config from the second slot,
     * so until that slot is filled every chunk is skipped with a warning.
     */
    constructor(environment: Environment) : this(10) {
        primary = environment
    }

    /**
     * Kind 12 batcher. The first slot is the instance whose sendChunk uploads batches, the second
     * the scope the uploads are launched in, and the third a Holder whose first field is the open
     * batch and whose second lists every closed batch. The two BatchLogger arguments are not
     * stored.
     */
    constructor(sink: i, first: CollectorOption, second: CollectorOption, scope: CoroutineScope) : this(12) {
        primary = sink
        secondary = scope
        val holder = Holder('\u0000', 15)
        holder.first = EventBatch(ArrayList<Any?>())
        holder.second = ArrayList<Any?>()
        tertiary = holder
    }

    /**
     * Kind 4 stores each cue's start and end as a pair at indices 2n and 2n+1, then a sorted copy
     * of all those times for event lookups. Example: cues (0,5) and (2,3) give the pairs [0,5,2,3]
     * and the sorted times [0,2,3,5], so getEventTimeCount returns 4.
     */
    constructor(cueInfos: ArrayList<*>) : this(4) {
        primary = Collections.unmodifiableList(ArrayList(cueInfos))
        secondary = LongArray(cueInfos.size * 2)
        for (index in 0 until cueInfos.size) {
            val cueInfo = cueInfos[index] as TimedCue
            val offset = index * 2
            val times = secondary as LongArray
            times[offset] = cueInfo.startTimeUs
            times[offset + 1] = cueInfo.endTimeUs
        }
        val times = secondary as LongArray
        val sorted = Arrays.copyOf(times, times.size)
        tertiary = sorted
        // The copy is put in the slot before it is sorted, but it is the same array object, so the
        // slot ends up sorted while the paired array keeps cue order.
        Arrays.sort(sorted)
    }

    /**
     * Kind 9 keeps one caption format per output, and createTracks fills the output array at the
     * same indices.
     */
    constructor(formats: List<*>) : this(9) {
        primary = formats
        secondary = arrayOfNulls<SampleOutput>(formats.size)
        tertiary = LazyValue(Initializer(24, this))
    }

    /**
     * Kind 8 starts with a format that carries only the normalized MIME type. consume later
     * replaces it with a copy whose subsample offset is set.
     */
    constructor(mimeType: String) : this(8) {
        val builder = TrackFormatBuilder()
        builder.sampleMimeType = MimeTypeUtil.normalize(mimeType)
        primary = TrackFormat(builder)
    }

    /**
     * Kind 23 wraps a holder whose value getChildAt and getChildCount read as a RecyclerView.
     * toString reports the bit bucket and the size of the third-slot list.
     */
    constructor(holder: ValueHolder) : this(23) {
        primary = holder
        secondary = BitBucket()
        tertiary = ArrayList<Any?>()
    }

    /**
     * Kind 19 keeps registered codecs in a set, so removeCodec reaches the loudness controller
     * only for codecs it holds. The controller sits in the third slot and is null here.
     */
    constructor() : this(19) {
        val token = StateToken.INITIAL
        primary = HashSet<Any?>()
        secondary = token
    }

    /**
     * Kind 25 keeps the runnable with a copy-on-write list, which can be iterated while it is
     * being modified, and a plain map.
     */
    constructor(runnable: Runnable) : this(25) {
        secondary = CopyOnWriteArrayList<Any?>()
        tertiary = HashMap<Any?, Any?>()
        primary = runnable
    }

    /**
     * Kind 6 pairs a context with a TypedArray. The getters prefer resolving resource ids through
     * the context, and recycle must be called once reading is done, after which the array can no
     * longer be read.
     */
    constructor(context: Context, array: TypedArray) : this(6) {
        primary = context
        secondary = array
    }

    /**
     * Kind 22 holds an object pool in the first slot, which releaseAll returns items to, and two
     * lists. checkItems walks the third-slot list.
     */
    constructor(source: SourceProvider) : this(22) {
        primary = camera.ObjectPoolHolder.create()
        secondary = ArrayList<Any?>()
        tertiary = ArrayList<Any?>()
        SourceProvider(13, this)
    }

    /**
     * Kind 24 caches the sensor's active array, which must be present because of the non-null
     * assertion. It is the full field that applyZoom crops and that getCropRegion falls back to.
     */
    constructor(properties: CameraProperties) : this(24) {
        primary = properties
        val metadata = properties.metadata
        val key = CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE
        val activeArray = (metadata as CameraMetadataImpl).get(key)
        tertiary = activeArray!! as Rect
    }

    /**
     * Kind 16 routes key events. It owns two responders built on the host view's binary messenger,
     * an empty set of redispatched events and the delegate. It also installs itself as the
     * keyboard channel's handler.
     */
    constructor(delegate: KeyboardViewDelegate) : this(16) {
        secondary = HashSet<KeyEvent>()
        tertiary = delegate
        val view = delegate as HostView
        primary = arrayOf<KeyResponder>(
            EmbedderResponder(view.getBinaryMessenger()),
            Holder(ValueHolder(view.getBinaryMessenger()))
        )
        KeyboardChannel(view.getBinaryMessenger()).handler = this
    }

    /**
     * Kind 1 appends a silence processor and a sonic processor after the caller's processors; the
     * sonic one is reset to unity speed and pitch, unset formats and empty buffers. Example: two
     * processors give a four-slot chain with silence at index 2 and sonic at 3, and the second and
     * third slots also reference those two directly.
     */
    constructor(processors: Array<AudioProcessor>) : this(1) {
        val silence = SilenceProcessor()
        val sonic = SonicProcessor()
        sonic.speed = 1.0f
        sonic.pitch = 1.0f
        val notSet = AudioFormatInfo.NOT_SET
        sonic.pendingInputFormat = notSet
        sonic.pendingOutputFormat = notSet
        sonic.inputFormat = notSet
        sonic.outputFormat = notSet
        val empty = AudioProcessor.EMPTY_BUFFER
        sonic.buffer = empty
        sonic.shortBuffer = empty.asShortBuffer()
        sonic.outputBuffer = empty
        sonic.pendingOutputSampleRate = -1
        val chain = arrayOfNulls<AudioProcessor>(processors.size + 2)
        primary = chain
        System.arraycopy(processors, 0, chain, 0, processors.size)
        secondary = silence
        tertiary = sonic
        chain[processors.size] = silence
        chain[processors.size + 1] = sonic
    }

    /**
     * Kind 29 is a built primitive set: the entries keyed by prefix that getByPrefix reads, the
     * primary entry, and the monitoring annotations. The primitive class argument is not kept.
     */
    constructor(
        entries: ConcurrentMap<*, *>,
        primaryEntry: PrimaryEntry?,
        annotations: MonitoringAnnotations,
        primitiveClass: Class<*>
    ) : this(29) {
        primary = entries
        secondary = primaryEntry
        tertiary = annotations
    }

    /**
     * Kind 28 is a keyset handle: the keyset proto plus a list parallel to its keys, where a null
     * entry marks a key that failed to parse. Annotations start empty.
     */
    constructor(keyset: KeysetProto, entries: List<*>) : this(28) {
        primary = keyset
        secondary = entries
        tertiary = MonitoringAnnotations.EMPTY
    }

    /**
     * Kind 17 reads lines, serving queued lines from the deque before it reads from the reader.
     * The third slot holds the lookahead line.
     */
    constructor(pending: ArrayDeque<*>, reader: BufferedReader) : this(17) {
        secondary = pending
        primary = reader
    }

    /**
     * Kind 2 registers a routing listener on the track, with a handler on the calling thread's
     * looper, so it must be constructed on a thread that has a Looper or the non-null assertion
     * throws.
     */
    constructor(track: AudioTrack, listener: RoutingListener) : this(2) {
        primary = track
        secondary = listener
        tertiary = RoutingChangedListener(this)
        val handler = Handler(Looper.myLooper()!!)
        track.addOnRoutingChangedListener(tertiary as RoutingChangedListener, handler)
    }

    /**
     * Kind 3 also needs a Looper on the calling thread. The handler and a stream event handler
     * built around this instance go into the first two slots.
     */
    constructor(callback: StreamEventCallback) : this(3) {
        tertiary = callback
        primary = Handler(Looper.myLooper()!!)
        secondary = StreamEventHandler(this)
    }

    @Throws(IOException::class)
    fun nextLine(): String {
        if (!hasNextLine()) {
            throw NoSuchElementException()
        }
        val line = tertiary as String
        tertiary = null
        return line
    }

    /**
     * Fallback for events that no responder claimed. It first offers the event to the active text
     * input connection and otherwise redispatches it through the root view; a null delegate makes
     * the call do nothing.
     */
    fun handleKeyEvent(event: KeyEvent) {
        val redispatched = secondary as HashSet<KeyEvent>
        val delegate = tertiary as KeyboardViewDelegate?

        if (delegate != null) {
            val textInput = (delegate as HostView).textInput
            val acceptingText = textInput.b.isAcceptingText
            var handled = false

            // Only a view that is accepting text gets a chance to consume the event. Otherwise the
            // event goes straight to redispatch.
            if (acceptingText) {
                val connection = textInput.j

                if (connection != null) {
                    // A connection of type d_2 is edited directly here. Any other connection
                    // receives the raw event through sendKeyEvent, whose result decides handled.
                    if (connection is d_2) {
                        val editable = connection.d

                        // Only key-down events are acted on. A key-up for a d_2 connection leaves
                        // handled false and is redispatched.
                        if (event.action == KeyEvent.ACTION_DOWN) {
                            // The four arrow keys call d or e with a direction flag and the shift
                            // state, and the boolean each returns decides whether the event still
                            // needs redispatching.
                            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                handled = connection.d(true, event.isShiftPressed)
                            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                handled = connection.d(false, event.isShiftPressed)
                            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                handled = connection.e(true, event.isShiftPressed)
                            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                handled = connection.e(false, event.isShiftPressed)
                            } else {
                                val isEnter = event.keyCode == KeyEvent.KEYCODE_ENTER ||
                                    event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                                // Enter in a single-line field runs the editor action from the IME
                                // options masked with IME_MASK_ACTION and inserts nothing. Enter
                                // in a multi-line field falls through to character insertion
                                // below.
                                if (isEnter && (connection.e.inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
                                    connection.performEditorAction(connection.e.imeOptions and EditorInfo.IME_MASK_ACTION)
                                    handled = true
                                } else {
                                    val start = Selection.getSelectionStart(editable)
                                    val end = Selection.getSelectionEnd(editable)
                                    val ch = event.unicodeChar

                                    // getUnicodeChar returns 0 for keys that produce no character,
                                    // and a negative selection bound means there is no selection.
                                    // Such events stay unhandled and are redispatched.
                                    if (start >= 0 && end >= 0 && ch != 0) {
                                        // min and max handle a backward selection. Example: text
                                        // "abc" with a selection from 2 back to 1 and the key 'x'
                                        // deletes "b", inserts at 1 to give "axc", and puts the
                                        // caret at 2.
                                        val selectionStart = Math.min(start, end)
                                        val selectionEnd = Math.max(start, end)

                                        // The batch edit groups the delete, the insert and the
                                        // selection change into one update seen by the input
                                        // method.
                                        connection.beginBatchEdit()

                                        if (selectionStart != selectionEnd) {
                                            editable.delete(selectionStart, selectionEnd)
                                        }

                                        editable.insert(selectionStart, ch.toChar().toString())

                                        connection.setSelection(selectionStart + 1, selectionStart + 1)

                                        connection.endBatchEdit()

                                        handled = true
                                    }
                                }
                            }
                        }
                    } else {
                        handled = connection.sendKeyEvent(event)
                    }
                }
            }

            // handleEvent removes and ignores any event found in the redispatched set. So if the
            // event is still in the set after dispatch, it never came back through handleEvent,
            // and a warning is logged.
            if (!handled) {
                redispatched.add(event)
                (delegate as HostView).rootView.dispatchKeyEvent(event)

                if (redispatched.remove(event)) {
                    Log.w("KeyboardManager", "A redispatched key event was consumed before reaching KeyboardManager")
                }
            }
        }
    }

    /**
     * Returns the region from the last applyZoom, or the full active array if no zoom has been
     * applied.
     */
    override fun getCropRegion(): Rect {
        val cropRegion = secondary as Rect?
        return cropRegion ?: (tertiary as Rect)
    }

    /**
     * Stores one event: it logs it, runs the writes inside a store transaction through a kind-27
     * instance whose apply does the inserts, then schedules work for the context. The row id
     * returned by the transaction is discarded.
     */
    override fun execute(): Any? {
        val scheduler = primary as DefaultScheduler
        val context = secondary as TransportContext
        val event = tertiary as EventInternal
        val store = scheduler.d as EventStore
        val priority = context.priority
        val name = event.transportName
        val destination = context.backendName
        Log.d(
            "TransportRuntime.".plus("SQLiteEventStore"),
            "Storing event with priority=" + priority + ", name=" + name + " for destination " + destination
        )
        store.inTransaction(i(store, context, event, 27)) as Long
        // Scheduling runs after the transaction returns, including when apply returned -1 because
        // storage was full.
        scheduler.a.schedule(context, 1, false)
        return null
    }

    fun recycle() {
        (secondary as TypedArray).recycle()
    }

    /**
     * Returns each item to the pool's fixed array and throws IllegalStateException if the item is
     * already there. Once the array is full, further items are not stored, and the caller's list
     * is cleared at the end. Example: with capacity 4, size 3 and two items, the first fills slot
     * 3 and the second is not kept.
     */
    fun releaseAll(items: ArrayList<*>) {
        val size = items.size
        for (index in 0 until size) {
            val item = items[index] as PooledItem
            val pool = primary as camera.ObjectPoolHolder
            val slots = pool.items as Array<Any?>
            val count = pool.size
            for (slot in 0 until count) {
                if (slots[slot] === item) {
                    throw IllegalStateException("Already in the pool!")
                }
            }
            var next = pool.size
            if (next < slots.size) {
                slots[next] = item
                next++
                pool.size = next
            }
        }
        items.clear()
    }

    /**
     * Unbinds the current surface and context, then destroys the context, releases the thread's
     * EGL state and terminates the display. Afterwards the fields are reset to the no-display and
     * no-context defaults, so a second call skips the teardown.
     */
    fun releaseEgl() {
        val display = primary as EglDisplayRef
        val noDisplay = EglDefaults.NO_DISPLAY
        if (display !== noDisplay) {
            val noSurface = EglDefaults.NO_SURFACE
            val noContext = EglDefaults.NO_CONTEXT
            val eglDisplay = display.handle
            val eglSurface = noSurface.handle
            EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, noContext.handle)
            val currentDisplay = primary as EglDisplayRef
            val currentContext = secondary as EglContextRef
            EGL14.eglDestroyContext(currentDisplay.handle, currentContext.handle)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate((primary as EglDisplayRef).handle)
        }
        primary = noDisplay
        secondary = EglDefaults.NO_CONTEXT
        tertiary = null
    }

    /**
     * Only codecs that this instance registered are removed from the loudness controller, and a
     * null controller skips that step.
     */
    fun removeCodec(codec: MediaCodec) {
        if ((primary as HashSet<MediaCodec>).remove(codec)) {
            val controller = tertiary as LoudnessCodecController?
            controller?.removeMediaCodec(codec)
        }
    }

    /**
     * Uploads one batch. It returns with a warning while no network config is present, and it
     * throws UninitializedPropertyAccessException when the config is set but the auth info is not.
     */
    suspend fun sendChunk(batch: EventBatch) {
        val config = secondary as NetworkConfig?
        if (config == null) {
            Logger.warn("HTTPDataSink.sendChunk() called before authenticate() - skipping", null)
            return
        }
        val authInfo = tertiary as AuthInfo?
            ?: throw UninitializedPropertyAccessException("lateinit property authInfo has not been initialized")
        val request = ChunkRequest(batch, authInfo.id)
        val json = JsonProvider.json
        // Encoding to a string and parsing it back gives a JsonElement tree that can be copied
        // into mutable maps and lists and edited.
        val root = json.parseToJsonElement(json.encodeToString(ChunkRequest.serializer(), request))
        val rootMap = (root as JsonObject).toMutableMap()
        val payloadMap = (rootMap["payload"] as JsonObject).toMutableMap()
        val entries = (payloadMap["entries"] as JsonArray).toMutableList()

        // Strip type discriminators and rename the join event before upload.
        entries.forEachIndexed { index, element ->
            val entryMap = (element as JsonObject).toMutableMap()
            // Removes the "type" key from each entry and from its metaData. "type" is the default
            // class discriminator name in kotlinx.serialization. metaData is re-encoded only when
            // it had that key.
            entryMap.remove("type")
            val metaData = (entryMap["metaData"] as JsonObject).toMutableMap()
            if (metaData.containsKey("type")) {
                metaData.remove("type")
                entryMap["metaData"] = json.encodeToJsonElement(
                    MapSerializer(String.serializer(), JsonElement.serializer()),
                    metaData
                )
            }
            // Example: an entry whose event is "call_join_begin" is sent as "call_join". Any other
            // name, or an event field that is not a primitive, is left unchanged.
            val eventName = (entryMap["event"] as? JsonPrimitive)?.content
            if (eventName != null && eventName == "call_join_begin") {
                entryMap["event"] = json.encodeToJsonElement(String.serializer(), "call_join")
            }
            entries[index] = json.encodeToJsonElement(
                MapSerializer(String.serializer(), JsonElement.serializer()),
                entryMap
            )
        }

        payloadMap["entries"] = json.encodeToJsonElement(ListSerializer(JsonElement.serializer()), entries)
        rootMap["payload"] = json.encodeToJsonElement(
            MapSerializer(String.serializer(), JsonElement.serializer()),
            payloadMap
        )
        val client = config.client
        val url = config.url
        // The body is the edited tree encoded as a string, posted to the config's URL with a
        // bearer token from the same config.
        client.post(url) {
            header("Authorization", "Bearer " + config.token)
            setBody(json.encodeToString(MapSerializer(String.serializer(), JsonElement.serializer()), rootMap))
        }
    }

    /**
     * Removes the crop-region parameter from requests of the default type.
     */
    override fun resetZoom(requestControl: RequestControl): Deferred<*> {
        return requestControl.removeParametersAsync(listOf(CaptureRequest.SCALER_CROP_REGION), RequestType.DEFAULT)
    }

    /**
     * Kind 8 setup: keeps the timestamp adjuster, creates one output track of type 5 under a newly
     * generated id, and writes the initial format to it. consume needs both slots that this fills.
     */
    override fun init(timestampAdjuster: TimeAdjuster, output: OutputSink, idGenerator: TrackIds) {
        secondary = timestampAdjuster
        idGenerator.generateNewId()
        idGenerator.checkInitialized()
        val track = output.track(idGenerator.trackId, 5)
        tertiary = track
        track.format(primary as TrackFormat)
    }

    /**
     * Kind 26 reads query rows into persisted events and returns null. The else branch expects the
     * store, context and event that execute passes with kind 27; it writes one event and returns
     * its row id, or -1 when storage is full.
     */
    override fun apply(o: Any?): Any? {
        when (kind) {
            26 -> {
                val store = primary as EventStore
                val events = secondary as ArrayList<PersistedEvent>
                val context = tertiary as TransportContext
                val cursor = o as Cursor
                // Columns read per row: 0 the event id, 1 the transport name, 2 and 3 longs, 4 the
                // encoding name, 5 the inline bytes, 6 a nullable int, and 7 the inline flag. A
                // null transport name throws NullPointerException.
                while (cursor.moveToNext()) {

                    val eventId = cursor.getLong(0)
                    val inlinePayload = cursor.getInt(7) != 0

                    val builder = MultiRecord()
                    builder.fifth = HashMap<Any?, Any?>()

                    val transportName = cursor.getString(1)

                    if (transportName == null) throw NullPointerException("Null transportName")
                    builder.first = transportName
                    builder.third = cursor.getLong(2)
                    builder.fourth = cursor.getLong(3)

                    // Inline rows carry their bytes in column 5. In both branches a null encoding
                    // name defaults to the store's protobuf encoding.
                    if (inlinePayload) {
                        val encodingName = cursor.getString(4)
                        val encoding = if (encodingName == null) EventStore.PROTOBUF_ENCODING else Encoding(encodingName)
                        val data = cursor.getBlob(5)
                        builder.second = EncodedPayload(encoding, data)
                    } else {
                        val encodingName = cursor.getString(4)
                        val encoding = if (encodingName == null) EventStore.PROTOBUF_ENCODING else Encoding(encodingName)

                        // Out-of-line payloads are reassembled from event_payloads in sequence_num
                        // order, matching the chunks that the insert branch writes.
                        val payloads = store.getDatabase().query(
                            "event_payloads",
                            arrayOf("bytes"),
                            "event_id = ?",
                            arrayOf(eventId.toString()),
                            null,
                            null,
                            "sequence_num"
                        )

                        // Works in two passes: it collects the chunks while totalling their
                        // length, then copies them back to back, and use closes the cursor even if
                        // a read throws. Example: chunks of 1000, 1000 and 500 bytes give a
                        // 2500-byte array written at offsets 0, 1000 and 2000.
                        val data = payloads.use { chunkCursor ->
                            val chunks = ArrayList<ByteArray>()
                            var totalLength = 0
                            while (chunkCursor.moveToNext()) {
                                val chunk = chunkCursor.getBlob(0)
                                chunks.add(chunk)
                                totalLength += chunk.size
                            }
                            val result = ByteArray(totalLength)
                            var offset = 0
                            for (index in 0 until chunks.size) {
                                val chunk = chunks[index]
                                System.arraycopy(chunk, 0, result, offset, chunk.size)
                                offset += chunk.size
                            }
                            result
                        }

                        builder.second = EncodedPayload(encoding, data)
                    }

                    // A null in column 6 leaves the builder field unset instead of reading it as
                    // 0.
                    if (!cursor.isNull(6)) {
                        builder.sixth = cursor.getInt(6)
                    }

                    val event = builder.build()
                    events.add(PersistedEvent(eventId, context, event))
                }
                return null
            }
            else -> {
                val store = primary as EventStore
                val context = secondary as TransportContext
                val event = tertiary as EventInternal
                val payload = event.payload
                val db = o as SQLiteDatabase

                // Database size is page_size times page_count. At or above the configured maximum,
                // nothing is written and the result is -1.
                val pageCount = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val storageSize = store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val config = store.config

                val result: Long
                if (storageSize >= config.maxStorageSizeBytes) {
                    result = -1L
                } else {
                    // Reuses the existing context row id, or inserts a new context row with
                    // next_request_ms 0 and base64-encoded extras when present; the value returned
                    // by insert becomes the id.
                    val contextId: Long = EventStore.getTransportContextId(db, context) ?: run {
                        val values = ContentValues()
                        values.put("backend_name", context.backendName)
                        values.put("priority", PriorityMapping.toInt(context.priority))
                        values.put("next_request_ms", 0)
                        val extras = context.extras
                        if (extras != null) {
                            values.put("extras", Base64.encodeToString(extras, Base64.DEFAULT))
                        }

                        db.insert("transport_contexts", null, values)
                    }

                    val limit = config.maxBlobByteSizePerRow
                    val bytes = payload.bytes
                    // A payload up to maxBlobByteSizePerRow bytes stays in the events row. A
                    // larger one stores an empty inline blob and is split into event_payloads
                    // rows.
                    val inlineValues = bytes.size <= limit

                    val values = ContentValues()
                    values.put("context_id", contextId)
                    values.put("transport_name", event.transportName)
                    values.put("timestamp_ms", event.eventMillis)
                    values.put("uptime_ms", event.uptimeMillis)
                    values.put("payload_encoding", payload.encoding.name)
                    values.put("code", event.code)
                    values.put("num_attempts", 0)
                    values.put("inline", inlineValues)
                    values.put("payload", if (inlineValues) bytes else ByteArray(0))

                    val eventId = db.insert("events", null, values)

                    if (!inlineValues) {
                        // Example: 2500 bytes with a 1000-byte limit give ceil(2.5) = 3 chunks,
                        // sequence numbers 1 to 3, covering [0,1000), [1000,2000) and [2000,2500).
                        val count = Math.ceil(bytes.size.toDouble() / limit).toInt()
                        for (sequence in 1..count) {
                            val start = (sequence - 1) * limit
                            val end = Math.min(sequence * limit, bytes.size)
                            val chunk = Arrays.copyOfRange(bytes, start, end)

                            val payloadValues = ContentValues()
                            payloadValues.put("event_id", eventId)
                            payloadValues.put("sequence_num", sequence)
                            payloadValues.put("bytes", chunk)

                            db.insert("event_payloads", null, payloadValues)
                        }
                    }

                    // Each metadata entry becomes its own row keyed by the event id. Keys and
                    // values must be strings, or the casts throw.
                    Collections.unmodifiableMap(event.metadata as Map<Any?, Any?>).entries.forEach { entry ->
                        val metaValues = ContentValues()
                        metaValues.put("event_id", eventId)
                        metaValues.put("name", entry.key as String)
                        metaValues.put("value", entry.value as String)

                        db.insert("event_metadata", null, metaValues)
                    }

                    result = eventId
                }
                return result
            }
        }
    }

    /**
     * Writes all remaining input as one sample at the adjusted time. It first re-sends the format
     * whenever the adjuster's offset differs from the one in the current format. Nothing is
     * written while either time equals the sentinel -9223372036854775807L.
     */
    override fun consume(data: ByteReader) {
        Checks.checkStateNotNull(secondary as TimeAdjuster?)
        val adjuster = secondary as TimeAdjuster
        // The time is the adjuster's last timestamp plus its offset, unless the last timestamp is
        // the sentinel, in which case it is the first-sample timestamp. Both reads hold the
        // adjuster's lock.
        val sampleTimeUs = synchronized(adjuster) {
            val last = adjuster.lastTimestamp
            if (last != -9223372036854775807L) last + adjuster.timestampOffset else adjuster.getFirstSampleTimestamp()
        }
        val offsetAdjuster = secondary as TimeAdjuster
        val offset = synchronized(offsetAdjuster) {
            offsetAdjuster.timestampOffset
        }

        if (sampleTimeUs != -9223372036854775807L && offset != -9223372036854775807L) {
            val format = primary as TrackFormat
            // Only a changed offset rebuilds the format, so repeated calls with a stable offset
            // send no new format.
            if (offset != format.subsampleOffsetUs) {
                val builder = format.buildUpon()
                builder.subsampleOffsetUs = offset
                val updated = TrackFormat(builder)
                primary = updated
                (tertiary as SampleOutput).format(updated)
            }

            // The sample is written with flags 1, offset 0 and no crypto data, and its size equals
            // the byte count just passed to sampleData.
            val length = data.bytesLeft()
            (tertiary as SampleOutput).sampleData(data, length, 0)
            (tertiary as SampleOutput).sampleMetadata(sampleTimeUs, 1, length, 0, null)
        }
    }

    /**
     * Checks the required fields before building: the backend name from the first slot and the
     * priority from the third, while the extras may be null. Example: with both missing, the
     * message is "Missing required properties: backendName priority".
     */
    fun buildContext(): TransportContext {
        var missing = if ((primary as String?) == null) " backendName" else ""
        if ((tertiary as Priority?) == null) {
            missing = missing + " priority"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return TransportContext(primary as String, secondary as ByteArray?, tertiary as Priority)
    }

    /**
     * Searches the sorted event times. A result equal to the array length means the search ran
     * past the last time, which is reported as -1.
     */
    override fun getNextEventTimeIndex(timeUs: Long): Int {
        val times = tertiary as LongArray
        val index = ArrayUtil.searchCeil(times, timeUs, false)
        return if (index < times.size) {
            index
        } else {
            -1
        }
    }

    /**
     * Builds a string from a template split into literal pieces with one identifier between each
     * pair, so pieces has one more element than identifiers. Ids 1 to 4 insert the representation
     * id, segment number, bandwidth or time, the last three through their format tag in Locale.US,
     * and other ids insert nothing. Example: pieces ["seg-", ".m4s"], id 2 and tag "%05d" with
     * segment 7 give "seg-00007.m4s".
     */
    fun format(representationId: String, segmentNumber: Long, bandwidth: Int, time: Long): String {
        val pieces = primary as ArrayList<String>
        val formatTags = tertiary as ArrayList<String>
        val identifiers = secondary as ArrayList<Int>
        val sb = StringBuilder()

        for (index in 0 until identifiers.size) {
            sb.append(pieces[index])

            val id = identifiers[index]

            if (id == 1) {
                sb.append(representationId)
            } else if (id == 2) {
                sb.append(String.format(Locale.US, formatTags[index], segmentNumber))
            } else if (id == 3) {
                sb.append(String.format(Locale.US, formatTags[index], bandwidth))
            } else if (id == 4) {
                sb.append(String.format(Locale.US, formatTags[index], time))
            }
        }

        return sb.append(pieces[identifiers.size]).toString()
    }

    /** Short names the callers use: f = track (kind 12), K = sendChunk (kind 10), Y = the keyset (kind 28). */
    fun f(event: CallEvent, context: EventContext) = track(event, context)

    suspend fun K(chunk: EventBatch) = sendChunk(chunk)

    val Y: Any?
        get() = primary

    /**
     * Stamps the event and adds it to the open batch. A major event then closes that batch, itself
     * included, and uploads it on the scope. The when only checks that the event is one of the
     * listed types; any other type throws NoWhenBranchMatchedException after it has already been
     * added.
     */
    fun track(event: CallEvent, context: EventContext) {
        event.setPayload(context)
        val holder = tertiary as Holder
        (holder.first as EventBatch).items.add(event)
        when (event) {
            is AlphaEvent -> Unit
            is BravoEvent -> Unit
            is CharlieEvent -> Unit
            is DeltaEvent -> Unit
            is EchoEvent -> Unit
            is FoxtrotEvent -> Unit
            is GolfEvent -> Unit
            is HotelEvent -> Unit
            is IndiaEvent -> Unit
            is JuliettEvent -> Unit
            is KiloEvent -> Unit
            is LimaEvent -> Unit
            is MikeEvent -> Unit
            is NovemberEvent -> Unit
            is OscarEvent -> Unit
            is PapaEvent -> Unit
            is QuebecEvent -> Unit
            is RomeoEvent -> Unit
            is SierraEvent -> Unit
            is TangoEvent -> Unit
            is UniformEvent -> Unit
            is VictorEvent -> Unit
            is WhiskeyEvent -> Unit
            is XrayEvent -> Unit
            is YankeeEvent -> Unit
            else -> throw NoWhenBranchMatchedException()
        }

        // A major event closes the current batch and sends it.
        val category = (EventCategories.eventMappings as Map<*, *>)[event.getEventType()] as EventCategory?
        if (category != null && category == EventCategory.MAJOR_EVENT) {
            // The open batch is replaced with a new one before the upload is launched, so events
            // tracked while the upload runs go into the new batch. The closed batch is also kept
            // in the holder's second list.
            val batch = holder.first as EventBatch
            holder.first = EventBatch(ArrayList<Any?>())
            (holder.second as ArrayList<Any?>).add(batch)
            val sink = primary as i
            (secondary as CoroutineScope).launch {
                sink.sendChunk(batch)
            }
        }
    }

    /**
     * Only kind 18 releases EGL resources here. releaseEgl resets its fields, so after an earlier
     * explicit release this call does nothing.
     */
    fun finalize() {
        when (kind) {
            18 -> releaseEgl()
            else -> {}
        }
    }

    /**
     * Indexes the sorted times, so index 0 is the earliest cue boundary. An index outside the
     * array fails the argument checks.
     */
    override fun getEventTime(index: Int): Long {
        val times = tertiary as LongArray
        Checks.checkArgument(index >= 0)
        Checks.checkArgument(index < times.size)
        return times[index]
    }

    /**
     * Kind 15 builds a transport runtime from two clock sources and the scheduler, uploader and
     * initializer that its three providers return. Any other kind builds a job scheduler from the
     * context, clock and config providers. Each call builds a new object.
     */
    override fun get(): Any? {
        when (kind) {
            15 -> {
                val wallClock = SourceProvider(28)
                val uptimeClock = SourceProvider(27)
                val scheduler = (primary as SlotBuilder).get() as Scheduler
                val uploader = (secondary as MultiRecord).get() as Uploader
                val initializer = (tertiary as LazyRecord).get() as WorkInitializer
                return TransportRuntime(wallClock, uptimeClock, scheduler, uploader, initializer)
            }
            else -> {
                val context = (primary as ValueProvider).get() as Context
                val clock = (secondary as ValueProvider).get() as Clock
                val config = (tertiary as SourceProvider).get() as SchedulerConfig
                return JobInfoScheduler(context, clock, config)
            }
        }
    }

    /**
     * Reads the sensor's maximum digital zoom and uses 1.0 when the key is absent. A value within
     * two ulps of zero, including 0, is logged when warnings are enabled and replaced by 1.0.
     */
    override fun getMaxZoom(): Float {
        val metadata = (primary as CameraProperties).metadata
        val key = CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM
        val fallback: Any = 1.0f
        val value = (metadata as CameraMetadataImpl).get(key)
        val maxZoom = (value ?: fallback) as Float
        if (Math.abs(maxZoom) < Math.ulp(Math.abs(maxZoom)) * 2.0) {
            if (LogGate.isWarnEnabled()) {
                Log.w("CXCP", "Invalid max zoom ratio of " + maxZoom + " detected, defaulting to 1.0f")
            }
            return 1.0f
        }
        return maxZoom
    }

    /**
     * Crops a centred rectangle of the active array, scaled down by the ratio, caches it for
     * getCropRegion and submits it as SCALER_CROP_REGION. Example: a 4000x3000 array at ratio 2
     * gives width 2000, height 1500 and origin (1000, 750), so Rect(1000, 750, 3000, 2250).
     */
    override fun applyZoom(ratio: Float, requestControl: RequestControl): Deferred<*> {
        var zoom = ratio
        val sensor = tertiary as Rect
        // A ratio near zero would make the divisions below blow up, so it falls back to 1.0, which
        // keeps the whole array.
        if (Math.abs(zoom) < Math.ulp(Math.abs(zoom)) * 2.0) {
            if (LogGate.isWarnEnabled()) {
                Log.w("CXCP", "ZoomCompat: Invalid zoom ratio of 0.0f passed in, defaulting to 1.0f")
            }
            zoom = 1.0f
        }
        val cropW = sensor.width() / zoom
        val cropH = sensor.height() / zoom
        val cropX = (sensor.width() - cropW) / 2.0f
        val cropY = (sensor.height() - cropH) / 2.0f
        // Each edge is truncated toward zero when converted to int, so fractional crop coordinates
        // are dropped.
        val region = Rect(
            cropX.toInt(),
            cropY.toInt(),
            (cropX + cropW).toInt(),
            (cropY + cropH).toInt()
        )
        secondary = region
        return requestControl.setParametersAsync(mapOf(CaptureRequest.SCALER_CROP_REGION to region))
    }

    /**
     * For each configured caption format, creates a track of type 3, requires a CEA-608 or CEA-708
     * MIME type, and outputs a new format that copies only the id, MIME type, selection flags,
     * language, accessibility channel and initialization data. A format without an id takes the
     * generator's format id.
     */
    fun createTracks(output: OutputSink, idGenerator: TrackIds) {
        val outputs = secondary as Array<SampleOutput?>
        for (index in outputs.indices) {
            idGenerator.generateNewId()
            idGenerator.checkInitialized()
            val track = output.track(idGenerator.trackId, 3)
            val format = (primary as List<*>)[index] as TrackFormat
            val mimeType = format.sampleMimeType
            val valid = "application/cea-608" == mimeType || "application/cea-708" == mimeType
            // checkCondition throws with this message when the MIME type is neither of the two
            // caption types.
            Checks.checkCondition("Invalid closed caption MIME type provided: " + mimeType, valid)
            var id = format.id
            if (id == null) {
                idGenerator.checkInitialized()
                id = idGenerator.formatId as String
            }

            val builder = TrackFormatBuilder()
            builder.id = id
            builder.sampleMimeType = MimeTypeUtil.normalize(mimeType)
            builder.selectionFlags = format.selectionFlags
            builder.language = format.language
            builder.accessibilityChannel = format.accessibilityChannel
            builder.initializationData = format.initializationData

            TrackFormats.output(builder, track)

            outputs[index] = track
        }
    }

    /**
     * Collects the cues active at timeUs, with the start included and the end excluded. Cues with
     * a line value are returned as they are, followed by the sorted cues whose line equals the
     * compared float, rebuilt on lines -1 - n with line type 1. Example: a cue (0,5) is active at
     * 0 and at 4 but not at 5.
     */
    override fun getCues(timeUs: Long): List<*> {
        val cueInfos = primary as List<*>
        val textCues = ArrayList<Any?>()
        val unpositionedCues = ArrayList<TimedCue>()

        for (index in cueInfos.indices) {
            val times = secondary as LongArray
            val offset = index * 2
            if (times[offset] <= timeUs) {
                if (timeUs < times[offset + 1]) {
                    val cueInfo = cueInfos[index] as TimedCue
                    val cue = cueInfo.cue
                    if (cue.line == -3.4028235E38f) {
                        unpositionedCues.add(cueInfo)
                    } else {
                        textCues.add(cue)
                    }
                }
            }
        }

        Collections.sort(unpositionedCues, IndexedComparator(14) as Comparator<TimedCue>)

        // Cues without a line position are stacked from the bottom in order.
        for (position in 0 until unpositionedCues.size) {
            // Example: three such cues get lines -1, -2 and -3 in comparator order. All their
            // other fields are copied unchanged.
            val cue = unpositionedCues[position].cue
            textCues.add(
                CaptionCue(
                    cue.text,
                    cue.textAlignment,
                    cue.multiRowAlignment,
                    cue.bitmap,
                    -1 - position,
                    1,
                    cue.lineAnchor,
                    cue.position,
                    cue.positionAnchor,
                    cue.textSizeType,
                    cue.textSize,
                    cue.size,
                    cue.bitmapHeight,
                    cue.windowColorSet,
                    cue.windowColor,
                    cue.verticalType,
                    cue.shearDegrees
                )
            )
        }

        return textCues
    }

    /**
     * Counts both boundaries of every cue, duplicates included.
     */
    override fun getEventTimeCount(): Int {
        val times = tertiary as LongArray
        return times.size
    }

    /**
     * Casts every item from start to the end of the third-slot list, so any item that isn't a
     * PooledItem throws ClassCastException. result is returned unchanged.
     */
    fun checkItems(result: Int, start: Int): Int {
        val items = tertiary as ArrayList<*>
        val size = items.size
        var index = start
        while (index < size) {
            items[index] as PooledItem
            index++
        }
        return result
    }

    /**
     * Prefers resolving the attribute's resource id through ResourceLoader with the stored
     * context. It falls back to the TypedArray's own lookup when the attribute has no value, the
     * id is 0 or the loader returns null.
     */
    fun getColorStateList(index: Int): ColorStateList? {
        val arr = secondary as TypedArray

        if (arr.hasValue(index)) {
            val id = arr.getResourceId(index, 0)
            if (id != 0) {
                val colors = ResourceLoader.getColorStateList(primary as Context, id)
                if (colors != null) {
                    return colors
                }
            }
        }

        return arr.getColorStateList(index)
    }

    override fun getMinZoom(): Float {
        return 1.0f
    }

    /**
     * Unlike getColorStateList, a non-zero id returns the loader's result directly, even when that
     * result is null.
     */
    fun getDrawable(index: Int): Drawable? {
        val arr = secondary as TypedArray

        if (arr.hasValue(index)) {
            val id = arr.getResourceId(index, 0)
            if (id != 0) {
                return ResourceLoader.getDrawable(primary as Context, id)
            }
        }

        return arr.getDrawable(index)
    }

    /**
     * Returns null when there is no resource id or the context is restricted, and fails the
     * callback for a path outside "res/". Otherwise a cached typeface is returned and also posted
     * to the callback on the main thread. An XML font family goes through createFromEntry, whose
     * result is returned directly, and a font file is loaded, cached and posted, or the callback
     * fails.
     */
    fun getFont(index: Int, style: Int, callback: TypefaceCallback): Typeface? {
        val resourceId = (secondary as TypedArray).getResourceId(index, 0)
        var typeface: Typeface? = null
        if (resourceId != 0) {
            // One TypedValue is reused across calls through the third slot. Passing true to
            // getValue makes it resolve references down to the final value.
            if ((tertiary as TypedValue?) == null) {
                tertiary = TypedValue()
            }
            val context = primary as Context
            val value = tertiary as TypedValue
            if (!context.isRestricted) {
                val resources = context.resources
                resources.getValue(resourceId, value, true)
                val string = value.string
                // A resource with no string value is not a file-backed font, so NotFoundException
                // is thrown naming the resource and its id in hex.
                if (string == null) {
                    throw Resources.NotFoundException(
                        "Resource \"" + resources.getResourceName(resourceId) + "\" (" +
                            Integer.toHexString(resourceId) + ") is not a Font: " + value
                    )
                }
                val path = string.toString()
                if (!path.startsWith("res/")) {
                    callback.fail()
                } else {
                    val assetCookie = value.assetCookie
                    val cache = TypefaceLoader.cache
                    // The cache key includes the resources, the id, the path, the asset cookie and
                    // the style, so the same file in a different style is cached separately.
                    val cached = cache.lookup(TypefaceLoader.createKey(resources, resourceId, path, assetCookie, style)) as Typeface?
                    if (cached != null) {
                        Handler(Looper.getMainLooper()).post(FontCallbackRunnable(0, callback, cached))
                        typeface = cached
                    } else {
                        try {
                            if (path.lowercase(Locale.getDefault()).endsWith(".xml")) {
                                val family = FontXmlParser.parse(resources.getXml(resourceId), resources)
                                if (family == null) {
                                    Log.e("ResourcesCompat", "Failed to find font-family tag")
                                    callback.fail()
                                    return typeface
                                }
                                return TypefaceLoader.createFromEntry(
                                    context, family, resources, resourceId, path, value.assetCookie, style, callback
                                )
                            }
                            val fileCookie = value.assetCookie
                            val loaded = TypefaceLoader.impl.createFromFile(context, resources, resourceId, path, style)
                            if (loaded != null) {
                                cache.store(TypefaceLoader.createKey(resources, resourceId, path, fileCookie, style), loaded)
                            }
                            if (loaded != null) {
                                Handler(Looper.getMainLooper()).post(FontCallbackRunnable(0, callback, loaded))
                            } else {
                                callback.fail()
                            }
                            // When null is returned, callback.fail has already been called.
                            return loaded
                        } catch (e: XmlPullParserException) {
                            Log.e("ResourcesCompat", "Failed to parse xml resource " + path, e)
                        } catch (e: IOException) {
                            Log.e("ResourcesCompat", "Failed to read xml resource " + path, e)
                        }
                        // Reached only after a parse or read error has been logged, and the method
                        // then returns null.
                        callback.fail()
                    }
                }
                return typeface
            }
        }
        return null
    }

    /**
     * Checks the keyset, builds a primitive set with one entry per enabled key and wraps it with
     * the wrapper registered for primitiveClass. It throws GeneralSecurityException when no
     * wrapper exists, when the keyset fails the checks, or when an enabled key yields no
     * primitive.
     */
    @Throws(GeneralSecurityException::class)
    fun getPrimitive(primitiveClass: Class<*>): Any? {
        var inputClass: Class<*>? = null
        try {
            inputClass = PrimitiveWrappers.global.getInputPrimitive(primitiveClass)
        } catch (e: GeneralSecurityException) {
        }
        if (inputClass == null) {
            throw GeneralSecurityException("No wrapper found for " + primitiveClass.name)
        }
        val entries = secondary as List<*>
        val keyset = primary as KeysetProto
        val primaryKeyId = keyset.getPrimaryKeyId()
        // The loop skips keys that aren't enabled, requires each enabled key to have key data and
        // a known output prefix, and throws if more than one enabled key carries the primary id.
        var enabledCount = 0
        var hasPrimary = false
        var allPublic = true
        for (key in keyset.getKeyList() as List<KeyProto>) {
            if (key.getStatus() != KeyStatus.ENABLED) {
                continue
            }
            if (!key.hasKeyData()) {
                throw GeneralSecurityException(String.format("key %d has no key data", key.getKeyId()))
            }
            if (key.getOutputPrefixType() == PrefixType.UNKNOWN_PREFIX) {
                throw GeneralSecurityException(String.format("key %d has unknown prefix", key.getKeyId()))
            }
            if (key.getStatus() == KeyStatus.UNKNOWN_STATUS) {
                throw GeneralSecurityException(String.format("key %d has unknown status", key.getKeyId()))
            }
            if (key.getKeyId() == primaryKeyId) {
                if (hasPrimary) {
                    throw GeneralSecurityException("keyset contains multiple primary keys")
                }
                hasPrimary = true
            }
            if (key.getKeyData().getKeyMaterialType() != KeyMaterialKind.ASYMMETRIC_PUBLIC) {
                allPublic = false
            }
            enabledCount++
        }
        if (enabledCount == 0) {
            throw GeneralSecurityException("keyset must contain at least one ENABLED key")
        }
        // A keyset without a primary key passes only when every enabled key is asymmetric public
        // key material. Example: two enabled public keys with no primary pass, while one enabled
        // symmetric key that isn't primary fails.
        if (!hasPrimary && !allPublic) {
            throw GeneralSecurityException("keyset doesn't contain a valid primary key")
        }

        val builder = SlotBuilder()
        builder.entries = ConcurrentHashMap<Any?, Any?>()
        builder.entryList = ArrayList<Any?>()
        builder.primitiveClass = inputClass
        builder.annotations = MonitoringAnnotations.EMPTY
        val annotations = tertiary as MonitoringAnnotations
        if ((builder.entries as ConcurrentHashMap<*, *>?) == null) {
            throw IllegalStateException("setAnnotations cannot be called after build")
        }
        builder.annotations = annotations
        for (index in 0 until keyset.getKeyCount()) {
            val key = keyset.getKey(index)
            if (key.getStatus().equals(KeyStatus.ENABLED)) {
                var legacyPrimitive: Any?
                try {
                    val keyData = key.getKeyData()
                    legacyPrimitive = PrimitiveLookup.getPrimitive(keyData.getTypeUrl(), keyData.getValue(), inputClass)
                } catch (e: GeneralSecurityException) {
                    if (!e.message!!.contains("No key manager found for key type ") &&
                        !e.message!!.contains(" not supported by key manager of type ")
                    ) {
                        throw e
                    }
                    legacyPrimitive = null
                }
                val fullPrimitive: Any?
                if (entries[index] != null) {
                    val parsedKey = (entries[index] as KeyEntry).key
                    fullPrimitive = try {
                        PrimitiveLookup.getFullPrimitive(parsedKey, inputClass)
                    } catch (e: GeneralSecurityException) {
                        null
                    }
                } else {
                    fullPrimitive = null
                }
                if (fullPrimitive == null && legacyPrimitive == null) {
                    throw GeneralSecurityException(
                        "Unable to get primitive " + inputClass + " for key of type " + key.getKeyData().getTypeUrl()
                    )
                }
                // The key whose id matches the primary id is added with the primary flag.
                if (key.getKeyId() == keyset.getPrimaryKeyId()) {
                    builder.addPrimitive(fullPrimitive, legacyPrimitive, key, true)
                } else {
                    builder.addPrimitive(fullPrimitive, legacyPrimitive, key, false)
                }
            }
        }
        val built = builder.entries as ConcurrentHashMap<*, *>?
            ?: throw IllegalStateException("build cannot be called twice")
        val primitiveType = builder.primitiveClass as Class<*>
        val primitiveSet = i(
            built,
            builder.primaryEntry as PrimaryEntry?,
            builder.annotations as MonitoringAnnotations,
            primitiveType
        )
        // Clearing entries marks the builder as built, so a later build from it would throw
        // IllegalStateException.
        builder.entries = null
        val wrappers = (PrimitiveWrappers.global.state.get() as WrapperState).wrappers
        if (!wrappers.containsKey(primitiveClass)) {
            throw GeneralSecurityException("No wrapper found for " + primitiveClass)
        }
        val wrapper = wrappers.get(primitiveClass) as PrimitiveWrapper
        // The wrapper's input class must equal the class the primitives were built for.
        if (!primitiveType.equals(wrapper.getInputPrimitiveClass()) || !wrapper.getInputPrimitiveClass().equals(primitiveType)) {
            throw GeneralSecurityException(
                "Input primitive type of the wrapper doesn't match the type of primitives in the provided PrimitiveSet"
            )
        }
        return wrapper.wrap(primitiveSet)
    }

    /**
     * Looks up the entries stored under a prefix. A missing prefix returns the shared immutable
     * empty list instead of null.
     */
    fun getByPrefix(prefix: ByteArray): List<*> {
        val found = (primary as ConcurrentMap<Any?, Any?>).get(PrefixKey(prefix)) as List<*>?
        if (found != null) {
            return found
        }
        return Collections.EMPTY_LIST
    }

    /**
     * Kind 23 reports its bit bucket and the size of its list, and kind 28 reports the keyset
     * info, which KeysetUtil builds from the proto. Other kinds use the default.
     */
    override fun toString(): String {
        return when (kind) {
            23 -> (secondary as BitBucket).toString() + ", hidden list:" + (tertiary as ArrayList<*>).size
            28 -> KeysetUtil.getKeysetInfo(primary as KeysetProto).toString()
            else -> super.toString()
        }
    }

    /**
     * Allows only encodings in the supported set and throws IllegalArgumentException listing that
     * set for any other. The returned transport shares this instance's context and runtime.
     */
    fun getTransport(encoding: Encoding, transformer: Transformer): TransportImpl {
        val supported = primary as Set<*>
        if (!supported.contains(encoding)) {
            throw IllegalArgumentException(
                String.format("%s is not supported byt this factory. Supported encodings are: %s.", encoding, supported)
            )
        }
        return TransportImpl(secondary as TransportContext, encoding, transformer, tertiary as TransportRuntime)
    }

    /**
     * Both this and getChildCount read the RecyclerView held in the first slot's holder, so they
     * reflect the view's attached children at the time of the call.
     */
    fun getChildAt(index: Int): View? {
        return ((primary as ValueHolder).value as RecyclerView).getChildAt(index)
    }

    fun getChildCount(): Int {
        return ((primary as ValueHolder).value as RecyclerView).childCount
    }

    /**
     * Entry point for key events. An event that this instance redispatched itself is removed from
     * the set and returns false. Otherwise each responder gets the event with its own Reply, all
     * sharing one ResponseCounter set to the responder count, and the method returns true; with no
     * responders, handleKeyEvent runs at once.
     */
    fun handleEvent(event: KeyEvent): Boolean {
        val responders = primary as Array<KeyResponder>
        if ((secondary as HashSet<KeyEvent>).remove(event)) {
            return false
        }

        if (responders.isNotEmpty()) {
            val tracker = ResponseCounter()
            tracker.manager = this
            tracker.remaining = (primary as Array<*>).size
            tracker.handled = false
            tracker.event = event

            for (responder in responders) {
                val reply = Reply(0)
                reply.tracker = tracker
                reply.done = false
                responder.handleEvent(event, reply)
            }
            return true
        }

        handleKeyEvent(event)
        return true
    }

    /**
     * Fills the one-line lookahead. A queued line from the deque is used as it is, while lines
     * from the reader are trimmed and blank ones skipped. End of input leaves the slot null and
     * returns false. Example: reader lines "  " then " a " yield "a".
     */
    @Throws(IOException::class)
    fun hasNextLine(): Boolean {
        val pending = secondary as ArrayDeque<String>

        if ((tertiary as String?) == null) {
            if (!pending.isEmpty()) {
                val queued = pending.poll()!!
                tertiary = queued
                return true
            }
            var line: String
            do {
                val raw = (primary as BufferedReader).readLine()
                tertiary = raw
                if (raw == null) {
                    return false
                }
                line = raw.trim()
                tertiary = line
            } while (line.isEmpty())
        }

        return true
    }

    companion object {

        /**
         * Singleton that getInstance creates on first use.
         */
        @JvmField
        var instance: i? = null

        /**
         * On the first call, builds a loader state that owns a new FlutterJNI and a cached thread
         * pool made with the counting factory, then stores a kind-11 instance over that state, a
         * component holder and the same pool. Later calls return that instance.
         */
        @JvmStatic
        fun getInstance(): i {
            if (instance == null) {
                val components = ComponentHolder(25)

                val factory = CountingThreadFactory()
                factory.count = 0
                val threadPool = Executors.newCachedThreadPool(factory)

                val jniClient = FlutterJNI()

                val loaderState = LoaderState()
                loaderState.started = false
                loaderState.finished = false
                loaderState.jni = jniClient
                loaderState.executor = threadPool

                instance = i(loaderState, components, threadPool, 11)
            }
            return instance!!
        }

        /**
         * Obtains the styled attributes with no default style resource. The caller should call
         * recycle on the result once done.
         */
        @JvmStatic
        fun fromStyledAttributes(context: Context, attrs: AttributeSet?, set: IntArray, defStyleAttr: Int): i {
            return i(context, context.obtainStyledAttributes(attrs, set, defStyleAttr, 0))
        }

        /** Short names the callers use: n = fromKeyset, F = readEncryptedKeyset. */
        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun n(keyset: KeysetProto): i = fromKeyset(keyset)

        @JvmStatic
        @Throws(IOException::class, GeneralSecurityException::class)
        fun F(reader: KeysetReader, decrypter: Decrypter): i = readEncryptedKeyset(reader, decrypter)

        /**
         * Parses the encrypted keyset from the reader's stream, closing the stream even if parsing
         * fails. It decrypts with empty associated data and passes the plaintext keyset to
         * fromKeyset. Empty ciphertext or a keyset with no keys throws "empty keyset", and a
         * malformed decrypted keyset becomes a GeneralSecurityException about corrupted key
         * material.
         */
        @JvmStatic
        @Throws(IOException::class, GeneralSecurityException::class)
        fun readEncryptedKeyset(reader: KeysetReader, decrypter: Decrypter): i {
            val associatedData = ByteArray(0)

            // The reader's input must be a ByteArrayInputStream, or the cast throws.
            val stream = reader.input as ByteArrayInputStream
            val encrypted: EncryptedKeysetProto
            try {
                encrypted = EncryptedKeysetProto.parseFrom(stream, ExtensionRegistryLite.getEmptyRegistry())
            } finally {
                stream.close()
            }
            if (encrypted.getEncryptedKeyset().size() == 0) throw GeneralSecurityException("empty keyset")

            val keyset = try {
                val keysetBytes = decrypter.decrypt(encrypted.getEncryptedKeyset().toByteArray(), associatedData)
                val parsed = KeysetProto.parseFrom(keysetBytes, ExtensionRegistryLite.getEmptyRegistry())
                if (parsed.getKeyCount() <= 0) {
                    throw GeneralSecurityException("empty keyset")
                }
                parsed
            } catch (e: InvalidProtocolBufferException) {
                throw GeneralSecurityException("invalid keyset, corrupted key material")
            }

            return fromKeyset(keyset)
        }

        /**
         * Rejects a keyset with no keys, then parses each key into a list parallel to the keyset's
         * keys, so index n here matches key n in getPrimitive.
         */
        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun fromKeyset(keyset: KeysetProto): i {
            if (keyset.getKeyCount() <= 0) {
                throw GeneralSecurityException("empty keyset")
            }

            val count = keyset.getKeyCount()
            val entries = ArrayList<KeyEntry?>(count)

            for (key in keyset.getKeyList() as List<KeyProto>) {
                val keyId = key.getKeyId()
                // RAW keys carry no id prefix, so they get no id requirement. Every other prefix
                // type ties the serialization to the key id.
                val idRequirement: Int? = if (key.getOutputPrefixType() == PrefixType.RAW) null else keyId

                val serialization = try {
                    ProtoKeySerialization.create(
                        key.getKeyData().getTypeUrl(),
                        key.getKeyData().getValue(),
                        key.getKeyData().getKeyMaterialType(),
                        key.getOutputPrefixType(),
                        idRequirement
                    )
                } catch (e: GeneralSecurityException) {
                    // A failure to create the serialization is rethrown as an internal bug, unlike
                    // parse failures, which only leave the entry null.
                    throw InternalBugException("Creating a protokey serialization failed", e)
                }

                try {
                    val parsedKey = KeyParsers.global.parseKey(serialization)
                    when (key.getStatus()) {
                        KeyStatus.ENABLED,
                        KeyStatus.DISABLED,
                        KeyStatus.DESTROYED -> {
                            entries.add(KeyEntry(parsedKey))
                        }
                        else -> {
                            throw GeneralSecurityException("Unknown key status")
                        }
                    }
                } catch (e: GeneralSecurityException) {
                    // A key that fails to parse keeps its index with a null entry, so getPrimitive
                    // has to rely on the legacy primitive for that key.
                    entries.add(null)
                }
            }

            return i(keyset, Collections.unmodifiableList(entries))
        }
    }
}
