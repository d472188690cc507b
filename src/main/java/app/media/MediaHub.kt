package app.media

import A5.a_2
import A5.c_2
import A5.n_2
import A5.o_2
import A5.s_2
import A5.t_2
import A5.v_2
import A5.w_2
import A5.x_2
import D3.Z_2
import F8.F0_2
import app.media.proto.KickPeerRequest as G_2
import H.G0_2
import H.n0_2
import H.o0
import H.y0_2
import H.z0_2
import L0.d0_2
import L0.i0_2
import N.R0_2
import N.e0_2
import N.f0_2
import N.u0_2
import R7.C_2
import T6.S_2
import T6.V_2
import T6.Y_2
import T8.A_2
import U0.M_2
import U0.O_2
import U0.T_2
import app.media.proto.PeerJoinCompleteRequest as J_2
import app.media.proto.PeerJoinCompleteResponse as L_2
import Z8.N_2
import socket.SocketService
import app.bridge.MeetingEvent as I6_2
import app.bridge.J4_2
import app.bridge.W6_2
import app.bridge.d5
import app.bridge.j0_2
import app.bridge.m6_2
import app.bridge.x5_2
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.hardware.camera2.CameraCharacteristics
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaCodecList
import android.net.Uri
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.text.SpannableString
import android.text.style.LocaleSpan
import android.text.style.TtsSpan
import android.text.style.URLSpan
import android.util.Log
import android.util.Pair
import android.util.Size
import android.view.Surface
import android.webkit.MimeTypeMap
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.camera.core.internal.compat.quirk.LowMemoryQuirk
import b5.S6_2
import b5.T0_2
import b5.j6_2
import com.mindupload.app.MainActivity
import io.flutter.embedding.engine.FlutterJNI
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import java.io.Serializable
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.time.Clock
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.Random
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.zip.DataFormatException
import java.util.zip.Inflater
import o5.X_2
import app.context.B_2
import app.context.E_2
import app.context.h0_2
import w8.W_2

/**
 * Multi-purpose holder: [kind] selects the variant, and the four slots hold that variant's state.
 */
@Suppress("UNCHECKED_CAST")
class MediaHub : y7.n_2, Y6.c_2, d2.l_2, p4.b_2 {
    /**
     * Set once by the constructor and never changed. j() branches on it, with 14 for the recorder
     * channel and any other value for the picker. It is the only record of which types the four
     * slots hold, because no method checks it before casting.
     */
    @JvmField
    val kind: Int

    /**
     * Untyped slot whose meaning depends on kind, for example the EGL display, the active-fragment
     * map, a socket service, the host permissions or the Activity. Methods cast it without
     * checking kind.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Second untyped slot, for example the EGL context, the ready-call queue, the joined-peer set
     * or the platform messenger, depending on kind.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Third untyped slot, for example the EGL surface, the running-call queue, the added-fragment
     * list, the pending picker result or the cue builder.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Fourth untyped slot, for example the Surface to release, the recorder map, the Inflater, the
     * Random used for selection or the picker's MIME types.
     */
    @JvmField
    var quaternary: Any? = null

    /**
     * Leaves all four slots null and does not store flag. The caller must fill the slots before
     * calling any method that casts them.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    companion object {
        @JvmStatic
        fun toMaps(list: List<*>): ArrayList<Any?> {
            // Each element must be a U2.o_2. The result of its f() is appended in list order, so
            // any other element type throws ClassCastException partway through and no partial list
            // is returned.
            val result = ArrayList<Any?>(R7.m_2.l(list, 10))
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                result.add((iterator.next() as U2.o_2).f())
            }
            return result
        }

        /**
         * Values are expiry times in the same clock as nowMs. An entry is dropped when its time is
         * at or before nowMs. Keys are collected first and removed in a second pass, because
         * removing entries while iterating the map would throw ConcurrentModificationException.
         * Example: nowMs 1000 with {a=999, b=1000, c=1001} leaves only c.
         */
        @JvmStatic
        fun removeExpired(nowMs: Long, map: HashMap<Any?, Any?>) {
            val expired = ArrayList<Any?>()
            for ((key, value) in map) {
                if ((value as Long) <= nowMs) {
                    expired.add(key)
                }
            }
            for (i in 0 until expired.size) {
                map.remove(expired[i])
            }
        }

        /**
         * eglGetError reports the calling thread's most recent EGL error. Any value other than
         * EGL_SUCCESS becomes a RuntimeException that carries the operation name and the code in
         * hex, so this must be called right after the EGL call it checks.
         */
        @JvmStatic
        fun checkEglError(operation: String) {
            val error = EGL14.eglGetError()
            if (error != EGL14.EGL_SUCCESS) {
                throw RuntimeException("$operation: EGL error: 0x" + Integer.toHexString(error))
            }
        }
    }

    /**
     * Kind 25. Sends one host request covering every peer through the socket in secondary and
     * suspends until the reply arrives. mediaKind sets exactly one of the audio and video flags,
     * and the third flag is false. The result is true only when a non-null reply decodes with
     * status "success". A null reply, any other status, or any exception, which is logged, all
     * yield false.
     */
    suspend fun hostControlForAll(mediaKind: Y_2): Boolean {
        var success = false
        C3.q_2.g("DorraDorHost::hostControlForAll::kind::" + mediaKind.name, null)
        try {
            val audio = mediaKind == Y_2.Audio
            val video = mediaKind == Y_2.Video
            val request = app.media.proto.HostMediaControlForAllPeerRequest(audio, video, false, q9.j_2.EMPTY)
            val eventId = socket.MediaEventCodes.toCode(socket.MediaSocketEvent.HOST_CONTROL_ALL_PEERS)
            val response = (secondary as SocketService).request(eventId, app.media.proto.HostMediaControlForAllPeerRequest.ADAPTER.encode(request)) as ByteArray?
            if (response != null && app.media.proto.HostMediaControlForAllPeerResponse.ADAPTER.decode(response).status == "success") {
                success = true
            }
        } catch (e: Exception) {
            C3.q_2.d("HostSocketService::host_control_for_all_failed::", e)
        }
        return success
    }

    /**
     * Kind 25. Same flow as hostControlForAll, but the request names a single peerId and uses the
     * HOST_CONTROL_PEER event. It returns false on a null reply, a non-"success" status or any
     * exception.
     */
    suspend fun hostControlForPeer(peerId: String, mediaKind: Y_2): Boolean {
        var success = false
        C3.q_2.g("DorraDorHost::hostControlForPeer::kind::" + mediaKind.name + "::" + peerId, null)
        try {
            val audio = mediaKind == Y_2.Audio
            val video = mediaKind == Y_2.Video
            val request = app.media.proto.HostMediaControlForPeerRequest(peerId, audio, video, false, q9.j_2.EMPTY)
            val eventId = socket.MediaEventCodes.toCode(socket.MediaSocketEvent.HOST_CONTROL_PEER)
            val response = (secondary as SocketService).request(eventId, app.media.proto.HostMediaControlForPeerRequest.ADAPTER.encode(request)) as ByteArray?
            if (response != null && app.media.proto.HostMediaControlForAllPeerResponse.ADAPTER.decode(response).status == "success") {
                success = true
            }
        } catch (e: Exception) {
            C3.q_2.d("HostSocketService::host_control_for_peer_failed::", e)
        }
        return success
    }

    /**
     * Kind 12. Builds the join request from name, flag and id, adding the d value of the self
     * record when the source in quaternary returns one. The reply is discarded and failures are
     * only logged, so a caller cannot tell from this method whether joining succeeded.
     */
    suspend fun joinRoom(id: String, name: String, flag: Boolean) {
        // e(true) may return null. The request is still sent, with that slot left null.
        val self = (quaternary as y3.n_2).e(true) as A3.u_2?
        val request = N_2(name, flag, id, null, null, null, null, self?.d, null, q9.j_2.EMPTY)
        try {
            val eventId = socket.MediaEventCodes.toCode(socket.MediaSocketEvent.JOIN_ROOM)
            (primary as SocketService).request(eventId, N_2.q0.encode(request))
            C3.q_2.c("MediaNodeSocketHandler: joined to socket room")
        } catch (e: Exception) {
            C3.q_2.d("MediaNodeSocketHandler: Error on join room", e)
        }
    }

    /**
     * Kind 25. The canKick check comes first, so an unpermitted caller gets W3.g_2 with code 3006
     * and no socket traffic. Otherwise r() runs on the participants object in tertiary, and then
     * KICK_ALL is sent with an empty payload through the handler in quaternary. Success is
     * W3.h_2(Unit). A failure in either step gives the same code 3006 with a different message.
     */
    suspend fun kickAll(): Any {
        C3.q_2.g("DorraDorParticipants::kickAll", null)
        if (!(primary as app.permissions.HostPermissions).canKick) {
            C3.q_2.e("HostController::kickAll::self not permitted", null)
            return W3.g_2(j3.a_2(3006, "Unauthorized: User does not have permission to kick peers."))
        }
        return try {
            (tertiary as t3.N_2).r()
            (quaternary as R3.y_2).a.send(socket.SocketEvent.KICK_ALL.id, ByteArray(0), null)
            W3.h_2(Unit)
        } catch (e: Exception) {
            C3.q_2.d("DorraDorParticipants::kickAll::failed", e)
            W3.g_2(j3.a_2(3006, "DorraDorParticipants::kick_all_failed"))
        }
    }

    /**
     * Kind 25. s(peerId) runs on the participants object before KICK is sent with the encoded
     * request. This method does not read the permissions in primary. Any exception from either
     * step returns W3.g_2 with code 3006.
     */
    suspend fun kickPeer(peerId: String): Any {
        C3.q_2.g("DorraDorParticipant::kickPeer::$peerId", null)
        return try {
            (tertiary as t3.N_2).s(peerId)
            val request = G_2(peerId, q9.j_2.EMPTY)
            (quaternary as R3.y_2).a.send(socket.SocketEvent.KICK.id, G_2.ADAPTER.encode(request), null)
            W3.h_2(Unit)
        } catch (e: Exception) {
            C3.q_2.d("DorraDorParticipant::kickPeer::failed", e)
            W3.g_2(j3.a_2(3006, "DorraDorParticipant::kick_peer_failed"))
        }
    }

    fun launchPicker() {
        val pendingResult = tertiary as x7.p_2? ?: return
        val intent = Intent("android.intent.action.OPEN_DOCUMENT")
        intent.addCategory("android.intent.category.OPENABLE")
        intent.addFlags(1)
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true)
        val mimeTypes = quaternary as Array<String>
        if (mimeTypes.size == 1) {
            intent.setType(mimeTypes.single())
        } else {
            intent.setType("*/*")
            intent.putExtra("android.intent.extra.MIME_TYPES", quaternary as Array<String>)
        }
        // If no activity can handle the intent, the pending state is cleared before the error is
        // reported to the stored result. This lets a later pickMedia call pass the already-active
        // check in j().
        try {
            (primary as Activity).startActivityForResult(intent, 7311)
        } catch (e: ActivityNotFoundException) {
            Log.e("MetadataMediaPicker", "No Android document picker is available.", e)
            // j() rejects a new pickMedia while tertiary is non-null, so it has to be cleared
            // here.
            tertiary = null
            quaternary = arrayOf<String>()
            pendingResult.a("media_picker_unavailable", "No Android document picker is available.", null)
        }
    }

    fun log(format: String, vararg args: Any?) {
        // Formatting with Locale.US keeps digits and separators the same whatever the device
        // locale is. The message is formatted in every case but passed on only when quaternary is
        // non-null.
        val message = String.format(Locale.US, format, *args)
        if (quaternary as j1.d_2? != null) {
            FlutterJNI.a(message)
        }
    }

    /**
     * Works on the active map in primary, keyed by the fragment's i0. If that key already maps to
     * a non-null state manager, the new one is ignored. A key mapped to null, which makeInactive
     * leaves behind, is filled again. Logging runs only when M_2.I(2) is true.
     */
    fun makeActive(stateManager: T_2) {
        val fragment = stateManager.c
        val who = fragment.i0
        val active = primary as HashMap<String, T_2?>
        if (active[who] != null) {
            return
        }
        active[fragment.i0] = stateManager
        if (M_2.I(2)) {
            Log.v("FragmentManager", "Added fragment to active set $fragment")
        }
    }

    /**
     * Binds the context in secondary to the surface in tertiary for both drawing and reading on
     * the calling thread. EGL bindings are per thread, so this must run on the thread that will
     * issue GL calls. A false result becomes an exception instead of being returned.
     */
    fun makeCurrent() {
        val display = primary as EGLDisplay
        val surface = tertiary as EGLSurface
        if (!EGL14.eglMakeCurrent(display, surface, surface, secondary as EGLContext)) {
            throw RuntimeException("eglMakeCurrent failed")
        }
    }

    /**
     * If the fragment's F0 flag is set, f(fragment) on quaternary runs first. The map entry is
     * cleared only when it still holds this exact state manager, compared by identity. It is set
     * to null instead of removed, which is why activeFragments() can contain null entries.
     */
    fun makeInactive(stateManager: T_2) {
        val active = primary as HashMap<String, T_2?>
        val fragment = stateManager.c
        if (fragment.F0) {
            (quaternary as O_2).f(fragment)
        }
        if (active[fragment.i0] === stateManager && active.put(fragment.i0, null) != null && M_2.I(2)) {
            Log.v("FragmentManager", "Removed fragment from active set $fragment")
        }
    }

    /**
     * Returns the constant 2 whatever kind this hub is.
     */
    override fun L(): Int {
        return 2
    }

    /**
     * Kind 22. Decodes one packet of subtitle sections into bitmap cues and passes them to output
     * as a single batch. primary is the read buffer, secondary the inflate target, tertiary the
     * cue builder, and quaternary an Inflater that is created on first need and reused. The
     * builder is reset before parsing, so no partial state carries over from an earlier packet.
     */
    override fun M(data: ByteArray, offset: Int, length: Int, options: d2.k_2, output: e1.c_2) {
        val cueBuilder = tertiary as g2.a_2
        val buffer = primary as e1.o_2
        buffer.E(data, offset + length)
        buffer.G(offset)
        val inflatedBuffer = secondary as e1.o_2
        // A leading 0x78 byte marks zlib-compressed section data.
        if (buffer.a() > 0 && buffer.e() == 120) {
            // One Inflater is created and kept in quaternary. The finally block resets it after
            // every attempt, so the next packet starts from a clean inflater state.
            if (quaternary as Inflater? == null) {
                quaternary = Inflater()
            }
            var inflater = quaternary as Inflater?
            if (buffer.a() > 0) {
                // If the target array is shorter than buffer.a(), b() is called with twice
                // buffer.a(). Inside the loop, b() is called again with double the current size
                // whenever the output exactly fills the array. Example: 100 input bytes request
                // 200; if 200 bytes come out without finishing, 400 is requested next.
                if (inflatedBuffer.a.size < buffer.a()) {
                    inflatedBuffer.b(buffer.a() * 2)
                }
                if (inflater == null) {
                    inflater = Inflater()
                }
                inflater.setInput(buffer.a, buffer.b, buffer.a())
                var outputSize = 0
                var inflated = false
                try {
                    // The loop ends in one of three ways: the stream finished, which counts as
                    // success; the inflater needs a dictionary or more input, which counts as
                    // failure; or a DataFormatException is caught below. On failure, buffer keeps
                    // the raw bytes and section parsing continues on them.
                    while (true) {
                        val target = inflatedBuffer.a
                        outputSize += inflater.inflate(target, outputSize, target.size - outputSize)
                        if (inflater.finished()) {
                            inflatedBuffer.F(outputSize)
                            inflated = true
                            break
                        }
                        if (inflater.needsDictionary() || inflater.needsInput()) {
                            break
                        }
                        val current = inflatedBuffer.a
                        if (outputSize == current.size) {
                            inflatedBuffer.b(current.size * 2)
                        }
                    }
                } catch (e: DataFormatException) {
                } finally {
                    inflater.reset()
                }
                // Only a finished stream switches buffer over to the inflated bytes, up to
                // inflatedBuffer.c.
                if (inflated) {
                    buffer.E(inflatedBuffer.a, inflatedBuffer.c)
                }
            }
        }
        // Resets the builder. This method uses d and e as the plane size, f and g as the position,
        // h and i as the bitmap size, c as the palette-present flag, and bitmapData as the
        // collected pixel bytes.
        cueBuilder.d = 0
        val colors = cueBuilder.b
        val bitmapData = cueBuilder.a
        cueBuilder.e = 0
        cueBuilder.f = 0
        cueBuilder.g = 0
        cueBuilder.h = 0
        cueBuilder.i = 0
        bitmapData.D(0)
        cueBuilder.c = false
        val cues = ArrayList<d1.b_2>()
        // Each loop reads a section type and a length, and from them computes where the section
        // ends. A section whose end lies past the current limit moves the position to the limit,
        // which ends the loop, so a truncated section produces nothing.
        while (buffer.a() >= 3) {
            val limit = buffer.c
            val sectionType = buffer.u()
            val sectionLength = buffer.A()
            val nextSectionPosition = buffer.b + sectionLength
            val cue: d1.b_2?
            if (nextSectionPosition > limit) {
                buffer.G(limit)
                cue = null
            } else {
                // Types other than 128 only fill the builder and never emit a cue. Type 128 builds
                // a cue from what has been collected and then resets the builder whether or not a
                // cue was made.
                if (sectionType != 128) {
                    when (sectionType) {
                        20 -> run palette@{
                            // Accepted only when the length is 2 more than a multiple of 5: two
                            // bytes are skipped, then length / 5 entries of five bytes (id, Y, Cr,
                            // Cb, alpha) follow. Example: length 12 gives 2 entries. The whole
                            // palette is zeroed first, so any id that is not listed becomes 0,
                            // which is transparent black.
                            if (sectionLength % 5 != 2) {
                                return@palette
                            }
                            buffer.H(2)
                            Arrays.fill(colors, 0)
                            val entryCount = sectionLength / 5
                            for (entry in 0 until entryCount) {
                                val id = buffer.u()
                                val luma = buffer.u()
                                val cr = buffer.u()
                                val cb = buffer.u()
                                val alpha = buffer.u()
                                // YCbCr to RGB with Cr and Cb centred on 128. Each channel is
                                // passed to e1.v_2.i with the bounds 0 and 255.
                                val crOffset = (cr - 128).toDouble()
                                val y = luma.toDouble()
                                val cbOffset = (cb - 128).toDouble()
                                // Packs the colour as alpha shl 24, red shl 16, green shl 8, blue.
                                // Example: Y=100, Cr=Cb=128, alpha=255 gives zero offsets, so red,
                                // green and blue are all 100 and the colour is 0xFF646464.
                                colors[id] = (e1.v_2.i((1.402 * crOffset + y).toInt(), 0, 255) shl 16) or (alpha shl 24) or
                                        (e1.v_2.i((y - 0.34414 * cbOffset - crOffset * 0.71414).toInt(), 0, 255) shl 8) or
                                        e1.v_2.i((cbOffset * 1.772 + y).toInt(), 0, 255)
                            }
                            cueBuilder.c = true
                        }
                        21 -> run bitmap@{
                            // Three bytes are skipped, and then the top bit of a flag byte marks
                            // the first fragment of a bitmap. The first fragment also carries a
                            // total length and the width h and height i. bitmapData is sized to
                            // totalLength - 4 because those 4 bytes of width and height have
                            // already been read. remaining drops to length - 11 to account for the
                            // extra header.
                            if (sectionLength < 4) {
                                return@bitmap
                            }
                            buffer.H(3)
                            val isBaseSection = (0x80 and buffer.u()) != 0
                            var remaining = sectionLength - 4
                            if (isBaseSection) {
                                if (remaining < 7) {
                                    return@bitmap
                                }
                                var totalLength = buffer.x()
                                if (totalLength < 4) {
                                    return@bitmap
                                }
                                cueBuilder.h = buffer.A()
                                cueBuilder.i = buffer.A()
                                totalLength -= 4
                                bitmapData.D(totalLength)
                                remaining = sectionLength - 11
                            }
                            // Copies min(remaining, space left) bytes and advances the position.
                            // Bytes beyond the declared size are dropped. The bitmap counts as
                            // complete only when the position reaches the limit, which the type
                            // 128 branch checks.
                            val position = bitmapData.b
                            val bitmapLimit = bitmapData.c
                            if (position < bitmapLimit && remaining > 0) {
                                val bytesToRead = Math.min(remaining, bitmapLimit - position)
                                buffer.f(bitmapData.a, position, bytesToRead)
                                bitmapData.G(position + bytesToRead)
                            }
                        }
                        // Needs at least 19 bytes: plane width and height, 11 skipped bytes, then
                        // the x and y position of the bitmap on the plane.
                        22 -> if (sectionLength >= 19) {
                            cueBuilder.d = buffer.A()
                            cueBuilder.e = buffer.A()
                            buffer.H(11)
                            cueBuilder.f = buffer.A()
                            cueBuilder.g = buffer.A()
                        }
                    }
                    cue = null
                } else {
                    // A cue is made only when the plane size, bitmap size and palette are all
                    // present and bitmapData is non-empty and completely filled. If any of these
                    // is missing, this type 128 section yields no cue but still clears the builder
                    // below.
                    if (cueBuilder.d != 0 && cueBuilder.e != 0 && cueBuilder.h != 0 && cueBuilder.i != 0 &&
                        bitmapData.c != 0 && bitmapData.b == bitmapData.c && cueBuilder.c
                    ) {
                        bitmapData.G(0)
                        val pixelCount = cueBuilder.h * cueBuilder.i
                        val argbBitmapData = IntArray(pixelCount)
                        var index = 0
                        // A non-zero byte is one pixel of that palette index. A zero byte starts a
                        // code: if the next byte is also zero, nothing is written and index stays
                        // put. Bit 0x40 selects a 14-bit run length (6 bits plus the next byte)
                        // instead of a 6-bit one. Bit 0x80 means a palette index byte follows;
                        // otherwise colors[0] is used. Example: 00 05 paints 5 pixels of
                        // colors[0], and 00 C1 02 07 paints 258 pixels of colors[7].
                        while (index < pixelCount) {
                            val colorIndex = bitmapData.u()
                            val next: Int
                            if (colorIndex != 0) {
                                next = index + 1
                                argbBitmapData[index] = colors[colorIndex]
                            } else {
                                val switchBits = bitmapData.u()
                                if (switchBits == 0) {
                                    continue
                                }
                                val runLength = if ((switchBits and 0x40) == 0) switchBits and 0x3f
                                else ((switchBits and 0x3f) shl 8) or bitmapData.u()
                                val color = if ((switchBits and 0x80) == 0) colors[0] else colors[bitmapData.u()]
                                next = runLength + index
                                Arrays.fill(argbBitmapData, index, next, color)
                            }
                            index = next
                        }
                        // Position and size are expressed as fractions of the plane. Example: on a
                        // 1920x1080 plane, a 960x100 bitmap at (480, 900) gives x 0.25, y about
                        // 0.833, width 0.5 and height about 0.093.
                        val bitmap = Bitmap.createBitmap(argbBitmapData, cueBuilder.h, cueBuilder.i, Bitmap.Config.ARGB_8888)
                        val planeX = cueBuilder.f.toFloat()
                        val planeWidth = cueBuilder.d.toFloat()
                        val planeY = cueBuilder.g.toFloat()
                        val planeHeight = cueBuilder.e.toFloat()
                        val widthFraction = cueBuilder.h / planeWidth
                        val heightFraction = cueBuilder.i / planeHeight
                        cue = d1.b_2(
                            null, null, null, bitmap, planeY / planeHeight, 0, 0, planeX / planeWidth, 0, Int.MIN_VALUE,
                            -3.4028235E38f, widthFraction, heightFraction, false, -16777216, Int.MIN_VALUE, 0.0f
                        )
                    } else {
                        cue = null
                    }
                    cueBuilder.d = 0
                    cueBuilder.e = 0
                    cueBuilder.f = 0
                    cueBuilder.g = 0
                    cueBuilder.h = 0
                    cueBuilder.i = 0
                    bitmapData.D(0)
                    cueBuilder.c = false
                }
                // Jumps to the computed end of the section whatever was read, so skipped or partly
                // parsed bytes never shift where the next section starts.
                buffer.G(nextSectionPosition)
            }
            if (cue != null) {
                cues.add(cue)
            }
        }
        // The batch is emitted even when it is empty, so output receives exactly one call per
        // packet.
        output.accept(d2.a_2(cues, -9223372036854775807L, -9223372036854775807L))
    }

    /**
     * Detaches any context and surface from the calling thread on the display in primary, so the
     * context can be bound on another thread or destroyed. Throws if EGL refuses.
     */
    fun releaseCurrent() {
        val display = primary as EGLDisplay
        val surface = EGL14.EGL_NO_SURFACE
        if (!EGL14.eglMakeCurrent(display, surface, surface, EGL14.EGL_NO_CONTEXT)) {
            throw RuntimeException("eglMakeCurrent failed")
        }
    }

    /**
     * Kind 4. Adds peerId to secondary and removes it from tertiary; diff() reads both sets.
     * Adding again does nothing, because LinkedHashSet ignores duplicates and keeps the original
     * insertion order.
     */
    fun markJoined(peerId: String) {
        (secondary as LinkedHashSet<String>).add(peerId)
        (tertiary as LinkedHashSet<String>).remove(peerId)
    }

    /**
     * Kind 25. Turns the boolean from hostControlForAll into W3.h_2(Unit) or W3.g_2(j3.b_2()).
     * muteAudio uses the same error factory for a single peer.
     */
    suspend fun muteAllAudio(): Any {
        C3.q_2.g("DorraDorHost::muteAllAudio::", null)
        if (hostControlForAll(Y_2.Audio)) {
            return W3.h_2(Unit)
        }
        return W3.g_2(j3.b_2())
    }

    /**
     * Kind 25. Same as muteAllAudio, but for video, with j3.c_2() as the error on failure.
     */
    suspend fun muteAllVideo(): Any {
        C3.q_2.g("DorraDorHost::muteAllVideo::", null)
        if (hostControlForAll(Y_2.Video)) {
            return W3.h_2(Unit)
        }
        return W3.g_2(j3.c_2())
    }

    /**
     * Kind 25. Single-peer audio control. Any false result from hostControlForPeer, including a
     * swallowed exception, becomes the j3.b_2() error.
     */
    suspend fun muteAudio(peerId: String): Any {
        C3.q_2.g("DorraDorHost::muteAudio::$peerId", null)
        if (hostControlForPeer(peerId, Y_2.Audio)) {
            return W3.h_2(Unit)
        }
        return W3.g_2(j3.b_2())
    }

    /**
     * Kind 25. Single-peer video control, sharing the j3.c_2() error with muteAllVideo.
     */
    suspend fun muteVideo(peerId: String): Any {
        C3.q_2.g("DorraDorHost::muteVideo::$peerId", null)
        if (hostControlForPeer(peerId, Y_2.Video)) {
            return W3.h_2(Unit)
        }
        return W3.g_2(j3.c_2())
    }

    /**
     * Kind 25. Wraps sendPin. Its result means only that the send did not throw.
     */
    suspend fun pinPeer(peerId: String): Any {
        C3.q_2.g("DorraDorHost::pinPeer::$peerId", null)
        if (sendPin(peerId)) {
            return W3.h_2(Unit)
        }
        return W3.g_2(j3.d_2())
    }

    /**
     * Uses send instead of request, so nothing waits for a reply. true means only that encoding
     * and sending did not throw, not that the server applied the pin. unpinPeer reuses this method
     * with an empty peer id.
     */
    suspend fun sendPin(peerId: String): Boolean {
        var success = true
        try {
            val eventId = socket.MediaEventCodes.toCode(socket.MediaSocketEvent.GLOBAL_PIN_PEER)
            val request = app.media.proto.GlobalPeerPinningRequest(peerId, q9.j_2.EMPTY)
            (secondary as SocketService).send(eventId, app.media.proto.GlobalPeerPinningRequest.ADAPTER.encode(request), null)
        } catch (e: Exception) {
            C3.q_2.d("HostSocketService::pin_peer_failed::", e)
            success = false
        }
        return success
    }

    /**
     * Kind 19. Under the hub's monitor, walks the ready queue in secondary. It stops once 64 calls
     * are running in tertiary and skips any call whose Y counter is already 5 or more, leaving it
     * queued. Each promoted call is removed from ready, has its counter incremented and is added
     * to running. Execution then happens outside the lock, so submitting work does not hold the
     * monitor.
     */
    fun promoteAndExecute() {
        val executableCalls = ArrayList<e9.g_2>()
        synchronized(this) {
            val iterator = (secondary as ArrayDeque<e9.g_2>).iterator()
            while (iterator.hasNext()) {
                val call = iterator.next()
                if ((tertiary as ArrayDeque<e9.g_2>).size >= 64) {
                    break
                }
                // Example: with 63 calls running, a ready call with Y at 4 is promoted and its
                // counter becomes 5. The next call sharing that counter stays in the ready queue
                // until finished() decrements the counter.
                if (call.Y.get() < 5) {
                    iterator.remove()
                    call.Y.incrementAndGet()
                    executableCalls.add(call)
                    (tertiary as ArrayDeque<e9.g_2>).add(call)
                }
            }
            synchronized(this) {
                (tertiary as ArrayDeque<e9.g_2>).size
                (quaternary as ArrayDeque<e9.g_2>).size
            }
        }
        // A call the executor rejects is failed with an InterruptedIOException that wraps the
        // rejection, and then finished(call) is invoked on realCall.X.X because execution never
        // began.
        val size = executableCalls.size
        for (i in 0 until size) {
            val call = executableCalls[i]
            val executor = executorService()
            val realCall = call.Z
            var executed = false
            try {
                (executor as ThreadPoolExecutor).execute(call)
                executed = true
            } catch (e: RejectedExecutionException) {
                val ioException = InterruptedIOException("executor rejected")
                ioException.initCause(e)
                realCall.i(ioException)
                call.X.onFailure(realCall, ioException)
            } finally {
                if (!executed) {
                    realCall.X.X.finished(call)
                }
            }
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerKeyParser(parser: a_2) {
        val index = v_2(s_2::class.java, parser.a)
        val parsers = secondary as HashMap<v_2, a_2>
        if (parsers.containsKey(index)) {
            val existing = parsers[index] as a_2
            if (!existing.equals(parser) || !parser.equals(existing)) {
                throw GeneralSecurityException("Attempt to register non-equal parser for already existing object of type: $index")
            }
            return
        }
        parsers[index] = parser
    }

    @Throws(GeneralSecurityException::class)
    fun registerKeySerializer(serializer: c_2) {
        val index = w_2(serializer.a, s_2::class.java)
        val serializers = primary as HashMap<w_2, c_2>
        if (serializers.containsKey(index)) {
            val existing = serializers[index] as c_2
            if (!existing.equals(serializer) || !serializer.equals(existing)) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal serializer for already existing object of type: $index"
                )
            }
            return
        }
        serializers[index] = serializer
    }

    @Throws(GeneralSecurityException::class)
    fun registerParametersParser(parser: n_2) {
        val index = v_2(t_2::class.java, parser.a)
        val parsers = quaternary as HashMap<v_2, n_2>
        if (parsers.containsKey(index)) {
            val existing = parsers[index] as n_2
            if (!existing.equals(parser) || !parser.equals(existing)) {
                throw GeneralSecurityException("Attempt to register non-equal parser for already existing object of type: $index")
            }
            return
        }
        parsers[index] = parser
    }

    @Throws(GeneralSecurityException::class)
    fun registerParametersSerializer(serializer: o_2) {
        val index = w_2(serializer.a, t_2::class.java)
        val serializers = tertiary as HashMap<w_2, o_2>
        if (serializers.containsKey(index)) {
            val existing = serializers[index] as o_2
            if (!existing.equals(serializer) || !serializer.equals(existing)) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal serializer for already existing object of type: $index"
                )
            }
            return
        }
        serializers[index] = serializer
    }

    /**
     * Kind 13. The added list in tertiary is checked for duplicates before its monitor is taken,
     * and the add happens under that monitor, the same one addedFragments() copies under. The
     * fragment's o0 flag is set only after it has been added.
     */
    fun addFragment(fragment: U0.t_2) {
        if ((tertiary as ArrayList<U0.t_2>).contains(fragment)) {
            throw IllegalStateException("Fragment already added: $fragment")
        }
        synchronized(tertiary as ArrayList<U0.t_2>) {
            (tertiary as ArrayList<U0.t_2>).add(fragment)
        }
        fragment.o0 = true
    }

    /**
     * Tears down in order: surface, context, thread release, display termination. All four steps
     * are skipped when the display is already EGL_NO_DISPLAY. The slots are then reset to the EGL
     * "no" values and null, so a second call only resets them again.
     */
    fun release() {
        if (!Objects.equals(primary as EGLDisplay?, EGL14.EGL_NO_DISPLAY)) {
            EGL14.eglDestroySurface(primary as EGLDisplay, tertiary as EGLSurface)
            EGL14.eglDestroyContext(primary as EGLDisplay, secondary as EGLContext)
            EGL14.eglReleaseThread()
            EGL14.eglTerminate(primary as EGLDisplay)
        }
        (quaternary as Surface?)?.release()
        primary = EGL14.EGL_NO_DISPLAY
        secondary = EGL14.EGL_NO_CONTEXT
        tertiary = EGL14.EGL_NO_SURFACE
        quaternary = null
    }

    /**
     * Replaces primary with whatever the interface caller supplies, for any kind.
     */
    override fun b(value: Any?) {
        primary = value
    }

    /**
     * Kind 27. Expired entries are first purged from both exclusion maps using elapsedRealtime,
     * which does not jump when the wall clock changes. A base URL is kept only if its b value is
     * not a key in primary and its c value is not a key in secondary. Input order is preserved.
     */
    fun applyExclusions(baseUrls: List<*>): ArrayList<m1.b_2> {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val excludedByLocation = primary as HashMap<Any?, Any?>
        removeExpired(elapsedRealtime, excludedByLocation)
        val excludedByPriority = secondary as HashMap<Any?, Any?>
        removeExpired(elapsedRealtime, excludedByPriority)
        val result = ArrayList<m1.b_2>()
        for (i in 0 until baseUrls.size) {
            val baseUrl = baseUrls[i] as m1.b_2
            if (!excludedByLocation.containsKey(baseUrl.b) && !excludedByPriority.containsKey(baseUrl.c)) {
                result.add(baseUrl)
            }
        }
        return result
    }

    /**
     * A name-based candidate is used only if it is 1 to 10 characters long and every character is
     * a letter or digit after lowercasing with Locale.ROOT. For example, a candidate of "JPG"
     * gives ".jpg". If there is no such candidate, the MIME type reported by the content resolver
     * is mapped instead.
     */
    fun extensionFor(uri: Uri, name: String?): String {
        var extension: String? = null
        if (name != null) {
            val candidate = p8.p_2.V('.', name, "").lowercase(Locale.ROOT)
            if (candidate.length > 0 && candidate.length <= 10 && candidate.all { Character.isLetterOrDigit(it) }) {
                extension = candidate
            }
        }
        if (extension != null) {
            return ".$extension"
        }
        val type = (primary as Activity).contentResolver.getType(uri)
        // A type that MimeTypeMap cannot map gives an empty string, so callers always receive
        // either ".ext" or "".
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(type)?.let { ".$it" } ?: ""
    }

    /**
     * Kind 12. The payload is serialised with the json in tertiary, passed through p7.a_2.s,
     * stamped with the current UTC epoch milliseconds and sent on the socket in primary without
     * waiting for a reply. Every failure, including serialisation, is only logged.
     */
    suspend fun broadcastMessage(type: String, payload: A_2) {
        try {
            val json = tertiary as T8.d_2
            val data = p7.a_2.s(json.c(T8.o_2.serializer(), payload))
            val timestamp = Clock.systemUTC().instant().toEpochMilli()
            val message = app.room.BroadcastMessage(type, data, timestamp)
            val eventId = socket.SocketEvent.BROADCAST_MESSAGE.id
            (primary as SocketService).send(eventId, app.room.BroadcastMessage.ADAPTER.encode(message), null)
        } catch (e: Exception) {
            C3.q_2.d("MediaNodeSocketHandler: Error on broadcast message", e)
        }
    }

    /**
     * Kind 7. A check before taking the mutex in primary skips locking once A() on secondary is
     * true. The check is repeated after locking, because another caller may have finished while
     * this one waited. If readInitial throws, R(Unit) is not reached, the mutex is still released,
     * and a later call tries again.
     */
    suspend fun drain() {
        if ((secondary as t8.r_2).A()) {
            return
        }
        val mutex = primary as D8.d_2
        mutex.c()
        try {
            if ((secondary as t8.r_2).A()) {
                return
            }
            readInitial()
            (secondary as t8.r_2).R(Unit)
        } finally {
            mutex.e(null)
        }
    }

    /**
     * Kind 12. Like broadcastMessage, but the message carries the target peer ids and the peers
     * broadcast type. peerIds is cast to List<String> without checking the elements, so a
     * non-String element only fails later, inside the try, where it is logged.
     */
    suspend fun broadcastToPeers(type: String, peerIds: List<*>, payload: A_2) {
        try {
            val json = tertiary as T8.d_2
            val data = p7.a_2.s(json.c(T8.o_2.serializer(), payload))
            val timestamp = Clock.systemUTC().instant().toEpochMilli()
            val message = app.room.BroadcastMessage(type, data, timestamp, peerIds as List<String>, app.room.BroadcastType.BROADCAST_TYPE_PEERS)
            val eventId = socket.SocketEvent.BROADCAST_TO_PEERS.id
            (primary as SocketService).send(eventId, app.room.BroadcastMessage.ADAPTER.encode(message), null)
        } catch (e: Exception) {
            C3.q_2.d("MediaNodeSocketHandler: Error on broadcast message to peers", e)
        }
    }

    /**
     * Kind 27. After exclusions, 0 or 1 candidate goes straight to o5.p_2.i. Otherwise the
     * candidates are sorted with B1.c_2(12), and the leading run sharing the first candidate's c
     * value forms the group. A group of exactly one is returned directly. A larger group is chosen
     * by weight d once and cached in tertiary under the list of (b, d) pairs, so the same group
     * keeps returning the same URL.
     */
    fun select(baseUrls: List<*>): m1.b_2? {
        val selections = tertiary as HashMap<Any?, m1.b_2>
        val candidates = applyExclusions(baseUrls)
        if (candidates.size < 2) {
            return o5.p_2.i(candidates, null) as m1.b_2?
        }
        Collections.sort(candidates, B1.c_2(12))
        val priorityGroup = ArrayList<Pair<Any?, Any?>>()
        var position = 0
        val lowestPriority = candidates[0].c
        var index = 0
        while (index < candidates.size) {
            val candidate = candidates[index]
            if (lowestPriority == candidate.c) {
                priorityGroup.add(Pair(candidate.b, candidate.d))
                index++
                continue
            }
            if (priorityGroup.size == 1) {
                return candidates[0]
            }
            break
        }
        val cached = selections[priorityGroup]
        if (cached == null) {
            val group = candidates.subList(0, priorityGroup.size)
            var totalWeight = 0
            for (i in 0 until group.size) {
                totalWeight += group[i].d
            }
            // Weighted pick: a random number below the total weight falls into one candidate's
            // cumulative range. Example: weights 1 and 3 give a total of 4; a draw of 0 picks the
            // first, and draws of 1 to 3 pick the second.
            val randomWeight = (quaternary as Random).nextInt(totalWeight)
            var cumulativeWeight = 0
            var selected: m1.b_2
            while (true) {
                if (position >= group.size) {
                    selected = o5.p_2.j(group) as m1.b_2
                    break
                }
                selected = group[position]
                cumulativeWeight += selected.d
                if (randomWeight < cumulativeWeight) {
                    break
                }
                position++
            }
            selections[priorityGroup] = selected
            return selected
        }
        return cached
    }

    @Throws(GeneralSecurityException::class)
    fun build(): B5.o_2 {
        // All four settings must be present, checked in order: key size, tag size, hash type,
        // variant. The key must be at least 16 bytes. The tag must be at least 10 bytes and at
        // most the hash output: 20 for SHA1, 28 for SHA224, 32 for SHA256, 48 for SHA384, 64 for
        // SHA512. Example: a 33-byte tag with SHA256 throws. Any other hash type is rejected.
        val keySize = primary as Int? ?: throw GeneralSecurityException("key size is not set")
        if (secondary as Int? == null) {
            throw GeneralSecurityException("tag size is not set")
        }
        if (tertiary as B5.f_2? == null) {
            throw GeneralSecurityException("hash type is not set")
        }
        if (quaternary as B5.f_2? == null) {
            throw GeneralSecurityException("variant is not set")
        }
        if (keySize < 16) {
            throw InvalidAlgorithmParameterException(
                String.format("Invalid key size in bytes %d; must be at least 16 bytes", primary as Int?)
            )
        }
        val tagSize = secondary as Int
        val hashType = tertiary as B5.f_2
        if (tagSize < 10) {
            throw GeneralSecurityException(String.format("Invalid tag size in bytes %d; must be at least 10 bytes", tagSize))
        }
        if (hashType === B5.f_2.g) {
            if (tagSize > 20) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 20 bytes for SHA1", tagSize)
                )
            }
        } else if (hashType === B5.f_2.h) {
            if (tagSize > 28) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 28 bytes for SHA224", tagSize)
                )
            }
        } else if (hashType === B5.f_2.i) {
            if (tagSize > 32) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 32 bytes for SHA256", tagSize)
                )
            }
        } else if (hashType === B5.f_2.j) {
            if (tagSize > 48) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 48 bytes for SHA384", tagSize)
                )
            }
        } else {
            if (hashType !== B5.f_2.k) {
                throw GeneralSecurityException("unknown hash type; must be SHA256, SHA384 or SHA512")
            }
            if (tagSize > 64) {
                throw GeneralSecurityException(
                    String.format("Invalid tag size in bytes %d; can be at most 64 bytes for SHA512", tagSize)
                )
            }
        }
        return B5.o_2(primary as Int, secondary as Int, quaternary as B5.f_2, tertiary as B5.f_2)
    }

    /**
     * A non-null state is stored and the previous bundle for that key is returned. A null state
     * removes the key and returns the removed bundle, so passing null is how a caller clears an
     * entry.
     */
    fun setSavedState(key: String, state: Bundle?): Bundle? {
        val savedStates = secondary as HashMap<String, Bundle>
        if (state != null) {
            return savedStates.put(key, state)
        }
        return savedStates.remove(key)
    }

    /**
     * Returns null when primary holds no text. Attributes with ordinal 0 get a verbatim TTS span
     * and those with ordinal 1 a locale span built from the attribute's language tag, each over
     * its own a..b range; other ordinals are ignored. A non-empty URL in quaternary and a
     * non-empty locale tag in tertiary each span the whole text.
     */
    fun toSpannable(): SpannableString? {
        if (primary as String? == null) {
            return null
        }
        val string = SpannableString(primary as String)
        val attributes = secondary as List<io.flutter.view.p_2>?
        if (attributes != null) {
            for (attribute in attributes) {
                when (attribute.c.ordinal) {
                    0 -> string.setSpan(
                        TtsSpan.Builder<TtsSpan.Builder<*>>("android.type.verbatim").build(),
                        attribute.a,
                        attribute.b,
                        0
                    )
                    1 -> {
                        // An ordinal 1 attribute is cast to io.flutter.view.n_2 to read its tag,
                        // so any other attribute type at that ordinal throws ClassCastException.
                        val locale = Locale.forLanguageTag((attribute as io.flutter.view.n_2).d)
                        string.setSpan(LocaleSpan(locale), attribute.a, attribute.b, 0)
                    }
                }
            }
        }
        val url = quaternary as String?
        if (url != null && !url.isEmpty()) {
            string.setSpan(URLSpan(quaternary as String), 0, (primary as String).length, 0)
        }
        val localeTag = tertiary as String?
        if (localeTag != null && !localeTag.isEmpty()) {
            val locale = Locale.forLanguageTag(tertiary as String)
            string.setSpan(LocaleSpan(locale), 0, (primary as String).length, 0)
        }
        return string
    }

    /**
     * Kind 5. Builds plain maps for the waitlisted, joined, active and screenshare lists, the
     * pinned participant, the active speaker and the grid paging values. The active list drops
     * entries that repeat an a value, keeping the first one. pinned and activeSpeaker are null
     * when no participant matches.
     */
    fun snapshot(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        map["waitlisted"] = toMaps((tertiary as Y3.h_2).l0)
        val participants = primary as D3.G_2
        map["joined"] = toMaps(participants.t0.r())
        val active = participants.u0.Z as CopyOnWriteArrayList<*>
        map["active"] = toMaps(active.distinctBy { (it as Z_2).a })
        map["screenshares"] = toMaps(participants.u0())
        val pinned = E_2.E(U7.i.X, D3.T_2(this, null)) as Z_2?
        map["pinned"] = pinned?.f()
        // The active speaker is the first joined participant whose a equals the controller's x0.
        val activeSpeaker = joinedParticipants().firstOrNull { (it as Z_2).a == participants.x0 } as Z_2?
        map["activeSpeaker"] = activeSpeaker?.f()
        val grid = participants.A0
        val gridMap = HashMap<String, Any?>()
        gridMap["pageCount"] = grid.a
        gridMap["currentPageNumber"] = grid.b
        gridMap["isNextPagePossible"] = grid.c
        gridMap["isPreviousPagePossible"] = grid.d
        map["grid"] = gridMap
        return map
    }

    /**
     * Resolves all four providers afresh on every call and returns a new s4.h_2 each time. Nothing
     * is cached here.
     */
    override fun get(): Any {
        val executor = (primary as P7.a_2).get() as Executor
        val backend = (secondary as P7.a_2).get() as t4.c_2
        val scheduler = (tertiary as P7.a_2).get() as s4.d_2
        val guard = (quaternary as P7.a_2).get() as u4.c_2
        return s4.h_2(executor, backend, scheduler, guard)
    }

    /**
     * Kind 4. added applies C_2.a to current and the joined set, then again with tertiary. removed
     * mirrors this with the joined set first and quaternary second. markJoined changes the sets
     * this reads.
     */
    fun diff(current: Set<*>): D3.b_2 {
        val joined = secondary as LinkedHashSet<*>
        val added = C_2.a(C_2.a(current, joined), tertiary as LinkedHashSet<*>)
        val removed = C_2.a(C_2.a(joined, current), quaternary as LinkedHashSet<*>)
        return D3.b_2(added, removed)
    }

    /**
     * Wraps the event together with this hub in b3.b_2 and passes it, with the object that kind 20
     * stores in primary, to E_2.y.
     */
    fun dispatch(event: I6_2) {
        E_2.y(primary as y8.d_2, null, null, b3.b_2(this, event, null), 3)
    }

    /**
     * Kind 25. Unpinning sends the pin event with an empty peer id and shares pinPeer's j3.d_2()
     * error.
     */
    suspend fun unpinPeer(): Any {
        C3.q_2.g("DorraDorHost::unpinPeer::", null)
        if (sendPin("")) {
            return W3.h_2(Unit)
        }
        return W3.g_2(j3.d_2())
    }

    @Throws(Exception::class)
    override fun j(call: t1.b_2, result: x7.p_2) {
        // The kind decides which channel this handler serves: 14 is the audio recorder, and every
        // other kind is treated as the media picker.
        when (kind) {
            14 -> {
                val recorders = quaternary as ConcurrentHashMap<String, V5.d_2>
                val context = tertiary as Context
                val method = call.Y as String?
                val recorderId = call.d("recorderId") as String?
                var mimeType: String? = null
                // Every recorder method needs a non-empty recorderId, even hasPermission and
                // listInputDevices, which do not use the recorder. "create" is the only method
                // allowed before an entry exists. Creating again with the same id replaces the map
                // entry.
                if (recorderId != null && recorderId.length != 0) {
                    if (method == "create") {
                        try {
                            recorders[recorderId] = V5.d_2(context, recorderId, secondary as y7.f_2)
                            result.b(null)
                        } catch (e: Exception) {
                            result.a("record", "Cannot create recording configuration.", e.message)
                        }
                    } else {
                        val recorder = recorders[recorderId]
                        if (recorder == null) {
                            result.a("record", "Recorder has not yet been created or has already been disposed.", null)
                        } else {
                            when (method) {
                                "isRecording" -> {
                                    // A recorder with no implementation in f reports false instead
                                    // of an error.
                                    val impl = recorder.f
                                    result.b(impl?.b() ?: false)
                                }
                                "startStream" -> try {
                                    val config = m6_2.a(context, call)
                                    // When config.h is set, streaming is refused with the
                                    // legacy-recorder error and nothing is started.
                                    if (config.h) {
                                        result.a("record", "Cannot stream audio while using the legacy recorder", null)
                                    } else {
                                        recorder.c(config, result)
                                    }
                                } catch (e: IOException) {
                                    result.a("record", "Cannot create recording configuration.", e.message)
                                }
                                "cancel" -> {
                                    // b() on the recorder runs after the reply has been sent, even
                                    // if cancelling threw.
                                    try {
                                        recorder.f?.cancel()
                                        result.b(null)
                                    } catch (e: Exception) {
                                        result.a("record", e.message, e.cause)
                                    }
                                    recorder.b()
                                }
                                "resume" -> try {
                                    recorder.f?.resume()
                                    result.b(null)
                                } catch (e: Exception) {
                                    result.a("record", e.message, e.cause)
                                }
                                "isPaused" -> {
                                    val impl = recorder.f
                                    result.b(impl?.d() ?: false)
                                }
                                "stop" -> try {
                                    // With no implementation, the call completes at once with
                                    // null. Otherwise the result is handed to V5.b_2 to be
                                    // completed later. e() on the recorder runs in finally on
                                    // every path.
                                    val impl = recorder.f
                                    if (impl == null) {
                                        result.b(null)
                                    } else {
                                        impl.e(V5.b_2(result, 0))
                                    }
                                } catch (e: Exception) {
                                    result.a("record", e.message, e.cause)
                                } finally {
                                    recorder.e()
                                }
                                "pause" -> try {
                                    recorder.f?.a()
                                    result.b(null)
                                } catch (e: Exception) {
                                    result.a("record", e.message, e.cause)
                                }
                                "start" -> try {
                                    recorder.c(m6_2.a(context, call), result)
                                } catch (e: IOException) {
                                    result.a("record", "Cannot create recording configuration.", e.message)
                                }
                                "isEncoderSupported" -> {
                                    // Maps the encoder name to a MIME type. Raw PCM and WAV count
                                    // as supported without querying any codecs, and an unknown
                                    // name counts as unsupported. Other types are supported when
                                    // p8.x_2.n matches them against any type listed by any encoder
                                    // codec.
                                    val encoder = Objects.requireNonNull<String>(call.d("encoder") as String?)
                                    if (encoder == X5.b_2.AacLc.a() || encoder == X5.b_2.AacEld.a() ||
                                        encoder == X5.b_2.AacHe.a()
                                    ) {
                                        mimeType = "audio/mp4a-latm"
                                    } else if (encoder == X5.b_2.AmrNb.a()) {
                                        mimeType = "audio/3gpp"
                                    } else if (encoder == X5.b_2.AmrWb.a()) {
                                        mimeType = "audio/amr-wb"
                                    } else if (encoder == X5.b_2.Wav.a() || encoder == X5.b_2.Pcm16bits.a()) {
                                        mimeType = "audio/raw"
                                    } else if (encoder == X5.b_2.Opus.a()) {
                                        mimeType = "audio/opus"
                                    } else if (encoder == X5.b_2.Flac.a()) {
                                        mimeType = "audio/flac"
                                    }
                                    var supported = true
                                    if (mimeType != null) {
                                        if (mimeType != "audio/raw") {
                                            val codecInfos = MediaCodecList(0).codecInfos
                                            for (info in codecInfos) {
                                                if (info.isEncoder) {
                                                    val supportedTypes = info.supportedTypes
                                                    for (supportedType in supportedTypes) {
                                                        if (p8.x_2.n(supportedType, mimeType, true)) {
                                                            result.b(supported)
                                                            // Returns from j() right after replying, so the
                                                            // result.b at the end of this branch never replies a
                                                            // second time.
                                                            return
                                                        }
                                                    }
                                                }
                                            }
                                            supported = false
                                        }
                                    } else {
                                        supported = false
                                    }
                                    result.b(supported)
                                }
                                "hasPermission" -> {
                                    // request defaults to true. With no activity the answer is
                                    // false. When permission is missing and a request is wanted,
                                    // the callback is stored on the permission manager and the
                                    // system dialog is requested with code 1001. No reply is sent
                                    // here in that case; it comes later through the stored
                                    // callback.
                                    val request = call.d("request") as Boolean?
                                    val shouldRequest = request ?: true
                                    val permissionManager = primary as W5.a_2
                                    val callback = V5.a_2(result)
                                    val activity = permissionManager.Y
                                    if (activity == null) {
                                        result.b(false)
                                        return
                                    }
                                    val granted = T0_2.a(activity, "android.permission.RECORD_AUDIO") == 0
                                    if (!granted && shouldRequest) {
                                        permissionManager.X = callback
                                        val currentActivity = permissionManager.Y
                                        T0_2.d(currentActivity!!, arrayOf("android.permission.RECORD_AUDIO"), 1001)
                                        return
                                    }
                                    result.b(granted)
                                }
                                "listInputDevices" -> {
                                    // Each kept device becomes a map of id and label. The label is
                                    // the product name followed by the type name from the table
                                    // below, plus the device address on API 28 and later, for
                                    // example "<product> (built-in microphone, <address>)".
                                    val audioManager = context.getSystemService("audio") as AudioManager
                                    val devices = audioManager.getDevices(1)
                                    val inputs = ArrayList<Any?>()
                                    for (device in R7.i.b(devices!!) as Iterable<*>) {
                                        val info = device as AudioDeviceInfo
                                        // Telephony, remote submix and echo reference are not real inputs.
                                        if (info.isSource && info.type != 18 && info.type != 25 && info.type != 28) {
                                            inputs.add(device)
                                        }
                                    }
                                    val labels = ArrayList<Any?>(R7.m_2.l(inputs, 10))
                                    var index = 0
                                    val size = inputs.size
                                    while (index < size) {
                                        val info = inputs[index] as AudioDeviceInfo
                                        index++
                                        val builder = StringBuilder()
                                        builder.append(info.productName)
                                        builder.append(" (")
                                        val type = info.type
                                        val typeName = when (type) {
                                            0 -> "unknown"
                                            1 -> "built-in earpiece"
                                            2 -> "built-in speaker"
                                            3 -> "wired headset"
                                            4 -> "wired headphones"
                                            5 -> "line analog"
                                            6 -> "line digital"
                                            7 -> "Bluetooth telephony SCO"
                                            8 -> "Bluetooth A2DP"
                                            9 -> "HDMI"
                                            10 -> "HDMI audio return channel"
                                            11 -> "USB device"
                                            12 -> "USB accessory"
                                            13 -> "dock"
                                            14 -> "FM"
                                            15 -> "built-in microphone"
                                            16 -> "FM tuner"
                                            17 -> "TV tuner"
                                            18 -> "telephony"
                                            19 -> "auxiliary line-level connectors"
                                            20 -> "IP"
                                            21 -> "bus"
                                            22 -> "USB headset"
                                            23 -> "hearing aid"
                                            24 -> "built-in speaker safe"
                                            25 -> "remote submix"
                                            26 -> "BLE headset"
                                            27 -> "BLE speaker"
                                            28 -> "echo reference"
                                            29 -> "HDMI enhanced ARC"
                                            30 -> "BLE broadcast"
                                            else -> i1.z_2.i(type, "unknown=")
                                        }
                                        builder.append(typeName)
                                        if (Build.VERSION.SDK_INT >= 28) {
                                            builder.append(", " + info.address)
                                        }
                                        val label = builder.append(")")
                                        val id = info.id.toString()
                                        labels.add(R7.z_2.g(Q7.i("id", id), Q7.i("label", label.toString())))
                                    }
                                    result.b(labels)
                                }
                                "getAmplitude" -> {
                                    // c() on the implementation yields an array read as index 0
                                    // for current and index 1 for max. null is returned when the
                                    // recorder has no implementation.
                                    val impl = recorder.f
                                    if (impl != null) {
                                        val amplitude = impl.c()
                                        val map = HashMap<String, Any?>()
                                        map["current"] = amplitude[0]
                                        map["max"] = amplitude[1]
                                        result.b(map)
                                        return
                                    }
                                    result.b(null)
                                }
                                "dispose" -> {
                                    // Replies only after disposal, which removes the map entry, so
                                    // later calls for this id get the not-yet-created error.
                                    disposeRecorder(recorder, recorderId)
                                    result.b(null)
                                }
                                else -> result.c()
                            }
                        }
                    }
                } else {
                    result.a("record", "Call missing mandatory parameter recorderId.", null)
                }
            }
            else -> {
                // Only pickMedia is handled, and a pending result in tertiary blocks a second
                // picker running at the same time. Entries for which p8.p_2.D is true are dropped
                // and R7.k_2.v is applied to the rest. If nothing remains, the call fails with
                // media_picker_invalid_types.
                if (call.Y as String? != "pickMedia") {
                    result.c()
                } else if (tertiary as x7.p_2? != null) {
                    result.a("media_picker_already_active", "A media picker request is already active.", null)
                } else {
                    val mimeTypes = (call.d("mimeTypes") as List<*>?)?.let { requested ->
                        (R7.k_2.v(requested.filter { !p8.p_2.D(it as String) }) as Collection<String>).toTypedArray()
                    } ?: arrayOf()
                    if (mimeTypes.size == 0) {
                        result.a("media_picker_invalid_types", "At least one MIME type is required.", null)
                    } else {
                        // Stored before launching, because launchPicker reads both slots and
                        // returns early when tertiary is null.
                        tertiary = result
                        quaternary = mimeTypes
                        val activity = primary as Activity
                        // On API 29 and later without ACCESS_MEDIA_LOCATION, the permission is
                        // requested with code 7310 and launchPicker is not called from here.
                        if (Build.VERSION.SDK_INT >= 29 &&
                            activity.checkSelfPermission("android.permission.ACCESS_MEDIA_LOCATION") != 0
                        ) {
                            activity.requestPermissions(arrayOf("android.permission.ACCESS_MEDIA_LOCATION"), 7310)
                        } else {
                            launchPicker()
                        }
                    }
                }
            }
        }
    }

    /**
     * Kind 9. The main surface is closed first. Then the postview surface is closed if present,
     * and the secondary surface only when more than one output format was configured. For each
     * one, a listener built as M.c_2 with the matching reader and index 0, 1 or 2 is attached to
     * the value that S.f_2.d derives from that surface's e, and it runs on x5_2.d().
     */
    fun close() {
        d5.a()
        val captureNode = secondary as androidx.camera.core.imagecapture.CaptureNode
        d5.a()
        val input = Objects.requireNonNull<M.a_2>(captureNode.Y as M.a_2?)
        val imageReader = Objects.requireNonNull<y0_2>(captureNode.Z as y0_2?)
        val secondaryReader = captureNode.h0 as y0_2?
        val mainSurface = Objects.requireNonNull<N.Y_2>(input.a)
        mainSurface.a()
        val mainSurfaceAgain = Objects.requireNonNull<N.Y_2>(input.a)
        S.f_2.d(mainSurfaceAgain.e).a(M.c_2(imageReader, 0), x5_2.d())
        val postviewSurface = input.c
        if (postviewSurface != null) {
            postviewSurface.a()
            S.f_2.d(input.c.e).a(M.c_2(null, 1), x5_2.d())
        }
        if (input.f.size > 1) {
            val secondarySurface = input.b
            if (secondarySurface != null) {
                secondarySurface.a()
                S.f_2.d(input.b.e).a(M.c_2(secondaryReader, 2), x5_2.d())
            }
        }
    }

    /**
     * Kind 12. Returns the decoded reply, or null on any failure. A null reply also ends up here,
     * because the cast to ByteArray throws inside the try.
     */
    suspend fun completeJoin(): Serializable? {
        return try {
            val request = J_2(q9.j_2.EMPTY)
            val eventId = socket.MediaEventCodes.toCode(socket.MediaSocketEvent.SELF_JOIN_COMPLETE)
            val response = (primary as SocketService).request(eventId, J_2.ADAPTER.encode(request))
            L_2.ADAPTER.decode(response as ByteArray)
        } catch (e: Exception) {
            C3.q_2.d("MediaNodeSocketHandler: Error on complete join room", e)
            null
        }
    }

    /**
     * Records an error: secondary becomes the fixed code "sqlite_error", tertiary the message and
     * quaternary the details. primary is not touched.
     */
    override fun n(details: Any?, message: String?) {
        secondary = "sqlite_error"
        tertiary = message
        quaternary = details
    }

    @Throws(IOException::class)
    fun copyToCache(uri: Uri): Map<*, *> {
        val context: Context = primary as Activity
        val cursor = context.contentResolver.query(uri, arrayOf("_display_name"), null, null, null)
        val displayName = cursor?.use { c ->
            val columnIndex = c.getColumnIndex("_display_name")
            if (columnIndex >= 0 && c.moveToFirst()) {
                c.getString(columnIndex)?.takeIf { !p8.p_2.D(it) }
            } else {
                null
            }
        } ?: ("selected_media_" + UUID.randomUUID() + extensionFor(uri, null))
        val directory = File(context.cacheDir, "metadata_preserving_media")
        if (!directory.exists() && !directory.mkdirs()) {
            throw IOException("Unable to create the selected-media cache directory.")
        }
        // The stored file name is a fresh UUID, so two picks with the same display name never
        // collide. The display name contributes only the extension.
        val target = File(directory, UUID.randomUUID().toString() + extensionFor(uri, displayName))
        var original: InputStream? = null
        // On API 29 and later, for media-authority URIs with ACCESS_MEDIA_LOCATION granted, the
        // unredacted original is requested through MediaStore.setRequireOriginal. If that fails,
        // the error is only logged and the ordinary stream below is opened instead.
        if (Build.VERSION.SDK_INT >= 29 && uri.authority == "media" &&
            context.checkSelfPermission("android.permission.ACCESS_MEDIA_LOCATION") == 0
        ) {
            try {
                val originalUri = MediaStore.setRequireOriginal(uri)
                original = context.contentResolver.openInputStream(originalUri)
                    ?: throw IOException("Android returned no stream for the original media URI.")
            } catch (e: Exception) {
                Log.w(
                    "MetadataMediaPicker",
                    "The media provider could not supply original metadata; using its fallback stream.",
                    e
                )
            }
        }
        val stream = original ?: context.contentResolver.openInputStream(uri)
        ?: throw IOException("Android returned no stream for the selected media URI.")
        // use closes both streams even if copying throws. W6_2.a receives 65536 as its third
        // argument, and the output is buffered in 8192-byte blocks.
        stream.use { input ->
            BufferedOutputStream(FileOutputStream(target), 8192).use { output ->
                W6_2.a(input, output, 65536)
            }
        }
        return R7.z_2.g(
            Q7.i("name", displayName),
            Q7.i("path", target.absolutePath),
            Q7.i("size", target.length())
        )
    }

    /**
     * b(), e() and clearing f run whether or not dispose threw. Then k(null) is called on the b
     * and d fields before they are nulled, and the map entry is removed, so any later call for
     * recorderId gets the not-yet-created error.
     */
    fun disposeRecorder(recorder: V5.d_2, recorderId: String) {
        try {
            recorder.f?.dispose()
        } catch (e: Exception) {
            // Disposal errors are ignored; cleanup still runs below.
        } finally {
            recorder.b()
            recorder.e()
            recorder.f = null
        }
        recorder.b?.k(null)
        recorder.b = null
        recorder.d?.k(null)
        recorder.d = null
        (quaternary as ConcurrentHashMap<String, V5.d_2>).remove(recorderId)
    }

    /**
     * Kind 7. With pending init tasks, the data comes from the store's g() coordinator running an
     * L0.m_2 built from the store and this hub. With none, L0.O_2.f(store, false) supplies it
     * directly. Either way the result goes to v() on the store's h.
     */
    suspend fun readInitial() {
        val store = quaternary as L0.O_2
        val initData: L0.d_2
        val initTasks = tertiary as List<*>?
        if (initTasks != null && !initTasks.isEmpty()) {
            val coordinator: i0_2 = store.g()
            initData = coordinator.b(L0.m_2(store, this, null)) as L0.d_2
        } else {
            initData = L0.O_2.f(store, false) as L0.d_2
        }
        (quaternary as L0.O_2).h.v(initData)
    }

    /**
     * Created lazily under the hub's monitor, with no core threads, no practical thread limit, a
     * 60-second idle timeout and a SynchronousQueue. Each submitted call either reuses an idle
     * thread or gets a new one, so nothing waits in the executor; the only limit is the 64-call
     * cap in promoteAndExecute.
     */
    @Synchronized
    fun executorService(): ExecutorService {
        if (primary as ThreadPoolExecutor? == null) {
            val name = b9.b_2.f + " Dispatcher"
            val threadFactory = b9.a_2(name, false)
            primary = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory)
        }
        return primary as ThreadPoolExecutor
    }

    /**
     * Returns null both for an unknown who and for an entry that makeInactive set to null.
     */
    fun getActiveFragment(who: String): U0.t_2? {
        val stateManager = (primary as HashMap<String, T_2?>)[who]
        if (stateManager != null) {
            return stateManager.c
        }
        return null
    }

    /**
     * Searches depth first. When a fragment's i0 differs from who, its y0.c is searched
     * recursively, and the first hit is returned. Because HashMap order is unspecified, which
     * match wins is not fixed when several exist.
     */
    fun findFragmentByWho(who: String): U0.t_2? {
        for (stateManager in (primary as HashMap<String, T_2?>).values) {
            if (stateManager != null) {
                var fragment: U0.t_2? = stateManager.c
                if (who != fragment!!.i0) {
                    fragment = fragment.y0.c.findFragmentByWho(who)
                }
                if (fragment != null) {
                    return fragment
                }
            }
        }
        return null
    }

    /**
     * Kind 19. The call's counter is decremented before the running entry is removed, and a call
     * not found in the running queue throws AssertionError. Promotion then runs straight away, so
     * the freed slot is filled.
     */
    fun finished(call: e9.g_2) {
        call.Y.decrementAndGet()
        val runningCalls = tertiary as ArrayDeque<e9.g_2>
        synchronized(this) {
            if (!runningCalls.remove(call)) {
                throw AssertionError("Call wasn't in-flight!")
            }
        }
        promoteAndExecute()
    }

    /**
     * Skips the null placeholders that makeInactive leaves behind.
     */
    fun activeStateManagers(): ArrayList<T_2> {
        val list = ArrayList<T_2>()
        for (stateManager in (primary as HashMap<String, T_2?>).values) {
            if (stateManager != null) {
                list.add(stateManager)
            }
        }
        return list
    }

    /**
     * Keeps those placeholders as null entries, so the list has one element per key still in the
     * map.
     */
    fun activeFragments(): ArrayList<U0.t_2?> {
        val list = ArrayList<U0.t_2?>()
        for (stateManager in (primary as HashMap<String, T_2?>).values) {
            if (stateManager != null) {
                list.add(stateManager.c)
                continue
            }
            list.add(null)
        }
        return list
    }

    /**
     * An empty list returns the shared immutable empty list without locking. Otherwise a copy is
     * taken under the list's monitor, so callers can iterate it while addFragment runs.
     */
    fun addedFragments(): List<*> {
        if ((tertiary as ArrayList<*>).isEmpty()) {
            return Collections.EMPTY_LIST
        }
        synchronized(tertiary as ArrayList<*>) {
            return ArrayList(tertiary as ArrayList<*>)
        }
    }

    /**
     * Kind 5. The same t0.r() source that snapshot() reports as "joined".
     */
    fun joinedParticipants(): List<*> {
        return (primary as D3.G_2).t0.r()
    }

    // media3 (RealtimeSfuClient): the joined participants (kind 5) the SFU client updates; the
    // meeting's kind 5 holds the participant controller itself.
    fun all(): List<app.participant.Participant> = ((primary as? app.participant.ParticipantController)?.participants?.toList()
        ?: joinedParticipants()).filterIsInstance<app.participant.Participant>()

    /**
     * The platform file name for the "flutter" library inside the app's private "lib" directory,
     * which getDir creates if it is missing. The library file itself may not exist.
     */
    fun libraryFile(context: Context): File {
        val name = System.mapLibraryName("flutter")
        return File(context.getDir("lib", 0), name)
    }

    /**
     * Kind 10. Stores the four arguments in slot order without checking them.
     */
    constructor(track: V_2, stream: S_2, items: List<*>?, extras: List<*>?) {
        kind = 10
        primary = track
        secondary = stream
        tertiary = items
        quaternary = extras
    }

    /**
     * The caller chooses kind, and nothing checks that the slot types match what that kind's
     * methods will cast them to.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        primary = first
        secondary = second
        tertiary = third
        quaternary = fourth
    }

    /**
     * Kind 14. The recorder map starts empty and is filled only by the "create" method.
     */
    constructor(permissionManager: W5.a_2?, messenger: y7.f_2, appContext: Context) {
        kind = 14
        primary = permissionManager
        secondary = messenger
        tertiary = appContext
        quaternary = ConcurrentHashMap<String, V5.d_2>()
    }

    /**
     * Kind 25. eventIdProvider is not stored; the methods of this kind take event ids from the
     * static socket.MediaEventCodes and socket.SocketEvent.
     */
    constructor(
        eventIdProvider: socket.SocketEventMapper?,
        permissions: app.permissions.HostPermissions?,
        socketService: SocketService?,
        participants: t3.N_2?,
        socketHandler: R3.y_2?
    ) {
        kind = 25
        primary = permissions
        secondary = socketService
        tertiary = participants
        quaternary = socketHandler
    }

    /**
     * Kind 5. quaternary is built with E_2.d from E_2.A with the given label; the methods shown
     * here do not read it.
     */
    constructor(participantController: D3.G_2, hostController: MediaHub, waitlistController: Y3.h_2) {
        kind = 5
        primary = participantController
        secondary = hostController
        tertiary = waitlistController
        quaternary = E_2.d(E_2.A("DorraDorRoomParticipants"))
    }

    /**
     * Kind 8. When the scope's coroutine context holds an element under h0_2.X, a d0_2 built from
     * onComplete and this hub is passed to that element's v().
     */
    constructor(scope: B_2, onComplete: F0_2?, handler: L0.L_2?) {
        kind = 8
        primary = scope
        secondary = handler
        tertiary = S6_2.a(Int.MAX_VALUE, null, null, 6)
        quaternary = z4.i(12)
        val job = scope.coroutineContext.get(h0_2.X) as t8.i0_2?
        job?.v(d0_2(onComplete, this))
    }

    /**
     * Kind 23. channel.f(this) is called only after primary, secondary and quaternary are set.
     * tertiary stays null, so the first pickMedia passes the already-active check.
     */
    constructor(activity: MainActivity, binaryMessenger: e7.a_2) {
        kind = 23
        primary = activity
        val channel = u5.e_2(binaryMessenger, "com.example.app/metadata_preserving_media_picker")
        secondary = channel
        quaternary = arrayOf<String>()
        channel.f(this)
    }

    /**
     * Kind 12. dependency is not stored, and although the event id provider sits in secondary, the
     * methods of this kind use the static event codes.
     */
    constructor(
        socketService: SocketService?,
        mediaSocketEventIdProvider: socket.SocketEventMapper,
        json: T8.d_2,
        dependency: w3.f_2?,
        selfSource: y3.n_2?
    ) {
        kind = 12
        primary = socketService
        secondary = mediaSocketEventIdProvider
        tertiary = json
        quaternary = selfSource
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 4: four empty peer sets; markJoined and diff read the last three.
            4 -> {
                primary = LinkedHashSet<Any?>()
                secondary = LinkedHashSet<Any?>()
                tertiary = LinkedHashSet<Any?>()
                quaternary = LinkedHashSet<Any?>()
            }
            // Kind 13: the added-fragment list in tertiary, the active map in primary and the
            // saved-state map in secondary. quaternary stays null.
            13 -> {
                tertiary = ArrayList<Any?>()
                primary = HashMap<Any?, Any?>()
                secondary = HashMap<Any?, Any?>()
            }
            // Kind 19: ready, running and a third call queue. primary stays null until
            // executorService() creates the pool.
            19 -> {
                secondary = ArrayDeque<e9.g_2>()
                tertiary = ArrayDeque<e9.g_2>()
                quaternary = ArrayDeque<e9.g_2>()
            }
            20 -> {
                primary = E_2.d(E_2.A("EventController"))
                secondary = ArrayList<Any?>()
                tertiary = ArrayList<Any?>()
                quaternary = ArrayList<Any?>()
            }
            // Kind 22: the read buffer, the inflate target and the cue builder. The Inflater in
            // quaternary is created on first need by M().
            22 -> {
                primary = e1.o_2()
                secondary = e1.o_2()
                tertiary = g2.a_2()
            }
            26 -> {
                val firstFacade = a7.b_2(16)
                val secondFacade = a7.b_2(15)
                primary = HashSet<Any?>()
                secondary = firstFacade
                tertiary = secondFacade
            }
            27 -> {
                // Kind 27: the two exclusion maps, the selection cache in tertiary and the Random
                // that select() draws from.
                val random = Random()
                tertiary = HashMap<Any?, Any?>()
                quaternary = random
                primary = HashMap<Any?, Any?>()
                secondary = HashMap<Any?, Any?>()
            }
            // Kind 29: tertiary and quaternary hold the same object, so anything read through one
            // slot sees changes made through the other.
            29 -> {
                primary = app.media3.PeerPriorityList()
                secondary = LinkedHashSet<Any?>()
                val state = W_2.c(null)
                tertiary = state
                quaternary = state
            }
            else -> {
                // Every other kind gets four empty maps. The registry methods rely on these
                // HashMaps.
                primary = HashMap<Any?, Any?>()
                secondary = HashMap<Any?, Any?>()
                tertiary = HashMap<Any?, Any?>()
                quaternary = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Kind 0. Each map from registry is copied into a new HashMap, so registering here leaves
     * registry's own maps unchanged. The copies are shallow, so the parsers and serializers
     * themselves are shared.
     */
    constructor(registry: x_2) {
        kind = 0
        primary = HashMap<Any?, Any?>(registry.a)
        secondary = HashMap<Any?, Any?>(registry.b)
        tertiary = HashMap<Any?, Any?>(registry.c)
        quaternary = HashMap<Any?, Any?>(registry.d)
    }

    constructor(
        cameraRepository: N.O_2,
        cameraCoordinator: s.c_2,
        useCaseConfigFactory: s.v_2,
        streamSpecsCalculator: A.x_2
    ) {
        // Kind 6. Stores the camera repository, coordinator, config factory and stream spec
        // calculator in slot order.
        kind = 6
        primary = cameraRepository
        secondary = cameraCoordinator
        tertiary = useCaseConfigFactory
        quaternary = streamSpecsCalculator
    }

    constructor(typeface: Typeface, metadataList: Q0.b_2) {
        // Kind 11. A field offset of 0 means the field is absent and its length is 0. Otherwise
        // the vector starts at the stored int added to its own position, and the first int there
        // is the length. secondary gets two chars per entry because a code point needs at most two
        // chars.
        kind = 11
        quaternary = typeface
        primary = metadataList
        tertiary = P0.r_2(1024)
        val listOffset = metadataList.a(6)
        val listLength: Int
        if (listOffset != 0) {
            val vectorPosition = listOffset + metadataList.X
            val vectorStart = (metadataList.h0 as ByteBuffer).getInt(vectorPosition) + vectorPosition
            listLength = (metadataList.h0 as ByteBuffer).getInt(vectorStart)
        } else {
            listLength = 0
        }
        secondary = CharArray(listLength * 2)
        val countOffset = metadataList.a(6)
        val count: Int
        if (countOffset != 0) {
            val vectorPosition = countOffset + metadataList.X
            val vectorStart = (metadataList.h0 as ByteBuffer).getInt(vectorPosition) + vectorPosition
            count = (metadataList.h0 as ByteBuffer).getInt(vectorStart)
        } else {
            count = 0
        }
        // Each entry's field 4 code point is written at index*2. Its field 16 length is passed to
        // j6_2.a with the message "invalid metadata codepoint length", and the entry goes into the
        // P0.r_2 in tertiary over the range 0 to length-1.
        for (index in 0 until count) {
            val item = P0.n_2(this, index)
            val metadata = item.b()
            val idOffset = metadata.a(4)
            Character.toChars(
                if (idOffset != 0) (metadata.h0 as ByteBuffer).getInt(idOffset + metadata.X) else 0,
                secondary as CharArray,
                index * 2
            )
            val codepointsMetadata = item.b()
            val codepointsOffset = codepointsMetadata.a(16)
            val codepointsLength: Int
            if (codepointsOffset != 0) {
                val vectorPosition = codepointsOffset + codepointsMetadata.X
                val vectorStart = (codepointsMetadata.h0 as ByteBuffer).getInt(vectorPosition) + vectorPosition
                codepointsLength = (codepointsMetadata.h0 as ByteBuffer).getInt(vectorStart)
            } else {
                codepointsLength = 0
            }
            j6_2.a("invalid metadata codepoint length", codepointsLength > 0)
            val root = tertiary as P0.r_2
            val endMetadata = item.b()
            val endOffset = endMetadata.a(16)
            val endLength: Int
            if (endOffset != 0) {
                val vectorPosition = endOffset + endMetadata.X
                val vectorStart = (endMetadata.h0 as ByteBuffer).getInt(vectorPosition) + vectorPosition
                endLength = (endMetadata.h0 as ByteBuffer).getInt(vectorStart)
            } else {
                endLength = 0
            }
            root.a(item, 0, endLength - 1)
        }
    }

    constructor(config: e0_2, size: Size, characteristics: CameraCharacteristics, isVirtualCamera: Boolean) {
        // Kind 9. config must supply an option unpacker, or IllegalStateException is thrown naming
        // the config. The CaptureNode in secondary must be fresh: its input and readers are set
        // exactly once below.
        kind = 9
        d5.a()
        primary = config
        val unpacker = config.h(R0_2.G, null) as s.r_2?
        if (unpacker == null) {
            val fallback = config.toString()
            val message = "Implementation is missing option unpacker for " + (config.h(T.j_2.W, fallback) as String)
            throw IllegalStateException(message)
        }
        val builder = E.y_2()
        unpacker.a(config, builder)
        builder.i()
        val captureNode = androidx.camera.core.imagecapture.CaptureNode()
        secondary = captureNode
        val executor = config.h(T.f_2.V, x5_2.c()) as Executor?
        Objects.requireNonNull(executor)
        val quirks: u0_2 = U.a_2.a
        val processor = F4.G_2(0)
        if (U.a_2.a.b(LowMemoryQuirk::class.java) != null) {
            R.k_2(executor)
        }
        processor.b = quirks
        processor.a = quirks.a(IncorrectJpegMetadataQuirk::class.java)
        tertiary = processor
        val formats = ArrayList<Int>()
        // A non-zero f0_2.r option gives two formats, 32 then 256. Otherwise the e0_2.h0 format is
        // used if set. Failing that, a buffer format of 4101 or 32 is kept, and any other value
        // becomes 256.
        if ((config.h(f0_2.r, 0) as Int) != 0) {
            formats.add(32)
            formats.add(256)
        } else {
            val format = config.h(e0_2.h0, null) as Int?
            val outputFormat: Int
            if (format != null) {
                outputFormat = format
            } else {
                val bufferFormat = config.h(f0_2.q, null) as Int?
                outputFormat = if (bufferFormat != null && bufferFormat == 4101) 4101
                else if (bufferFormat != null && bufferFormat == 32) 32 else 256
            }
            formats.add(outputFormat)
        }
        val inputFormat = config.inputFormat
        if (config.h(e0_2.j0, null) != null) {
            throw ClassCastException()
        }
        val requestEdge = X.e_2()
        val errorEdge = X.e_2()
        val input = M.a_2(size, inputFormat, formats, isVirtualCamera, requestEdge, errorEdge)
        quaternary = input
        j6_2.f(
            "CaptureNode does not support recreation yet.",
            captureNode.Y as M.a_2? == null && captureNode.Z as y0_2? == null
        )
        captureNode.Y = input
        val listener = n0_2(1, captureNode)
        val hasSecondaryOutput = formats.size > 1
        val reader: N.i0_2
        val secondaryReader: o0?
        val imageListener: z0_2
        // A non-virtual camera gets one reader per format, each holding up to 4 images. A virtual
        // camera gets a single NoMetadataImageReader instead, and its image listener is created
        // with mode 2 instead of 1.
        if (!isVirtualCamera) {
            if (hasSecondaryOutput) {
                val jpegReader = o0(size.width, size.height, 256, 4)
                reader = jpegReader
                J4_2.a(listener, jpegReader.Y)
                secondaryReader = o0(size.width, size.height, 32, 4)
                J4_2.a(listener, secondaryReader.Y)
            } else {
                val mainReader = o0(size.width, size.height, inputFormat, 4)
                reader = mainReader
                J4_2.a(listener, mainReader.Y)
                secondaryReader = null
            }
            imageListener = z0_2(captureNode, 1)
        } else {
            val imageReader = j0_2.a(size.width, size.height, inputFormat, 4)
            reader = androidx.camera.core.imagecapture.NoMetadataImageReader(imageReader)
            imageListener = z0_2(captureNode, 2)
            secondaryReader = null
        }
        // The main surface must be unset; a second assignment fails the j6_2.f check that carries
        // the message "The surface is already set.".
        val surface = reader.getSurface()
        Objects.requireNonNull(surface)
        j6_2.f("The surface is already set.", input.a == null)
        input.a = G0_2(surface, size, inputFormat)
        captureNode.Z = y0_2(reader)
        reader.b(C0.e_2(23, captureNode), x5_2.d())
        // The secondary surface and reader are wired only when there are two formats and a second
        // reader exists. close() later tears them down under the same format-count condition.
        if (hasSecondaryOutput && secondaryReader != null) {
            val secondarySurface = secondaryReader.getSurface()
            j6_2.f("The secondary surface is already set.", input.b == null)
            input.b = G0_2(secondarySurface, size, inputFormat)
            captureNode.h0 = y0_2(secondaryReader)
            secondaryReader.b(C0.e_2(23, captureNode), x5_2.d())
        }
        // The request edge goes to the image listener, and the error edge to F2.i built on the
        // capture node.
        requestEdge.b = imageListener
        errorEdge.b = F2.i(1, captureNode)
        (processor.b as u0_2).b(IncorrectJpegMetadataQuirk::class.java) as IncorrectJpegMetadataQuirk?
    }

    /**
     * Kind 1. quaternary is created by W_2.g from a B.M_2 built with this hub.
     */
    constructor(cameraManager: P7.a_2, threads: D.y_2, cameraPipeJob: t8.i0_2) {
        kind = 1
        primary = cameraManager
        secondary = threads
        tertiary = cameraPipeJob
        quaternary = W_2.g(B.M_2(this, null))
    }

    /**
     * Kind 21. A null source falls back to X_2.i0 instead of o5.G_2.u(source).
     */
    constructor(source: X_2?, first: f1.i?, second: f1.i?, third: f1.i?) {
        kind = 21
        val list: o5.G_2 = if (source != null) {
            o5.G_2.u(source)
        } else {
            X_2.i0
        }
        primary = list
        secondary = first
        tertiary = second
        quaternary = third
    }

    constructor(store: L0.O_2, initTasks: List<*>) {
        // Kind 7. The store goes in quaternary and the mutex in primary. secondary comes from
        // E_2.c(), and tertiary holds R7.k_2.T applied to initTasks, which readInitial checks for
        // emptiness.
        kind = 7
        quaternary = store
        primary = D8.d_2()
        secondary = E_2.c()
        tertiary = R7.k_2.T(initTasks)
    }

    // --- meeting jobs: the roles app/participant's jobs read ---
    // Kind 5 (the room's participants, core.ParticipantsHolder): primary is the participant
    // controller, secondary the host controls (kind 25), tertiary the waitlist controller.
    val participantController: app.participant.ParticipantController
        get() = primary as app.participant.ParticipantController

    /** The host controls, which also hold the meeting socket (kind 25's secondary). */
    val socketController: MediaHub get() = secondary as MediaHub

    /** The waiting room: its entries, and admitting one. */
    val stageStateSource: app.waitingroom.WaitlistController
        get() = tertiary as app.waitingroom.WaitlistController

    /**
     * Untyped access to tertiary; for kind 5 it is the same object that stageStateSource casts.
     */
    val waitlistManager: Any? get() = tertiary

    // Kind 25: (re)connects and disconnects the meeting socket held in secondary.
    suspend fun enableSocket() = (secondary as SocketService).connect()

    /**
     * Kind 25. Same socket as enableSocket, and it returns whatever disconnect() returns.
     */
    suspend fun disconnectSocket() = (secondary as SocketService).disconnect()
    // --- end meeting jobs ---
}
