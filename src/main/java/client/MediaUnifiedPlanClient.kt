/*
 * Drives a WebRTC unified-plan media handler, which adds and stops send transceivers, swaps tracks
 * and creates offers whose SDP is cut down to the chosen codecs. Other instances of the class
 * collect call statistics, build and store Tink keysets in shared preferences, advance transcoding
 * segments, build a stream spec and send spotlight tab messages. Every role reuses the same seven
 * untyped fields, so a method works only on an instance whose fields hold its role's types. On the
 * stats path, getConsumerStats or getProducerStats query the owning handler's connection and
 * record stats ids against owner ids; parseStats then builds a ParsedStats that the FromReport
 * methods group per owner. On the keyset path, getKeysetHandle chooses between generateKeyset and
 * the two read methods, and the master key is kept in direction.
 */
package client

import T6.X0_2
import T6.Z0_2
import T6.a1_2

import app.bridge.I5_2
import app.bridge.P5

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Log
import android.util.Range
import android.util.Size

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException

import app.consumer.Consumer
import app.consumer.ConsumerId
import diagnostics.StatsLogger
import logging.MediaLogger
import app.log.BatchLogger as ModuleLogger
import media.MediaRoomController
import metrics.StatsValues
import app.producer.Producer
import app.producer.ProducerId
import room.RoomClient
import sdp.Fmtp
import sdp.MediaLine
import sdp.MediaSection
import sdp.RtcpFeedback
import sdp.RtpMap
import sdp.SdpParser
import sending.CodecOption
import sending.OfferResult
import sending.SendResult
import sending.SendTrackOptions
import app.spotlight.ActiveTabType as TabType
import stats.CandidatePairStats
import stats.ConsumerAudioStats
import stats.ConsumerInfo
import stats.ConsumerStatIds
import stats.ConsumerStats
import stats.ConsumerVideoStats
import stats.MediaStats
import stats.PacketCounter
import stats.ParsedStats
import stats.ProducerAudioStats
import stats.ProducerStatIds
import stats.ProducerStats
import stats.ProducerVideoStats
import stats.RemoteInboundStats
import stats.TransportStats
import telemetry.StatsMetadata
import transport.Transport
import utils.MediaUtils
import utils.PlatformUtils

import java.io.ByteArrayInputStream
import java.io.CharConversionException
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStoreException
import java.security.ProviderException

import kotlin.coroutines.suspendCoroutine

import dorrador.org.webrtc.MediaConstraints
import dorrador.org.webrtc.RtpSender

/**
 * The fields are shared by several roles of this class (media handler, keyset manager builder,
 * stats collector, segment tracker and stream spec builder), so their types depend on the role
 * an instance is used for.
 */
@Suppress("UNCHECKED_CAST")
class MediaUnifiedPlanClient {
    /**
     * Role layouts as the methods below read them. In the handler role, sendTransceivers maps
     * local ids to T6.W0_2 transceivers, receivers maps local ids to T6.V0_2 receivers, direction
     * holds the X0_2 direction and peerConnection holds the T6.w0_2 connection. In the keyset role
     * the fields hold, in field order, the Context, keyset name, pref file name, master key name,
     * master key, template and resulting manager. In the segment role they hold the sources,
     * Tracks, the G6.c_2 that builds pipelines, the H6.c_2 logger, current segments, current
     * indices and requested indices.
     */
    @JvmField var sendTransceivers: Any? = null
    @JvmField var receivers: Any? = null
    @JvmField var scope: Any? = null
    @JvmField var logger: Any? = null
    @JvmField var direction: Any? = null
    @JvmField var peerConnection: Any? = null
    @JvmField var events: Any? = null

    /**
     * Calls this(2) first, so the handler gets its two empty local-id maps before the scope and
     * MediaLogger are stored. events receives w8.W_2.b(0, 7), which statsSegments reads back as a
     * w8.V_2. direction and peerConnection stay null here, and while they are null,
     * checkSendDirection and every read of the connection throw
     * UninitializedPropertyAccessException.
     */
    constructor(coroutineScope: app.context.B_2, logger: MediaLogger) : this(2) {
        scope = coroutineScope
        this.logger = logger
        events = w8.W_2.b(0, 7)
    }

    /**
     * The call-stats role (dyte.rtc.RtcSessionManager), with no logger. Its id maps and packet
     * counters take receivers, scope, logger and direction, and its sets of frozen video and audio
     * consumers peerConnection and events (parseStats, getConsumerStats, updateConsumerStats).
     */
    constructor(coroutineScope: app.context.B_2, iceServers: List<app.plugin3.IceServer>) : this(2) {
        scope = LinkedHashMap<Any?, Any?>()
        logger = LinkedHashMap<Any?, Any?>()
        direction = LinkedHashMap<Any?, Any?>()
        events = LinkedHashSet<Any?>()
        peerConnection = LinkedHashSet<Any?>()
    }

    /**
     * Kind 11 sets every field except events to null, the same as their initial values. Any other
     * kind, including the 2 passed by the other constructors, gives sendTransceivers and receivers
     * fresh LinkedHashMaps, which the handler and stats roles then fill.
     */
    constructor(kind: Int) {
        when (kind) {
            11 -> {
                sendTransceivers = null
                receivers = null
                scope = null
                logger = null
                direction = null
                peerConnection = null
            }
            else -> {
                sendTransceivers = LinkedHashMap<Any?, Any?>()
                receivers = LinkedHashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Leaves all seven fields null. build names each missing required field in its exception, and
     * getKeysetHandle rejects a null keyset name. Most other methods cast the fields directly and
     * throw on null or on a type that belongs to another role.
     */
    constructor()

    /** The handler role's slots under the names the peer-connection collectors use. */
    val platform: MediaLogger get() = logger as MediaLogger
    val statsSegments: w8.V_2 get() = events as w8.V_2
    /**
     * The handler role's local-id map of send transceivers. stopSending, replaceTrack3 and
     * getProducerStats look entries up in it and throw a plain Exception when a local id is
     * absent.
     */
    val transceivers: LinkedHashMap<Any?, Any?> get() = sendTransceivers as LinkedHashMap<Any?, Any?>

    // media3 (RemoveConsumersLambda / RemoveProducersLambda): the stats role's id maps
    // (getConsumerStats: stats id -> ConsumerId, updateConsumerStats: ConsumerId -> ConsumerInfo,
    // getProducerStats: stats id -> ProducerId); an empty map while the slot holds no map yet.
    val consumerTracks: LinkedHashMap<Any?, Any?> get() = scope as? LinkedHashMap<Any?, Any?> ?: LinkedHashMap()
    val consumerKeys: LinkedHashMap<Any?, Any?> get() = logger as? LinkedHashMap<Any?, Any?> ?: LinkedHashMap()
    val producerTracks: LinkedHashMap<Any?, Any?> get() = receivers as? LinkedHashMap<Any?, Any?> ?: LinkedHashMap()
    /**
     * Reads peerConnection as the connection and throws UninitializedPropertyAccessException while
     * it is null; the handler methods repeat this same check inline on every read of the field.
     * The setter stores any value without checking it.
     */
    var _pc: T6.w0_2
        get() = peerConnection as T6.w0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _pc has not been initialized")
        set(value) {
            peerConnection = value
        }

    companion object {
        @JvmStatic
        @Throws(CharConversionException::class)
        fun readKeysetFromPrefs(
            context: Context,
            keysetName: String?,
            prefFileName: String?,
        ): ByteArray? {
            // A null name fails with IllegalArgumentException before any preferences are opened;
            // getKeysetHandle and generateKeyset apply the same rule.
            if (keysetName == null) {
                throw IllegalArgumentException("keysetName cannot be null")
            }
            val applicationContext = context.applicationContext
            // A null file name selects the app's default shared preferences. Otherwise the named
            // file is opened with mode 0, the private mode. Given the same names, this method and
            // generateKeyset therefore address the same store.
            val preferences: SharedPreferences =
                if (prefFileName == null) {
                    PreferenceManager.getDefaultSharedPreferences(applicationContext)
                } else {
                    applicationContext.getSharedPreferences(prefFileName, 0)
                }

            // getString throws ClassCastException when the entry was stored as a non-string type.
            // That exception and an IllegalArgumentException from this block both surface as
            // CharConversionException naming the preference key.
            try {
                // A missing entry returns null. getKeysetHandle takes that as the signal to create
                // and store a new keyset instead of reading one.
                val encoded = preferences.getString(keysetName, null) ?: return null
                return a5.f0_2.a(encoded)
            } catch (e: ClassCastException) {
                throw CharConversionException("can't read keyset; the pref value " + keysetName + " is not a valid hex string")
            } catch (e: IllegalArgumentException) {
                throw CharConversionException("can't read keyset; the pref value " + keysetName + " is not a valid hex string")
            }
        }

        @JvmStatic
        @Throws(IOException::class, GeneralSecurityException::class)
        fun parseKeyset(keyset: ByteArray): t5.g_2 {
            // The whole byte array is parsed as an F5.H0_2 with an empty extension registry. The
            // stream is closed in finally, so it is released even when parsing throws.
            val inputStream = ByteArrayInputStream(keyset)
            val keysetProto: F5.H0_2
            try {
                keysetProto = F5.H0_2.D(inputStream, ExtensionRegistryLite.getEmptyRegistry())
            } finally {
                inputStream.close()
            }
            // The parsed proto goes through Tink's CleartextKeysetHandle and back, and the keyset
            // taken from that handle is what gets wrapped into the returned t5.g_2.
            val handle = com.google.crypto.tink.CleartextKeysetHandle.fromKeyset(keysetProto.keyset)
            return t5.g_2(3, F5.H0_2(com.google.crypto.tink.CleartextKeysetHandle.getKeyset(handle)).v())
        }
    }

    suspend fun spotlightActiveTab(tabId: String, tabType: TabType) {
        // Without the spotlight permission the call only logs a warning and returns, so the caller
        // sees the same outcome as after a successful send.
        if (!(sendTransceivers as RoomClient).localUser.permissions.spotlight.isAllowed) {
            ModuleLogger.warn("Spotlight::spotlightActiveTab::user not authorised", null)
            return
        }
        // Any Exception from the send is logged and swallowed, so a failed send never reaches the
        // caller of spotlightActiveTab.
        try {
            sendSpotlightTab(tabId, tabType)
        } catch (e: Exception) {
            ModuleLogger.error("Spotlight::spotlightActiveTab::failed", e)
        }
    }

    suspend fun sendSpotlightTab(tabId: String, tabType: TabType) {
        // The payload carries the local user's id under userId and I5_2.a(tabId, tabType) under
        // currentTab; sendSpotlightTabToPeer builds the identical payload.
        val builder = T8.B_2()
        P5.b(builder, "userId", (sendTransceivers as RoomClient).localUser.userId)
        builder.b(I5_2.a(tabId, tabType), "currentTab")
        val payload = builder.a()
        val controller = peerConnection as MediaRoomController
        // Goes out through socketService.broadcast on the spotlight event. This method checks no
        // permission itself; that check lives in spotlightActiveTab.
        controller.socketService.broadcast("spotlight", payload)
    }

    suspend fun spotlightActiveTabToPeer(peerId: String, tabId: String, tabType: TabType) {
        if (!(sendTransceivers as RoomClient).localUser.permissions.spotlight.isAllowed) {
            ModuleLogger.warn("Spotlight::spotlightActiveTabToPeer::user not authorised", null)
            return
        }
        try {
            sendSpotlightTabToPeer(peerId, tabId, tabType)
        } catch (e: Exception) {
            ModuleLogger.error("Spotlight::spotlightActiveTabToPeer::failed", e)
        }
    }

    suspend fun sendSpotlightTabToPeer(peerId: String, tabId: String, tabType: TabType) {
        val builder = T8.B_2()
        P5.b(builder, "userId", (sendTransceivers as RoomClient).localUser.userId)
        builder.b(I5_2.a(tabId, tabType), "currentTab")
        val payload = builder.a()
        val controller = peerConnection as MediaRoomController
        // Same payload as sendSpotlightTab, but sent with sendTo to a one-element list holding
        // peerId.
        controller.socketService.sendTo("spotlight", listOf(peerId), payload)
    }

    suspend fun stopSending(localId: String): OfferResult {
        // Only SendOnly handlers may stop a sender. The direction check runs before the localId
        // lookup, so a receive handler fails with the direction error even for an unknown id.
        checkSendDirection()
        val mediaLogger = logger as MediaLogger
        mediaLogger.log("RtkMediaClient: MediaUnifiedPlan: stopSending for localId: " + localId)
        val transceiver = (sendTransceivers as LinkedHashMap<Any?, Any?>)[localId] as T6.W0_2?
            ?: throw Exception("Associated RtpTransceiver not found")
        // Detaches the track from the RtpSender held in the sender's Y slot and clears Z, the slot
        // replaceTrack3 fills with the current track.
        val sender = transceiver.a()
        (sender.Y as RtpSender).setTrack(null, false)
        sender.Z = null

        val pc = peerConnection as T6.w0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _pc has not been initialized")
        val currentSender = transceiver.a()
        val localTracks = pc.e
        val track = currentSender.Z as T6.V_2?
        val trackId = if (track != null) (track as T6.X_2).id() else null
        localTracks.remove(trackId)
        // Removes the sender from the connection and marks the transceiver Inactive before the
        // offer is created, so the new offer describes this m-section as inactive instead of
        // sending.
        pc.a.removeTrack(currentSender.Y as RtpSender)
        transceiver.a.setDirection(Z0_2.a(X0_2.Inactive))

        val offerPc = peerConnection as T6.w0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _pc has not been initialized")
        // createOffer works through callbacks. suspendCoroutine passes the continuation to T6.u0_2
        // as the createOffer observer, and the coroutine resumes with the a1_2 description that is
        // then given to descriptionPc.c.
        val localDescription = suspendCoroutine<a1_2> { continuation ->
            offerPc.a.createOffer(T6.u0_2(continuation), MediaConstraints())
        }
        val descriptionPc = peerConnection as T6.w0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _pc has not been initialized")
        descriptionPc.c(localDescription)
        // The caller gets the offer together with a TransceiverRemover built from this handler and
        // localId. This method itself leaves the entry in sendTransceivers.
        return OfferResult(localDescription, media.unifiedplan.TransceiverRemover(this, localId))
    }

    /**
     * Guards the send-side methods. An unset direction throws
     * UninitializedPropertyAccessException, and any value other than SendOnly, such as RecvOnly or
     * Inactive, throws a plain Exception.
     */
    fun checkSendDirection() {
        val currentDirection = direction as X0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _direction has not been initialized")
        if (currentDirection != X0_2.SendOnly) {
            throw Exception("Method can just be called for handlers with send direction")
        }
    }

    /**
     * Collects the name of every unset required property, each with a leading space, before
     * failing, so one exception lists them all. Example: with resolution and sessionType unset,
     * the message is "Missing required properties: resolution sessionType". peerConnection is the
     * only optional slot and may be null in the result. A field holding another role's type fails
     * its cast with ClassCastException instead.
     */
    fun build(): N.n_2 {
        var missing = if ((sendTransceivers as Size?) == null) " resolution" else ""
        if ((receivers as Size?) == null) missing += " originalConfiguredResolution"
        if ((scope as H.D_2?) == null) missing += " dynamicRange"
        if ((logger as Int?) == null) missing += " sessionType"
        if ((direction as Range<Int>?) == null) missing += " expectedFrameRateRange"
        if ((events as Boolean?) == null) missing += " zslDisabled"
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return N.n_2(
            sendTransceivers as Size,
            receivers as Size,
            scope as H.D_2,
            logger as Int,
            direction as Range<Int>,
            peerConnection as N.V_2?,
            events as Boolean
        )
    }

    @Synchronized
    @Throws(IOException::class, GeneralSecurityException::class)
    fun getKeysetHandle(): z5.a_2 {
        // The keyset name lives in receivers. It is checked here before the lock, and
        // readKeysetFromPrefs checks it again.
        if ((receivers as String?) == null) {
            throw IllegalArgumentException("keysetName cannot be null")
        }

        val manager = synchronized(z5.a_2.b) {
            val keyset = readKeysetFromPrefs(sendTransceivers as Context, receivers as String?, scope as String?)
            // Three outcomes. Nothing stored means a new keyset, after a master key is first
            // fetched or created into direction when logger holds a master key name. A stored
            // keyset with a master key name is read through readKeysetWithKeystore. Otherwise the
            // stored bytes are parsed as plaintext. In every branch the resulting manager lands in
            // events.
            if (keyset == null) {
                if ((logger as String?) != null) {
                    // getOrCreateMasterKey returns null when the Android Keystore is unusable;
                    // generateKeyset then sees a null direction and writes the keyset unencrypted.
                    direction = getOrCreateMasterKey()
                }
                events = generateKeyset()
            } else if ((logger as String?) != null) {
                events = readKeysetWithKeystore(keyset)
            } else {
                events = parseKeyset(keyset)
            }
            z5.a_2(this)
        }
        return manager
    }

    suspend fun startSending(): OfferResult {
        val pc = peerConnection as T6.w0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _pc has not been initialized")
        // Adds a video transceiver with no track, SendOnly direction, and no streams or encodings,
        // so the offer gets a sending video m-section before any real track exists.
        pc.a(null, T6.Y_2.Video, com.shepeliev.webrtckmp.RtpTransceiverInit(X0_2.SendOnly, emptyList(), emptyList()))

        val offerPc = peerConnection as T6.w0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _pc has not been initialized")
        val localDescription = suspendCoroutine<a1_2> { continuation ->
            offerPc.a.createOffer(T6.u0_2(continuation), MediaConstraints())
        }
        val descriptionPc = peerConnection as T6.w0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _pc has not been initialized")
        descriptionPc.c(localDescription)
        // Returned with a RemoteDescriptionSetter built from this handler. Unlike stopSending and
        // sendTrack, startSending does not call checkSendDirection.
        return OfferResult(localDescription, media.unifiedplan.RemoteDescriptionSetter(this))
    }

    /**
     * Closes out a segment for one track type. It releases the pipeline steps, calls
     * source.e(trackType) when tracks.d's f reports the type, then stores the segment's index plus
     * one in events, which getOrCreateSegment reads as the requested index.
     */
    fun releaseSegment(segment: z6.g_2) {
        val pipeline = segment.c
        var segmentIndex = segment.b
        val trackType = segment.a
        // Every step of the segment's pipeline is released, in list order, before its source is
        // touched.
        for (step in pipeline.a) {
            (step as F6.n_2).release()
        }

        // The source is found by the segment's index in the per-type list from sendTransceivers;
        // an index past the end of that list throws IndexOutOfBoundsException.
        val source = ((sendTransceivers as z6.f_2).e(trackType) as List<*>)[segmentIndex] as M6.c_2
        if ((((receivers as com.otaliastudios.transcoder.internal.Tracks).d) as z6.d_2).f(trackType)) {
            source.e(trackType)
        }

        val requestedIndices = events as z6.d_2
        // Example: releasing AUDIO segment 2 stores 3 for AUDIO in events. The next
        // getOrCreateSegment(AUDIO) sees requested 3 above current 2 and builds segment 3, or
        // returns null if the list has no fourth source.
        segmentIndex++
        requestedIndices.m(trackType, segmentIndex)
    }

    /**
     * Called on the stats-role instance with a consumer whose handler is a handler-role instance.
     * The direction, receiver and connection come from consumer.handler, while the stats id map,
     * packet counters and frozen sets belong to this instance. Returns null when deep is false or
     * the connection reports nothing.
     */
    suspend fun getConsumerStats(consumer: Consumer, deep: Boolean): ConsumerStats? {
        if (consumer.closed) throw IllegalStateException("Consumer closed")

        val handler = consumer.handler
        val localId = consumer.localId
        val handlerDirection = handler.direction as X0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _direction has not been initialized")
        // Only RecvOnly handlers hold consumer receivers; any other direction throws before the
        // receiver lookup.
        if (handlerDirection != X0_2.RecvOnly) {
            throw Exception("Method can just be called for handlers with recv direction")
        }
        val receiver = (handler.receivers as LinkedHashMap<Any?, Any?>)[localId] as T6.V0_2?
            ?: throw Exception("Associated RtpReceiver not found")
        val pc = handler.peerConnection as T6.w0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _pc has not been initialized")

        // The report covers only this receiver and is requested through getStats with a T6.v0_2
        // callback. A null report returns null before any id is mapped.
        val report = suspendCoroutine<T6.S0_2?> { continuation ->
            pc.a.getStats(receiver.a, T6.v0_2(continuation))
        } ?: return null

        val consumerId = consumer.id.value
        // The id mapping is written before parsing, so the first deep call for a consumer finds
        // its entries mapped.
        for (rtcStats in (report.b as Map<*, *>).values) {
            rtcStats as T6.R0_2
            // Each inbound-rtp entry's rtcStats.c is mapped to this consumer's id in scope, the
            // map parseStats consults. A consumer with two inbound-rtp entries gets both ids
            // mapped.
            if (rtcStats.b == "inbound-rtp") {
                (scope as LinkedHashMap<Any?, Any?>)[rtcStats.c] = ConsumerId(consumerId)
            }
        }

        var data: ConsumerStats? = null
        if (deep) {
            // parseStats is scoped to inbound-rtp and this consumer's id, so at most one
            // ConsumerStats comes back. firstOrNull gives null when no entry was accepted, for
            // example when every entry's mediaType is neither video nor audio.
            data = getConsumerStatsFromReport(parseStats(listOf(report), listOf("inbound-rtp"), consumerId)).firstOrNull()
        }

        return data
    }

    /**
     * Builds a new keyset from the template in peerConnection, makes the new key primary, and
     * writes the keyset under the keyset name. It is encrypted with the master key in direction
     * when one is set. Without a template, the method fails with GeneralSecurityException before
     * touching preferences.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun generateKeyset(): t5.g_2 {
        if ((peerConnection as t5.j_2?) == null) {
            throw GeneralSecurityException("cannot read or generate keyset")
        }
        val manager = t5.g_2(3, F5.H0_2.C())
        val template = peerConnection as t5.j_2
        synchronized(manager) {
            // Adds a key from template.a under the manager's lock. keyId is then read through
            // t5.s_2.a from manager.c().Y.
            manager.a(template.a)
        }
        val keyId = t5.s_2.a(manager.c().Y as F5.H0_2).y().A()
        synchronized(manager) {
            // Scans the keys from index 0 for the one whose B() equals keyId. Running past z()
            // entries throws "key not found", and a match whose D() is not ENABLED throws instead
            // of becoming primary. On a match, the builder in manager.b is passed with keyId to
            // F5.H0_2.w and the scan stops.
            var index = 0
            while (true) {
                if (index >= ((manager.b as F5.E0_2).Y as F5.H0_2).z()) {
                    throw GeneralSecurityException("key not found: " + keyId)
                }
                val key = ((manager.b as F5.E0_2).Y as F5.H0_2).y(index)
                if (key.B() == keyId) {
                    if (key.D() != F5.x0_2.ENABLED) {
                        throw GeneralSecurityException("cannot set key as primary because it's not enabled: " + keyId)
                    }
                    val keysetBuilder = manager.b as F5.E0_2
                    keysetBuilder.e()
                    F5.H0_2.w(keysetBuilder.Y as F5.H0_2, keyId)
                    break
                }
                index++
            }
        }

        // The keyset role's Context, keyset name and pref file name select the same preferences
        // that readKeysetFromPrefs reads, so the next getKeysetHandle finds this entry.
        val context = sendTransceivers as Context
        val keysetName = receivers as String?
        val prefFileName = scope as String?
        if (keysetName == null) {
            throw IllegalArgumentException("keysetName cannot be null")
        }
        val applicationContext = context.applicationContext
        val editor: SharedPreferences.Editor =
            if (prefFileName == null) {
                PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            } else {
                applicationContext.getSharedPreferences(prefFileName, 0).edit()
            }

        // With a master key, the keyset bytes are encrypted with empty associated data, then
        // immediately decrypted and parsed again. Anything is written only if that round trip
        // reproduces the keyset, so a key that encrypts but cannot decrypt fails here instead of
        // on a later read.
        if ((direction as z5.b_2?) != null) {
            val handle = manager.c()
            val masterKey = direction as z5.b_2
            val associatedData = ByteArray(0)
            val keyset = handle.Y as F5.H0_2
            val encryptedKeyset = masterKey.a(keyset.e(), associatedData)
            try {
                if (F5.H0_2.E(masterKey.b(encryptedKeyset, associatedData), ExtensionRegistryLite.getEmptyRegistry()) != keyset) {
                    throw GeneralSecurityException("cannot encrypt keyset")
                }
            } catch (e: InvalidProtocolBufferException) {
                throw GeneralSecurityException("invalid keyset, corrupted key material")
            }
            // The stored record is an F5.i0_2 holding the encrypted bytes and the keyset info from
            // t5.s_2.a. It is serialized and passed through a5.f0_2.b before being put under the
            // keyset name.
            val encryptedBuilder = F5.i0_2.z()
            val encryptedBytes = com.google.crypto.tink.shaded.protobuf.h_2.n(encryptedKeyset, 0, encryptedKeyset.size)
            encryptedBuilder.e()
            F5.i0_2.w(encryptedBuilder.Y as F5.i0_2, encryptedBytes)
            val keysetInfo = t5.s_2.a(keyset)
            encryptedBuilder.e()
            F5.i0_2.x(encryptedBuilder.Y as F5.i0_2, keysetInfo)
            // commit writes synchronously and returns false on failure, which becomes an
            // IOException; the manager is returned only after the write succeeds.
            if (!editor.putString(keysetName, a5.f0_2.b((encryptedBuilder.b() as F5.i0_2).e())).commit()) {
                throw IOException("Failed to write to SharedPreferences")
            }
        } else if (!editor.putString(keysetName, a5.f0_2.b((manager.c().Y as F5.H0_2).e())).commit()) {
            throw IOException("Failed to write to SharedPreferences")
        }
        return manager
    }

    /**
     * Send-side counterpart of getConsumerStats. The handler must pass checkSendDirection, the
     * sender comes from the local-id transceiver, and outbound-rtp ids are mapped to the producer
     * id in this instance's receivers.
     */
    suspend fun getProducerStats(producer: Producer, deep: Boolean): ProducerStats? {
        if (producer.closed) throw IllegalStateException("Producer closed")

        val handler = producer.handler
        val localId = producer.localId
        handler.checkSendDirection()
        val transceiver = (handler.sendTransceivers as LinkedHashMap<Any?, Any?>)[localId] as T6.W0_2?
            ?: throw Exception("Associated RtpTransceiver not found")
        val pc = handler.peerConnection as T6.w0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _pc has not been initialized")
        val sender = transceiver.a()

        val report = suspendCoroutine<T6.S0_2?> { continuation ->
            pc.a.getStats(sender.Y as RtpSender, T6.v0_2(continuation))
        } ?: return null

        val producerId = producer.producerId.value
        for (rtcStats in (report.b as Map<*, *>).values) {
            rtcStats as T6.R0_2
            // Only outbound-rtp entries are mapped here. remote-inbound-rtp entries are tied to a
            // producer later in parseStats through their localId.
            if (rtcStats.b == "outbound-rtp") {
                (receivers as LinkedHashMap<Any?, Any?>)[rtcStats.c] = ProducerId(producerId)
            }
        }

        var data: ProducerStats? = null
        if (deep) {
            // remote-inbound-rtp is in the filter so that the producer's remoteData can be filled
            // from the same report.
            data = getProducersStatsFromReport(
                parseStats(listOf(report), listOf("outbound-rtp", "remote-inbound-rtp"), producerId)
            ).firstOrNull()
        }

        return data
    }

    /**
     * Turns ParsedStats into one ConsumerStats per consumer id in report.consumers, joined to the
     * ConsumerInfo that updateConsumerStats stored in logger. A consumer with no stored info gets
     * a null peerId and producerId.
     */
    fun getConsumerStatsFromReport(report: ParsedStats): ArrayList<ConsumerStats> {
        val consumerInfos = logger as LinkedHashMap<Any?, Any?>
        val stats = ArrayList<ConsumerStats>()

        try {
            for ((key, value) in report.consumers) {
                val consumerId = (key as ConsumerId).value
                val statIds = value as ConsumerStatIds
                val peerId = (consumerInfos[ConsumerId(consumerId)] as ConsumerInfo?)?.peerId
                val producerId = (consumerInfos[ConsumerId(consumerId)] as ConsumerInfo?)?.producerId
                val videoStats = ArrayList<ConsumerVideoStats>(statIds.videoStatIds.size)
                // In parseStats, each stat id is added to an id list only after its stats object
                // was stored under that same id. For reports built by parseStats, the !! lookups
                // therefore find an entry.
                for (statId in statIds.videoStatIds) {
                    videoStats.add(report.consumerVideoStats[statId]!! as ConsumerVideoStats)
                }
                val audioStats = ArrayList<ConsumerAudioStats>(statIds.audioStatIds.size)
                for (statId in statIds.audioStatIds) {
                    audioStats.add(report.consumerAudioStats[statId]!! as ConsumerAudioStats)
                }
                stats.add(ConsumerStats(consumerId, peerId, producerId, videoStats, audioStats))
            }
            return stats
        } catch (err: Error) {
            StatsLogger.error("getConsumerStatsFromReport:  " + err + ", " + report, null)
            return stats
        }
    }

    /**
     * Consumers are queried one at a time with deep stats. Those with no report are left out,
     * while a closed consumer's IllegalStateException ends the whole call.
     */
    suspend fun getAllConsumerStats(consumers: List<*>): List<ConsumerStats> {
        val collection = ArrayList<ConsumerStats>()
        for (consumer in consumers) {
            val data = getConsumerStats(consumer as Consumer, true)
            if (data != null) {
                collection.add(data)
            }
        }
        return collection
    }

    /**
     * mediaUtils and platformUtils live in direction and logger for the role that uses them; a
     * null slot throws the same way an unset lateinit would.
     */
    fun getMediaUtils(): MediaUtils =
        direction as MediaUtils?
            ?: throw UninitializedPropertyAccessException("lateinit property mediaUtils has not been initialized")

    fun getPlatformUtils(): PlatformUtils =
        logger as PlatformUtils?
            ?: throw UninitializedPropertyAccessException("lateinit property platformUtils has not been initialized")

    /**
     * Fetches the full connection report for the transport and parses it with no owner id. Entries
     * are therefore attributed only through the scope and receivers maps that getConsumerStats and
     * getProducerStats filled earlier.
     */
    suspend fun getStats(transport: Transport, includeProducers: Boolean, includeConsumers: Boolean): MediaStats {
        val rawStats = getRawStats(transport)
        val report = parseStats(
            rawStats,
            listOf("transport", "candidate-pair", "inbound-rtp", "outbound-rtp", "remote-inbound-rtp"),
            null
        )
        val transportStats = report.transport
        val transportId = transport.id
        val metadata = StatsMetadata(transportId, includeProducers, includeConsumers, transportStats)

        // The producer or consumer list is null, not empty, when parseStats flagged unmapped
        // entries of that kind; the transport metadata is kept either way.
        val producers = if (report.hasUnmappedProducers) null else getProducersStatsFromReport(report)
        val consumers = if (!report.hasUnmappedConsumers) getConsumerStatsFromReport(report) else null

        return MediaStats(metadata, producers, consumers)
    }

    /**
     * Same grouping as getConsumerStatsFromReport applied to report.producers, without a join to
     * stored info. An Error is logged and the list built so far is returned.
     */
    fun getProducersStatsFromReport(report: ParsedStats): ArrayList<ProducerStats> {
        val producers = ArrayList<ProducerStats>()

        try {
            for ((key, value) in report.producers) {
                val producerId = (key as ProducerId).value
                val statIds = value as ProducerStatIds
                val videoStats = ArrayList<ProducerVideoStats>(statIds.videoStatIds.size)
                for (statId in statIds.videoStatIds) {
                    videoStats.add(report.producerVideoStats[statId]!! as ProducerVideoStats)
                }
                val audioStats = ArrayList<ProducerAudioStats>(statIds.audioStatIds.size)
                for (statId in statIds.audioStatIds) {
                    audioStats.add(report.producerAudioStats[statId]!! as ProducerAudioStats)
                }
                producers.add(ProducerStats(producerId, videoStats, audioStats))
            }
            return producers
        } catch (err: Error) {
            StatsLogger.error("getProducersStatsFromReport:  " + err + ", " + report, null)
            return producers
        }
    }

    /**
     * Runs sequentially like getAllConsumerStats. Producers with no report are left out, and a
     * closed producer or a handler that fails checkSendDirection aborts the call.
     */
    suspend fun getAllProducerStats(producers: List<*>): List<ProducerStats> {
        val collection = ArrayList<ProducerStats>()
        for (producer in producers) {
            val data = getProducerStats(producer as Producer, true)
            if (data != null) {
                collection.add(data)
            }
        }
        return collection
    }

    /**
     * Reads the whole connection's report through the transport's handler. A closed transport
     * throws IllegalStateException, and a null report yields an empty list instead of null.
     */
    suspend fun getRawStats(transport: Transport): List<Any?> {
        if (transport.closed) throw IllegalStateException("closed")
        val pc = transport.handler.peerConnection as T6.w0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _pc has not been initialized")
        val report = suspendCoroutine<Any?> { continuation ->
            pc.a.getStats(T6.u0_2(continuation))
        }
        if (report != null) {
            return listOf(report)
        }
        return emptyList()
    }

    /**
     * Returns true when sources.f(type) holds and either no segment exists yet, or the current one
     * has b() true, or its index is below the last source index. Example: three sources give
     * lastIndex 2; a segment at index 2 with b() false yields false, and the same segment at index
     * 1 yields true. The first block only builds the log message.
     */
    fun hasNext2(type: y6.d_2): Boolean {
        val segments = direction as z6.d_2
        val sources = sendTransceivers as z6.f_2
        if (sources.f(type)) {
            val segmentLogger = logger as H6.c_2
            val message = StringBuilder("hasNext(").append(type).append("): segment=")
                .append(H6.a_2.e(segments, type)).append(" lastIndex=")
            val sourceList = H6.a_2.e(sources, type) as List<*>?
            message.append(if (sourceList == null) null else sourceList.lastIndex).append(" canAdvance=")
            val loggedSegment = H6.a_2.e(segments, type) as z6.g_2?
            segmentLogger.c(message.append(if (loggedSegment == null) null else loggedSegment.b()).toString())

            val segment = H6.a_2.e(segments, type) as z6.g_2?
            if (segment != null) {
                // A missing source list for the type means nothing can follow, so the method
                // returns false.
                val lastIndex = (H6.a_2.e(sources, type) as List<*>?)?.lastIndex ?: return false
                if (!segment.b() && segment.b >= lastIndex) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Compares the requested index in events with the current index in peerConnection. A lower
     * request throws. A higher request builds a segment for that source, or returns null past the
     * end of the list. An equal request returns the stored segment while its b() is true;
     * otherwise the segment is released and the method retries.
     */
    fun getOrCreateSegment(type: y6.d_2): z6.g_2? {
        val segments = direction as z6.d_2
        val currentIndices = peerConnection as z6.d_2
        val currentIndex = (currentIndices.e(type) as Number).toInt()
        val requestedIndex = ((events as z6.d_2).e(type) as Number).toInt()

        if (requestedIndex < currentIndex) {
            throw IllegalStateException("Requested index " + requestedIndex + " smaller than " + currentIndex + ".")
        }

        if (requestedIndex > currentIndex) {
            val tracks = receivers as com.otaliastudios.transcoder.internal.Tracks
            val activeTracks = tracks.d as z6.d_2
            val sources = sendTransceivers as z6.f_2
            // getOrNull turns a request past the last source into null, which the caller sees as
            // no further segment for this type.
            val source = (sources.e(type) as List<*>).getOrNull(requestedIndex) as M6.c_2? ?: return null

            (logger as H6.c_2).a("tryCreateSegment(" + type + ", " + requestedIndex + "): created!")

            // When tracks.d's f reports the type, source.g is called for it. It is also called for
            // the other type if that type is reported too and the very same source object,
            // compared by identity, appears in the other type's list.
            if (activeTracks.f(type)) {
                source.g(type)
                val otherType = when (type) {
                    y6.d_2.AUDIO -> y6.d_2.VIDEO
                    y6.d_2.VIDEO -> y6.d_2.AUDIO
                }
                // A source shared by both track types has to select the other track as well.
                if (activeTracks.f(otherType)) {
                    if ((sources.e(otherType) as List<*>).any { it === source }) {
                        source.g(otherType)
                    }
                }
            }

            // The current index is advanced to the requested one. The pipeline then comes from the
            // G6.c_2 in scope, called with the type, the index, and the per-type values of
            // tracks.b and tracks.c.
            currentIndices.m(type, requestedIndex)
            val pipeline = (scope as G6.c_2).invoke(
                type,
                requestedIndex,
                (tracks.b as z6.d_2).e(type),
                (tracks.c as z6.d_2).e(type)
            ) as F6.e_2
            val segment = z6.g_2(type, requestedIndex, pipeline)
            segments.m(type, segment)
            return segment
        }

        // When the two indices are equal, a segment must already be stored for the type; otherwise
        // the non-null cast throws.
        if ((segments.e(type) as z6.g_2).b()) {
            return segments.e(type) as z6.g_2
        }
        // releaseSegment raises the requested index by one, so the recursive call takes the
        // higher-index branch. It either builds the next segment or returns null, and never loops
        // on the same index.
        releaseSegment(segments.e(type) as z6.g_2)
        return getOrCreateSegment(type)
    }

    /**
     * Flattens all reports, keeps entries whose type is in statsTypeFilter, and sorts them into
     * ParsedStats by type. With statsOwnerId, every entry is attributed to that owner; without it,
     * owners come from the id maps in scope and receivers. It also updates the per-consumer packet
     * counters in direction and the frozen sets, so each call changes state that the next call
     * compares against.
     */
    fun parseStats(statsList: List<*>, statsTypeFilter: List<*>, statsOwnerId: String?): ParsedStats {
        val producerIds = receivers as LinkedHashMap<Any?, Any?>
        val packetCounters = direction as LinkedHashMap<Any?, Any?>
        // Fresh counters start at 0.0, so a first report whose packetsReceived is 0.0 already
        // counts as frozen.
        val zero: Double? = 0.0

        val output = ParsedStats()
        val rawReports = statsList.map { (it as T6.S0_2).b }
        val statsCollections = rawReports.map { (it as Map<*, *>).values }
        val flatReports = statsCollections.flatten()

        val producerVideoStats = output.producerVideoStats
        val producerAudioStats = output.producerAudioStats
        val remoteInboundStats = output.remoteInboundStats

        for (item in flatReports) {
            val rtcStats = item as T6.R0_2
            val type = rtcStats.b
            val id = rtcStats.c
            val data = rtcStats.d as Map<String, Any?>
            // Entries whose type is not in the filter are skipped, so getConsumerStats's
            // inbound-rtp-only filter leaves the transport and producer fields unset.
            if (statsTypeFilter.firstOrNull { type == it as String? } == null) continue

            when (type) {
                "inbound-rtp" -> {
                    val consumerIds = scope as LinkedHashMap<Any?, Any?>
                    // An explicit statsOwnerId wins. Otherwise the owner is looked up by stats id
                    // in scope, and an entry with no owner is skipped.
                    val ownerId = statsOwnerId ?: (consumerIds[id] as ConsumerId?)?.value
                    if (ownerId == null) continue

                    // The counter is created before the mediaType check, so an owner gets a
                    // counter even when its entry is skipped afterwards.
                    if (packetCounters[ConsumerId(ownerId)] == null) {
                        val counter = PacketCounter()
                        counter.videoPacketsReceived = zero
                        counter.audioPacketsReceived = zero
                        packetCounters[ConsumerId(ownerId)] = counter
                    }
                    val counter = packetCounters[ConsumerId(ownerId)]!! as PacketCounter

                    val kind = data["mediaType"]
                    if (listOf("video", "audio").firstOrNull { kind == it } == null) continue

                    // Even with an explicit owner, a stats id that getConsumerStats never mapped
                    // marks the report as having unmapped consumers and is left out.
                    if (consumerIds[id] == null) {
                        output.hasUnmappedConsumers = true
                        continue
                    }

                    val consumers = output.consumers
                    // Within one parse, only the first accepted inbound-rtp entry per consumer is
                    // kept. A later entry for the same owner hits containsKey and is skipped, even
                    // when its kind differs.
                    if (consumers.containsKey(ConsumerId(ownerId))) continue
                    consumers[ConsumerId(ownerId)] = ConsumerStatIds(ArrayList(), ArrayList())

                    if (kind == "video") {
                        val decoder = data["decoderImplementation"]
                        // A video entry whose decoderImplementation is "unknown" leaves the
                        // consumer with empty id lists and its packet counter unchanged.
                        if (decoder != null && decoder == "unknown") continue

                        val packetsReceived = StatsValues.getDouble("packetsReceived", data)
                        val stat = ConsumerVideoStats(
                            StatsValues.getDouble("framesDecoded", data),
                            StatsValues.getDouble("keyFramesDecoded", data),
                            StatsValues.getDouble("framesReceived", data),
                            data["decoderImplementation"] as String?,
                            StatsValues.getDouble("frameHeight", data),
                            StatsValues.getDouble("frameWidth", data),
                            StatsValues.getDouble("droppedFrames", data),
                            StatsValues.getDouble("frameRateMean", data),
                            StatsValues.getDouble("framesDropped", data),
                            StatsValues.getDouble("framesPerSecond", data),
                            StatsValues.getDouble("firCount", data),
                            StatsValues.getDouble("bytesReceived", data),
                            packetsReceived,
                            StatsValues.getDouble("packetsLost", data),
                            StatsValues.getDouble("jitter", data),
                            StatsValues.getDouble("nackCount", data)
                        )
                        output.consumerVideoStats[id] = stat
                        val statIds = consumers[ConsumerId(ownerId)] as ConsumerStatIds?
                        if (statIds != null) {
                            statIds.videoStatIds.add(id)
                        }

                        // An unchanged packet count since the last report means the video is frozen.
                        val videoFrozen = peerConnection as LinkedHashSet<Any?>
                        val lastPackets = counter.videoPacketsReceived
                        // Example: a counter of 120.0 and a report of 120.0 add the consumer to
                        // the frozen set and leave the counter at 120.0. A later report of 150.0
                        // stores 150.0 and removes the consumer from the set with an info log.
                        if (lastPackets == packetsReceived) {
                            videoFrozen.add(ConsumerId(ownerId))
                            StatsLogger.info("video frozen for consumer id: " + ConsumerId(ownerId))
                            continue
                        }
                        counter.videoPacketsReceived = packetsReceived
                        if (videoFrozen.contains(ConsumerId(ownerId))) {
                            StatsLogger.info("video working fine for consumer id: " + ConsumerId(ownerId))
                            videoFrozen.remove(ConsumerId(ownerId))
                        }
                        continue
                    }

                    if (kind == "audio") {
                        val packetsReceived = StatsValues.getDouble("packetsReceived", data)
                        val stat = ConsumerAudioStats(
                            StatsValues.getDouble("audioLevel", data),
                            StatsValues.getDouble("concealedSamples", data),
                            StatsValues.getDouble("concealmentEvents", data),
                            StatsValues.getDouble("jitterBufferDelay", data),
                            StatsValues.getDouble("jitterBufferEmittedCount", data),
                            StatsValues.getDouble("totalAudioEnergy", data),
                            StatsValues.getDouble("totalSamplesDuration", data),
                            StatsValues.getDouble("totalSamplesReceived", data),
                            StatsValues.getDouble("bytesReceived", data),
                            packetsReceived,
                            StatsValues.getDouble("packetsLost", data),
                            StatsValues.getDouble("jitter", data),
                            StatsValues.getDouble("nackCount", data)
                        )
                        output.consumerAudioStats[id] = stat
                        val statIds = consumers[ConsumerId(ownerId)] as ConsumerStatIds?
                        if (statIds != null) {
                            statIds.audioStatIds.add(id)
                        }

                        val audioFrozen = events as LinkedHashSet<Any?>
                        val lastPackets = counter.audioPacketsReceived
                        // Audio follows the same rule, using the audio counter and the audio
                        // frozen set in events.
                        if (lastPackets == packetsReceived) {
                            audioFrozen.add(ConsumerId(ownerId))
                            StatsLogger.info("audio frozen for consumer id: " + ConsumerId(ownerId))
                            continue
                        }
                        counter.audioPacketsReceived = packetsReceived
                        if (audioFrozen.contains(ConsumerId(ownerId))) {
                            StatsLogger.info("audio working fine for consumer id: " + ConsumerId(ownerId))
                            audioFrozen.remove(ConsumerId(ownerId))
                        }
                    }
                }

                "outbound-rtp" -> {
                    // Producer owners come from receivers, which getProducerStats fills. The
                    // checks that follow mirror the inbound-rtp branch, without packet counters or
                    // frozen tracking.
                    val ownerId = statsOwnerId ?: (producerIds[id] as ProducerId?)?.value
                    if (ownerId == null) continue

                    val kind = data["mediaType"]
                    if (listOf("video", "audio").firstOrNull { kind == it } == null) continue

                    if (producerIds[id] == null) {
                        output.hasUnmappedProducers = true
                        continue
                    }

                    val producers = output.producers
                    // As for consumers, only the first accepted outbound-rtp entry per producer is
                    // kept in one parse.
                    if (producers.containsKey(ProducerId(ownerId))) continue
                    producers[ProducerId(ownerId)] = ProducerStatIds(ArrayList(), ArrayList())

                    if (kind == "video") {
                        val decoder = data["decoderImplementation"]
                        if (decoder != null && decoder == "unknown") continue

                        // This RemoteInboundStats is built from the outbound entry's own fields.
                        // The pass after the loop then assigns remoteData from the matching
                        // remote-inbound-rtp entry.
                        val remote = RemoteInboundStats(
                            StatsValues.getDouble("jitter", data),
                            StatsValues.getDouble("fractionLost", data),
                            StatsValues.getDouble("roundTripTime", data),
                            StatsValues.getDouble("roundTripTimeMeasurements", data),
                            StatsValues.getDouble("totalRoundTripTime", data),
                            StatsValues.getDouble("packetsLost", data),
                            data["localId"] as String?
                        )
                        producerVideoStats[id] = ProducerVideoStats(
                            StatsValues.getDouble("hugeFramesSent", data),
                            StatsValues.getDouble("pliCount", data),
                            StatsValues.getDouble("qpSum", data),
                            StatsValues.getDouble("framesEncoded", data),
                            StatsValues.getDouble("framesSent", data),
                            StatsValues.getDouble("keyFramesEncoded", data),
                            data["encoderImplementation"] as String?,
                            data["qualityLimitationReason"] as String?,
                            StatsValues.getDouble("qualityLimitationResolutionChanges", data),
                            StatsValues.getDouble("totalEncodeTime", data),
                            StatsValues.getDouble("totalPacketSendDelay", data),
                            StatsValues.getDouble("frameHeight", data),
                            StatsValues.getDouble("frameWidth", data),
                            StatsValues.getDouble("droppedFrames", data),
                            StatsValues.getDouble("frameRateMean", data),
                            StatsValues.getDouble("framesDropped", data),
                            StatsValues.getDouble("framesPerSecond", data),
                            StatsValues.getDouble("firCount", data),
                            StatsValues.getDouble("bytesSent", data),
                            StatsValues.getDouble("packetsSent", data),
                            StatsValues.getDouble("retransmittedBytesSent", data),
                            StatsValues.getDouble("retransmittedPacketsSent", data),
                            remote,
                            StatsValues.getDouble("nackCount", data)
                        )
                        val statIds = producers[ProducerId(ownerId)] as ProducerStatIds?
                        if (statIds != null) {
                            statIds.videoStatIds.add(id)
                        }
                        continue
                    }

                    if (kind == "audio") {
                        producerAudioStats[id] = ProducerAudioStats(
                            StatsValues.getDouble("bytesSent", data),
                            StatsValues.getDouble("packetsSent", data),
                            StatsValues.getDouble("retransmittedBytesSent", data),
                            StatsValues.getDouble("retransmittedPacketsSent", data),
                            StatsValues.getDouble("nackCount", data)
                        )
                        val statIds = producers[ProducerId(ownerId)] as ProducerStatIds?
                        if (statIds != null) {
                            statIds.audioStatIds.add(id)
                        }
                    }
                }

                "remote-inbound-rtp" -> {
                    // Remote entries are keyed by their localId, the id of the outbound-rtp entry
                    // they describe. Entries without a localId are dropped without any warning.
                    val localId = data["localId"] as String?
                    val remote = RemoteInboundStats(
                        StatsValues.getDouble("jitter", data),
                        StatsValues.getDouble("fractionLost", data),
                        StatsValues.getDouble("roundTripTime", data),
                        StatsValues.getDouble("roundTripTimeMeasurements", data),
                        StatsValues.getDouble("totalRoundTripTime", data),
                        StatsValues.getDouble("packetsLost", data),
                        localId
                    )
                    if (localId != null) {
                        remoteInboundStats[localId] = remote
                    }
                }

                "transport" -> {
                    // An unrecognised dtlsState or iceRole, null included, only logs a warning;
                    // the value is still stored as reported.
                    val dtlsStates = listOf("closed", "connected", "connecting", "failed", "new")
                    val dtlsState = data["dtlsState"] as String?
                    if (dtlsStates.firstOrNull { dtlsState == it } == null) {
                        StatsLogger.warn("dtlsState not in identified state of list")
                    }

                    val iceRoles = listOf("controlled", "controlling", "unknown")
                    val iceRole = data["iceRole"] as String?
                    if (iceRoles.firstOrNull { iceRole == it } == null) {
                        StatsLogger.warn("iceRole not in identified state of list")
                    }

                    val bytesReceived = StatsValues.getDouble("bytesReceived", data)
                    val bytesSent = StatsValues.getDouble("bytesSent", data)
                    val roundTripTime = StatsValues.getDouble("roundTripTime", data)
                    val totalRoundTripTime = StatsValues.getDouble("totalRoundTripTime", data)
                    val availableOutgoingBitrate = StatsValues.getDouble("availableOutgoingBitrate", data)
                    val availableIncomingBitrate = StatsValues.getDouble("availableIncomingBitrate", data)
                    val dtlsCipher = data["dtlsCipher"] as String?
                    val packetsReceived = StatsValues.getDouble("packetsReceived", data)
                    val packetsSent = StatsValues.getDouble("packetsSent", data)
                    // A later transport entry in the same parse replaces an earlier one.
                    output.transport = TransportStats(
                        bytesReceived,
                        bytesSent,
                        roundTripTime,
                        totalRoundTripTime,
                        availableOutgoingBitrate,
                        availableIncomingBitrate,
                        dtlsCipher,
                        dtlsState,
                        iceRole,
                        packetsReceived,
                        packetsSent
                    )
                }

                "candidate-pair" -> {
                    val nominated = data["nominated"]
                    // "nominated" may be reported as a boolean, a string or a number.
                    val isNominated = when (nominated) {
                        is Boolean -> nominated
                        is String -> nominated.toBoolean()
                        is Int -> nominated == 1
                        else -> false
                    }
                    // Only a nominated pair is kept, and the last nominated pair in the report
                    // replaces any earlier one.
                    if (nominated != null && isNominated) {
                        output.candidatePair = CandidatePairStats(
                            StatsValues.getDouble("bytesReceived", data),
                            StatsValues.getDouble("bytesSent", data),
                            StatsValues.getDouble("currentRoundTripTime", data),
                            StatsValues.getDouble("totalRoundTripTime", data),
                            StatsValues.getDouble("availableOutgoingBitrate", data),
                            StatsValues.getDouble("availableIncomingBitrate", data)
                        )
                    }
                }
            }
        }

        // This runs after every entry has been seen, so report order does not matter. A producer
        // stat with no matching remote entry gets a null remoteData.
        for ((localId, stat) in producerVideoStats) {
            (stat as ProducerVideoStats).remoteData = remoteInboundStats[localId] as RemoteInboundStats?
        }

        for ((localId, stat) in producerAudioStats) {
            (stat as ProducerAudioStats).remoteData = remoteInboundStats[localId] as RemoteInboundStats?
        }

        // The nominated pair overrides the transport's round-trip and outgoing bitrate values.
        // With no transport entry, a TransportStats is built from the pair alone, with cipher,
        // states and packet counts null.
        val candidatePair = output.candidatePair
        if (candidatePair != null) {
            val transport = output.transport
            if (transport != null) {
                transport.totalRoundTripTime = candidatePair.totalRoundTripTime
                transport.availableOutgoingBitrate = candidatePair.availableOutgoingBitrate
                transport.roundTripTime = candidatePair.currentRoundTripTime
            } else {
                output.transport = TransportStats(
                    candidatePair.bytesReceived,
                    candidatePair.bytesSent,
                    candidatePair.currentRoundTripTime,
                    candidatePair.totalRoundTripTime,
                    candidatePair.availableOutgoingBitrate,
                    candidatePair.availableIncomingBitrate,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            }
        }

        // Report the round trip time of the slowest remote inbound stream.
        val transport = output.transport
        // Example: remote entries with 0.05 and 0.12 give 0.12 and that entry's
        // totalRoundTripTime. With no remote-inbound-rtp round trip the values above stay.
        if (transport != null && transport.roundTripTime != null &&
            remoteInboundStats.values.any { (it as RemoteInboundStats).roundTripTime != null }
        ) {
            // Both values start at 0.0 and only a strictly larger round trip replaces them, so a
            // remote round trip of 0.0 is never chosen.
            var totalRoundTripTime = 0.0
            var maxRoundTripTime = 0.0
            for ((_, value) in remoteInboundStats) {
                val remote = value as RemoteInboundStats
                val roundTripTime = remote.roundTripTime
                if (roundTripTime != null && roundTripTime > maxRoundTripTime) {
                    maxRoundTripTime = roundTripTime
                    totalRoundTripTime = remote.totalRoundTripTime!!
                }
            }
            output.transport!!.roundTripTime = maxRoundTripTime
            output.transport!!.totalRoundTripTime = totalRoundTripTime
        }

        return output
    }

    /**
     * Reads a stored keyset through the master key named by logger and stores that key in
     * direction. If the key cannot be obtained (GeneralSecurityException or ProviderException), or
     * decryption fails (IOException or GeneralSecurityException), the bytes are retried as a
     * plaintext keyset. If that retry throws IOException, the first exception is rethrown; other
     * exception types propagate unchanged.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun readKeysetWithKeystore(keyset: ByteArray): t5.g_2 {
        try {
            direction = z5.c_2().c(logger as String?)
        } catch (e: Exception) {
            if (e !is GeneralSecurityException && e !is ProviderException) throw e
            try {
                val manager = parseKeyset(keyset)
                Log.w("a", "cannot use Android Keystore, it'll be disabled", e)
                return manager
            } catch (ioException: IOException) {
                throw e
            }
        }

        try {
            // Decrypts with the master key's aead through Tink's KeysetHandle.read and
            // BinaryKeysetReader, then wraps the resulting keyset the same way parseKeyset does.
            val handle = com.google.crypto.tink.KeysetHandle.read(com.google.crypto.tink.BinaryKeysetReader.withInputStream(ByteArrayInputStream(keyset)), (direction as z5.b_2).aead)
            return t5.g_2(3, F5.H0_2(com.google.crypto.tink.CleartextKeysetHandle.getKeyset(handle)).v())
        } catch (e: Exception) {
            if (e !is IOException && e !is GeneralSecurityException) throw e
            try {
                return parseKeyset(keyset)
            } catch (ioException: IOException) {
                throw e
            }
        }
    }

    /**
     * Returns the master key named by logger, or null when the Android Keystore cannot be used;
     * generateKeyset then stores the keyset unencrypted. The boolean from z5.c_2.a decides how a
     * later failure is handled. When it is true, the failure is logged and null returned; when it
     * is false, a KeyStoreException reports the key as existing but unusable.
     */
    @Throws(KeyStoreException::class)
    fun getOrCreateMasterKey(): z5.b_2? {
        val kmsClient = z5.c_2()
        val generated: Boolean
        try {
            generated = z5.c_2.a(logger as String?)
        } catch (e: Exception) {
            if (e !is GeneralSecurityException && e !is ProviderException) throw e
            Log.w("a", "cannot use Android Keystore, it'll be disabled", e)
            return null
        }

        try {
            return kmsClient.c(logger as String?)
        } catch (e: Exception) {
            if (e !is GeneralSecurityException && e !is ProviderException) throw e
            if (!generated) {
                throw KeyStoreException("the master key " + (logger as String?) + " exists but is unusable", e)
            }
            Log.w("a", "cannot use Android Keystore, it'll be disabled", e)
            return null
        }
    }

    /**
     * The stats that getConsumerStats returns are discarded; the call is made for its stats-id
     * mapping and for the counter and frozen-set updates in parseStats. The ConsumerInfo is
     * written afterwards, so the first call's parse runs before the consumer's peer and producer
     * ids are stored.
     */
    suspend fun updateConsumerStats(consumer: Consumer) {
        getConsumerStats(consumer, true)
        val consumerInfos = logger as LinkedHashMap<Any?, Any?>
        val consumerId = consumer.id.value
        consumerInfos[ConsumerId(consumerId)] = ConsumerInfo(consumer.producerId, consumer.producingPeerId)
    }

    /**
     * A non-null track is attached to the RtpSender as its nativeTrack and kept in the sender's Z
     * slot, which stopSending reads. A null track detaches the sender and clears Z. Both paths
     * need a SendOnly handler and a known localId, and neither creates an offer.
     */
    suspend fun replaceTrack3(localId: String, track: T6.V_2?) {
        val mediaLogger = logger as MediaLogger
        checkSendDirection()
        // A null track stops the sender's media.
        if (track != null) {
            mediaLogger.log(
                "RtkMediaClient: MediaUnifiedPlan: replaceTrack() with localId=" + localId + ", trackId=" +
                    (track as T6.X_2).id()
            )
            val transceiver = (sendTransceivers as LinkedHashMap<Any?, Any?>)[localId] as T6.W0_2?
                ?: throw Exception("Associated RtpTransceiver not found")
            val sender = transceiver.a()
            val rtpSender = sender.Y as RtpSender
            val webrtcTrack = track as? T6.X_2
            rtpSender.setTrack(webrtcTrack?.nativeTrack, false)
            sender.Z = track
            return
        }
        mediaLogger.log("RtkMediaClient: MediaUnifiedPlan: replaceTrack() localId=" + localId + " with no track")
        val transceiver = (sendTransceivers as LinkedHashMap<Any?, Any?>)[localId] as T6.W0_2?
            ?: throw Exception("Associated RtpTransceiver not found")
        val sender = transceiver.a()
        (sender.Y as RtpSender).setTrack(null, false)
        sender.Z = null
    }

    /**
     * Adds a SendOnly transceiver for the track's kind with its stream and encodings, creates an
     * offer, and hands it to descriptionPc.c before finishSendTrack filters the SDP. The !!
     * asserts that the add returned a transceiver.
     */
    suspend fun sendTrack(track: SendTrackOptions): SendResult {
        val mediaLogger = logger as MediaLogger
        mediaLogger.log("RtkMediaClient: MediaUnifiedPlan: Send for " + ((track.track as T6.V_2) as T6.X_2).kind())
        checkSendDirection()

        val pc = peerConnection as T6.w0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _pc has not been initialized")
        val mediaTrack = track.track as T6.V_2
        val rtpTransceiver = pc.a(
            mediaTrack,
            (mediaTrack as T6.X_2).kind(),
            com.shepeliev.webrtckmp.RtpTransceiverInit(X0_2.SendOnly, listOf(track.stream as T6.S_2), track.encodings as List<Nothing>)
        )!!

        val offerPc = peerConnection as T6.w0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _pc has not been initialized")
        val localDescription = suspendCoroutine<a1_2> { continuation ->
            offerPc.a.createOffer(T6.u0_2(continuation), MediaConstraints())
        }
        val descriptionPc = peerConnection as T6.w0_2?
            ?: throw UninitializedPropertyAccessException("lateinit property _pc has not been initialized")
        descriptionPc.c(localDescription)

        return finishSendTrack(track, rtpTransceiver, localDescription)
    }

    /**
     * descriptionPc.c has already received the unchanged offer in sendTrack. The filtering here
     * affects only the description returned in SendResult, together with the transceiver's mid and
     * a TransceiverRegistrar for this handler.
     */
    private fun finishSendTrack(
        track: SendTrackOptions,
        transceiver: T6.W0_2,
        localDescription: a1_2
    ): SendResult {
        val codecOptions = track.codecOptions as List<*>

        // Enable DTX and NACK for opus when it is among the codec options.
        var updatedDescription: a1_2? = null
        // Example: a codec option "opus" turns every "minptime=10;useinbandfec=1" into
        // "minptime=10;useinbandfec=1;usedtx=1" and appends one rtcp-fb nack line to the end of
        // the SDP. The line is appended even when the fmtp text is not found.
        if (codecOptions.any { (it as CodecOption).codec == "opus" }) {
            val updatedSdp = localDescription.b.replace(
                "minptime=10;useinbandfec=1",
                "minptime=10;useinbandfec=1;usedtx=1"
            ) + "a=rtcp-fb:111 nack\r\n"
            updatedDescription = a1_2(localDescription.a, updatedSdp)
        }

        val sdp = updatedDescription?.b ?: localDescription.b
        val parsedSdp = SdpParser(sdp)

        // Keep only the codecs of the codec options in the media section of the sent track.
        val mediaSections = ArrayList<Any?>(parsedSdp.mediaSections.size)
        // Only sections whose media line type equals the track's kind in lower case, for example
        // "audio", are changed; all other sections pass through untouched.
        for (item in parsedSdp.mediaSections) {
            val section = item as MediaSection
            val mediaType = section.mediaLine?.type
            val kind = ((track.track as T6.V_2) as T6.X_2).kind().toString().lowercase()
            if (mediaType == kind) {
                val matchingRtpMaps = ArrayList<RtpMap>()
                for (rtpMapItem in section.rtpMaps) {
                    val rtpMap = rtpMapItem as RtpMap
                    val codecNames = ArrayList<String>(codecOptions.size)
                    for (option in codecOptions) {
                        codecNames.add((option as CodecOption).codec)
                    }
                    // Codec names are compared to rtpMap.codec with exact, case-sensitive string
                    // equality.
                    if (codecNames.contains(rtpMap.codec)) {
                        matchingRtpMaps.add(rtpMap)
                    }
                }

                // Each matching map rewrites the section to itself alone, so when several maps
                // match, the last one in rtpMaps order is what remains. Example: rtp maps VP8 (96)
                // and VP9 (98) with options [VP8] leave only VP8, its fmtp and feedback lines, and
                // a media line listing 96.
                for (rtpMap in matchingRtpMaps) {
                    val matchingFmtps = ArrayList<Fmtp>()
                    for (fmtpItem in section.fmtps) {
                        val fmtp = fmtpItem as Fmtp
                        // fmtp payloads are compared with rtpmap payloads as strings, while
                        // feedback payload types are compared directly.
                        if (fmtp.payload.toString() == rtpMap.payloadType.toString()) {
                            matchingFmtps.add(fmtp)
                        }
                    }

                    val matchingFeedback = ArrayList<RtcpFeedback>()
                    for (feedbackItem in section.rtcpFeedback) {
                        val feedback = feedbackItem as RtcpFeedback
                        if (feedback.payloadType == rtpMap.payloadType) {
                            matchingFeedback.add(feedback)
                        }
                    }
                    val feedbackList = ArrayList(matchingFeedback)

                    val extraFeedbackTypes = codecOptions.flatMap { emptyList<String>() }
                    for (feedbackType in extraFeedbackTypes) {
                        if (feedbackList.any { it.type == feedbackType }) continue
                        feedbackList.add(RtcpFeedback(rtpMap.payloadType, feedbackType))
                    }

                    section.rtpMaps = ArrayList(listOf(rtpMap))
                    section.fmtps = ArrayList(matchingFmtps)
                    section.rtcpFeedback = ArrayList(feedbackList)
                    // This cannot be null here: the section only matched because mediaLine?.type
                    // equalled the kind.
                    val mediaLine = section.mediaLine!!
                    val payloads = rtpMap.payloadType.toString()
                    section.mediaLine = MediaLine(mediaLine.port, mediaLine.type, mediaLine.protocol, payloads)
                }
            }
            mediaSections.add(section)
        }

        val finalDescription = a1_2(localDescription.a, parsedSdp.write())
        val resolve = media.unifiedplan.TransceiverRegistrar(this, transceiver)
        val mid = transceiver.a.mid
        return SendResult(mid, finalDescription, resolve)
    }
}
