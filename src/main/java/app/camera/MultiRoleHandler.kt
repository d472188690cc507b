/*
 * Bundles many unrelated roles into one class: each constructor sets a numeric kind and stores two
 * role-specific objects in primary and secondary, and each method casts those fields to the shape
 * its role needs. Among the roles are request and notification calls over a media socket,
 * stream-spec resolution for camera use cases, per-class caches for factory results, registries of
 * primitive constructors and wrappers, a binary event encoder, a lazily loaded extractor
 * constructor, credential result mapping, glyph checks, camera opening and version-result caching.
 * A method therefore only works on an instance built by the constructor that fills primary and
 * secondary with the types it casts to. Otherwise the cast throws ClassCastException. Only
 * getInstance and invokeCached read kind itself, and the other methods depend only on the fields'
 * contents.
 */
package app.camera

import A.k_2
import A.p_2
import A.q_2
import H.CameraUseCase as M0
import N.UseCaseConfig as R0_2
import N.U0_2
import T6.X0_2
import app.bridge.e5_2
import android.app.AlertDialog
import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.os.Build
import android.os.Handler
import android.os.Trace
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.util.Pair
import android.util.Range
import android.util.Size
import android.util.SparseIntArray
import android.view.KeyEvent
import b5.e6
import b5.j6_2
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.internal.BasePendingResult
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.lang.annotation.Annotation
import java.lang.ref.SoftReference
import java.lang.reflect.Constructor
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.Collections
import java.util.Objects
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.reflect.KClass
import kotlin.reflect.KType
import app.context.u0_2
import app.media.proto.ConsumePeerRequest
import app.media.proto.ConsumePeerResponse
import app.media.proto.ConsumePeersRequest
import app.media.proto.ConsumerCloseRequest
import app.media.proto.ConsumerToggleRequest
import app.media.proto.ProducerCloseRequest
import app.media.proto.ProducerClosingResponse
import app.media.proto.ProducerCreateRequest
import app.media.proto.ProducerCreateResponse
import app.media.proto.ProducerToggleRequest
import app.transport.AudioActivityRequest
import app.transport.CreateTransportRequest
import app.transport.CreateTransportResponse
import callstats.Logger2
import options.ConsumerDispatcher
import rtcconfig.RtcConfiguration
import rtk.media.transport.MediaTransport
import sfuproto.RenegotiateRequest
import socket.MediaEventCodes
import socket.MediaSocketEvent
import socket.SocketService

/**
 * Implements three callback interfaces. Which of onComplete, onResult and a can run without a cast
 * failure depends on which constructor built the instance.
 */
class MultiRoleHandler : F2.h_2, g5.d_2<Any?>, x0.e_2<x0.n_2, y0.e_2> {

    /**
     * Fixed by each constructor. getInstance uses the soft-reference cache for 24 and the
     * ConcurrentHashMap cache for any other value, and invokeCached does the same with 25; other
     * methods ignore it.
     */
    @JvmField
    val kind: Int

    /**
     * Role-dependent and never reassigned; for example the SocketService for kind 23, the
     * ByteArrayOutputStream for kind 21, or the SparseIntArray version cache for kind 14.
     */
    @JvmField
    val primary: Any?

    @JvmField
    var secondary: Any?

    constructor(kind: Int, primary: Any?) {
        // Secondary starts null here. addAnnotation creates its map on first use, and build treats
        // a still-null secondary as an empty property map.
        this.kind = kind
        this.secondary = null
        this.primary = primary
    }

    /**
     * Stores any pair as given, such as the callback that onResult and a cast from secondary, or
     * the objects that getSuggestedStreamSpecs casts to s.v_2 and s.p_2.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * The field order is the reverse of the argument order: the dialog becomes primary and the
     * listener becomes secondary.
     */
    constructor(listener: C1.o_2, dialog: AlertDialog) {
        kind = 11
        primary = dialog
        secondary = listener
    }

    /**
     * onComplete later casts secondary back to a handler and removes primary from that owner's
     * primary map, so the owner's primary must be a mutable map keyed by task sources, as in the
     * kind-10 form. requireNonNull makes a null owner fail here instead of at completion.
     */
    constructor(owner: MultiRoleHandler, source: g5.j_2<*>) {
        kind = 12
        primary = source
        Objects.requireNonNull(owner)
        secondary = owner
    }

    constructor(name: String, api: B4.d_2, options: D4.d_2) {
        kind = 7
        secondary = name
        primary = api
    }

    constructor(source: A7.b_2, target: e7.HandlerSlot) {
        kind = 2
        primary = source
        secondary = target
        // Installs a new handler that wraps this instance into target.Y, so from construction on
        // the target refers back to this object.
        target.Y = A2.KindHandler(1, this)
    }

    constructor(cameraAccess: C.d_2) {
        kind = 17
        // Both casts run now, so a cameraAccess whose k or j holds another type fails at
        // construction rather than on first use.
        primary = cameraAccess.k as Handler
        secondary = cameraAccess.j as E4.p_2
    }

    constructor(factory: F2.b_2) {
        kind = 9
        // The kind-6 form pairs a ReentrantLock with an insertion-ordered LinkedHashMap.
        val lockedMap = MultiRoleHandler(6)
        primary = factory
        secondary = lockedMap
    }

    constructor(owner: R2.a_2, coroutineScope: app.context.B_2, logger: Logger2) {
        kind = 22
        primary = coroutineScope
        secondary = logger
        // createTransport later reads primary as the scope and secondary as the logger. owner.b is
        // invoked once here, before any method can run on this instance.
        owner.b.invoke()
    }

    constructor(reader: E1.r_2, output: E1.v_2) {
        kind = 8
        primary = reader
        secondary = output
        val list = b1.l_2()
        b1.m_2(list)
    }

    constructor(kind: Int, factory: (KClass<*>) -> O8.c_2<*>?) {
        this.kind = kind
        // Matched to getInstance: kind 26 builds the ConcurrentHashMap that its non-24 branch
        // casts to, and any other kind builds the S8.q_2 store that its kind-24 branch reads.
        when (kind) {
            26 -> {
                primary = factory
                secondary = ConcurrentHashMap<Class<*>, Any>()
            }
            else -> {
                primary = factory
                secondary = S8.q_2<Any?>()
            }
        }
    }

    constructor(registry: A5.r_2) {
        kind = 1
        // Copies both maps, so later registerPrimitiveConstructor and registerPrimitiveWrapper
        // calls do not change registry.a or registry.b.
        primary = HashMap(registry.a)
        secondary = HashMap(registry.b)
    }

    constructor(socket: SocketService, mediaSocketEventIdProvider: MediaEventCodes) {
        kind = 23
        // Every socket method in this class, from closeConsumer to toggleProducer, reads primary
        // as this SocketService.
        primary = socket
        secondary = mediaSocketEventIdProvider
    }

    constructor(config: k_2, source: p_2) {
        kind = 5
        primary = config
        secondary = source
    }

    constructor(cameraManager: P7.a_2, threads: D.y_2) {
        kind = 3
        // openCamera reads primary as the supplier of the CameraManager and secondary as the
        // holder of the executor and handler.
        primary = cameraManager
        secondary = threads
    }

    constructor(source: A5.u_2, options: O6.b_2, glyphChecker: P0.d_2) {
        kind = 19
        primary = source
        // hasGlyph casts secondary to P0.g_2 and then to P0.d_2, so the checker passed here has to
        // satisfy both casts.
        secondary = glyphChecker
    }

    constructor(factory: (KClass<*>, List<KType>) -> O8.c_2<*>?, kind: Int) {
        this.kind = kind
        // The counterpart of the factory-only constructor for invokeCached: kind 27 gets the
        // ConcurrentHashMap its non-25 branch expects, and other kinds get the S8.q_2 store read
        // by its kind-25 branch.
        when (kind) {
            27 -> {
                primary = factory
                secondary = ConcurrentHashMap<Class<*>, Any>()
            }
            else -> {
                primary = factory
                secondary = S8.q_2<Any?>()
            }
        }
    }

    constructor(parent: u0_2) {
        kind = 4
        t8.t0_2.X
        primary = parent
        secondary = B8.e_2.X
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            1 -> {
                primary = HashMap<Any, Any>()
                secondary = HashMap<Any, Any>()
            }
            6 -> {
                primary = ReentrantLock()
                secondary = LinkedHashMap<Any, Any>()
            }
            // finishPending reads secondary as pending results and primary as task sources. The
            // weak keys let entries drop once a key is otherwise unreachable, and the synchronized
            // wrappers provide the monitors that finishPending copies under.
            10 -> {
                secondary = Collections.synchronizedMap(WeakHashMap<Any, Boolean>())
                primary = Collections.synchronizedMap(WeakHashMap<Any, Boolean>())
            }
            // getCachedId stores one result per minimum version in the SparseIntArray and asks the
            // availability checker in secondary only on a miss.
            14 -> {
                val availability = C4.d_2.d
                primary = SparseIntArray()
                secondary = availability
            }
            // encode resets and reuses this buffer on every call. toByteArray returns a copy, so
            // earlier results are not overwritten by later calls.
            21 -> {
                val buffer = ByteArrayOutputStream(512)
                primary = buffer
                secondary = DataOutputStream(buffer)
            }
            else -> {
                primary = R7.v_2.X
                secondary = R7.u_2.X
            }
        }
    }

    constructor(editText: m.m_2) {
        kind = 20
        primary = editText
        // The watcher registered on the edit text is also kept in secondary.
        val watcher = R0.i(editText)
        secondary = watcher
        editText.addTextChangedListener(watcher)
        // The shared editable factory is created once per process by double-checked locking on
        // R0.a_2.a. Class.forName with initialize false only loads DynamicLayout's inner
        // ChangeWatcher class. Any Throwable from that lookup is swallowed, so the factory is
        // still published with R0.a_2.c left unset.
        if (R0.a_2.b == null) {
            val lock = R0.a_2.a
            synchronized(lock) {
                if (R0.a_2.b == null) {
                    val factory = R0.a_2()
                    try {
                        R0.a_2.c = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            R0.a_2::class.java.classLoader
                        )
                    } catch (e: Throwable) {
                    }
                    R0.a_2.b = factory
                }
            }
        }
        // Runs on every construction, whether or not this call created the factory.
        editText.setEditableFactory(R0.a_2.b)
    }

    constructor(loader: A1.c_2) {
        kind = 15
        primary = loader
        // newExtractor uses this as a sticky flag. Once the class lookup fails it stays true, and
        // every later call returns null without trying again.
        secondary = AtomicBoolean(false)
    }

    companion object {

        @JvmField
        var instance: A7.a_2? = null

        /**
         * Removes a whole P0.u_2 span in one key press when the caret touches it. Going forward
         * matches a span that starts at the caret, going back matches one that ends there, and a
         * caret strictly inside a span matches either way. For example, with a span at 3..7 and
         * the caret at 7 going back, spanEnd equals 7 and 3..7 is deleted. Returns true only when
         * a span was removed.
         */
        @JvmStatic
        fun deleteSpanAtCursor(editable: Editable, event: KeyEvent, forward: Boolean): Boolean {
            // Any modifier in the key's meta state turns off span deletion, and the method returns
            // false.
            if (KeyEvent.metaStateHasNoModifiers(event.metaState)) {
                val selectionStart = Selection.getSelectionStart(editable)
                val selectionEnd = Selection.getSelectionEnd(editable)
                // -1 means there is no selection. Only a collapsed caret qualifies, so a range
                // selection falls through to false.
                if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                    val spans = editable.getSpans(selectionStart, selectionEnd, P0.u_2::class.java)
                    if (spans != null && spans.size > 0) {
                        // Only the first matching span is deleted, because the method returns
                        // right after the delete.
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            if (forward && spanStart == selectionStart || !forward && spanEnd == selectionStart || selectionStart > spanStart && selectionStart < spanEnd) {
                                editable.delete(spanStart, spanEnd)
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * Maps the error subtype to a failure category, with the first matching check winning and
     * anything unrecognised becoming UNKNOWN. The failure is still delivered as Result.success, so
     * callers tell outcomes apart by the E7.f_2 value and not by an exception.
     */
    override fun a(error: y0.e_2) {
        val errorType = if (error is y0.c_2) {
            E7.h_2.CANCELED
        } else if (error is y0.f_2) {
            E7.h_2.INTERRUPTED
        } else if (error is y0.g_2) {
            E7.h_2.PROVIDER_CONFIGURATION_ISSUE
        } else if (error is y0.h_2) {
            E7.h_2.UNSUPPORTED
        } else {
            if (error is y0.i) E7.h_2.NO_CREDENTIAL else E7.h_2.UNKNOWN
        }
        val callback = secondary as E7.m_2
        val failure = E7.f_2(errorType, error.message, null)
        callback.invoke(Result.success(failure))
    }

    /**
     * Takes a copy of the property map and wraps it read-only, so later addAnnotation calls do not
     * change a K5.c_2 already built. With no annotation ever added, the map is empty. primary must
     * hold the String name.
     */
    fun build(): K5.c_2 {
        val properties = secondary as HashMap<Class<out Annotation>, Annotation>?
        return K5.c_2(
            primary as String,
            if (properties == null) Collections.emptyMap() else Collections.unmodifiableMap(HashMap(properties))
        )
    }

    /**
     * Works in two phases. First it rebuilds surface info for each attached use case from its
     * current stream spec. Then, only if newUseCases is non-empty, it resolves specs for the new
     * use cases together with those surfaces against the camera's supported combination. The
     * result is the attached specs plus the suggested ones, and on a shared key the suggested spec
     * wins because Map plus keeps the right-hand value. With no new use cases, maxSupportedFps is
     * Int.MAX_VALUE.
     */
    fun getSuggestedStreamSpecs(
        cameraMode: Int,
        cameraInfo: N.C_2,
        newUseCases: ArrayList<M0>,
        attachedUseCases: ArrayList<M0>,
        cameraConfig: N.w_2,
        targetFrameRate: Range<Int>,
        isFeatureComboInvocation: Boolean
    ): T.h_2 {
        val attachedSurfaceInfos = ArrayList<N.e_2>()
        val cameraId = cameraInfo.d()
        val attachedStreamSpecs = LinkedHashMap<M0, N.n_2>()
        val surfaceInfoToUseCase = LinkedHashMap<N.e_2, M0>()
        for (useCase in attachedUseCases) {
            // Every attached use case must already have a stream spec and a surface resolution.
            // requireNotNull throws IllegalArgumentException otherwise.
            val streamSpec = requireNotNull(useCase.i) {
                "Attached stream spec cannot be null for already attached use cases."
            }
            val combinations = checkNotNull(secondary as s.p_2?)
            val inputFormat = useCase.h.inputFormat
            val resolution = requireNotNull(useCase.c()) {
                "Attached surface resolution cannot be null for already attached use cases."
            }
            val features = useCase.h.k()
            val hasCameraId = (combinations.d as Map<*, *>).containsKey(cameraId)
            j6_2.a("No such camera id in supported combination list: $cameraId", hasCameraId)
            // The per-camera combination is looked up while holding combinations.c. If it is
            // absent at lookup time, IllegalArgumentException is thrown with the same message as
            // the check above.
            val combination = synchronized(combinations.c) {
                (combinations.d as Map<*, *>)[cameraId] as s.O_2?
            } ?: throw IllegalArgumentException("No such camera id in supported combination list: $cameraId")
            val surfaceConfig = combination.q(cameraMode, inputFormat, resolution, features)
            val format = useCase.h.inputFormat
            val surfaceSize = useCase.c()!!
            val dynamicRange = streamSpec.dynamicRange
            val captureTypes = ArrayList<Any?>()
            // For a b0.d_2 use case, capture types come from every child in its r.X set, so one
            // surface can carry several types. Any other use case contributes just its own type.
            if (useCase is b0.d_2) {
                for (child in useCase.r.X as HashSet<M0>) {
                    captureTypes.add(child.h.l())
                }
            } else {
                captureTypes.add(useCase.h.l())
            }
            val implementationOptions = streamSpec.implementationOptions
            // Defaults apply when the config lacks an option: session type 0, frame rate N.n_2.h
            // and strict fps false.
            val sessionType = useCase.h.h(R0_2.I, 0) as Int
            val frameRate = requireNotNull(useCase.h.h(R0_2.J, N.n_2.h) as Range<Int>?)
            val isStrictFpsRequired = useCase.h.h(R0_2.K, false) as Boolean
            val sizeDependentValue = useCase.h.o(useCase.c()!!)
            val surfaceInfo = N.e_2(
                surfaceConfig, format, surfaceSize, dynamicRange, captureTypes, implementationOptions,
                sessionType, frameRate, isStrictFpsRequired, sizeDependentValue
            )
            // The surface info is the key that later links resolved surface specs back to this use
            // case. attachedStreamSpecs keeps insertion order, so attached use cases come first in
            // the merged result.
            attachedSurfaceInfos.add(surfaceInfo)
            surfaceInfoToUseCase[surfaceInfo] = useCase
            attachedStreamSpecs[useCase] = streamSpec
        }
        val pair = Pair(attachedStreamSpecs, surfaceInfoToUseCase)
        val surfaceInfoMap = pair.second
        // Config pairs for the new use cases are computed up front, and the loop below fails with
        // requireNotNull on any use case that has no entry.
        val useCaseConfigs = T.e_2.w(
            newUseCases, cameraConfig.h(N.w_2.l, U0_2.a) as U0_2, primary as s.v_2, targetFrameRate
        )
        val newCameraId = cameraInfo.d()
        val suggestedSpecs = LinkedHashMap<Any?, Any?>()
        val maxSupportedFps: Int
        if (!newUseCases.isEmpty()) {
            val configToUseCase = LinkedHashMap<R0_2, M0>()
            val configToSizes = LinkedHashMap<R0_2, Any?>()
            var cropRect: Rect? = null
            // A NullPointerException from reading the crop rect is treated as having no crop rect,
            // and the size resolver then receives null.
            try {
                cropRect = cameraInfo.i()
            } catch (e: NullPointerException) {
                // Continue without a crop rect
            }
            val sizeResolver = B5.a_2(cameraInfo, if (cropRect != null) Q.g_2.f(cropRect) else null)
            // Both maps use the merged config as key: one leads back to the use case, the other to
            // that config's candidate sizes from the resolver.
            for (useCase in newUseCases) {
                val configPair = requireNotNull(useCaseConfigs[useCase]) as T.d_2
                val mergedConfig = useCase.p(cameraInfo, configPair.a, configPair.b)
                configToUseCase[mergedConfig] = useCase
                configToSizes[mergedConfig] = sizeResolver.c0(mergedConfig)
            }
            val stabilization = e5_2.b(newUseCases, D0.e_2(9, useCaseConfigs, cameraInfo))
            val combinations = checkNotNull(secondary as s.p_2?)
            val attachedSurfaces = ArrayList(surfaceInfoMap.keys)
            val hasVideoCapture = e5_2.a(newUseCases)
            val hasCameraId = (combinations.d as Map<*, *>).containsKey(newCameraId)
            j6_2.a("No such camera id in supported combination list: $newCameraId", hasCameraId)
            val combination = synchronized(combinations.c) {
                (combinations.d as Map<*, *>)[newCameraId] as s.O_2?
            } ?: throw IllegalArgumentException("No such camera id in supported combination list: $newCameraId")
            val sizeDefinitions = combination.y_3
            // Refreshes f from a() under the size definitions' own lock before the combination is
            // used.
            synchronized(sizeDefinitions.c) {
                sizeDefinitions.f = sizeDefinitions.a()
            }
            // If v is unset, c() builds it. Otherwise v is rebuilt from m()'s fields, with the
            // third field replaced by the current y_3.c() value.
            if (combination.v == null) {
                combination.c()
            } else {
                val previewSize = combination.y_3.c()
                combination.v = N.o_2(
                    combination.m().a, combination.m().b, previewSize, combination.m().d, combination.m().e,
                    combination.m().f, combination.m().g, combination.m().h, combination.m().i
                )
            }
            y.c_2.f
            val newConfigs = configToSizes.keys
            // Session type 1 marks high speed. If any attached surface or new config uses it, all
            // must: types [1, 0] throw, while [1, 1] pass.
            val sessionTypes = attachedSurfaces.map { it.g } + newConfigs.map { it.h(R0_2.I, 0) as Int }
            val isHighSpeed = sessionTypes.any { it == 1 }
            if (isHighSpeed && !sessionTypes.all { it == 1 }) {
                throw IllegalArgumentException("All sessionTypes should be high-speed when any of them is high-speed")
            }
            val configSizes: Map<R0_2, Any?>
            // In high-speed mode each config keeps only the sizes that appear both in y.c_2.a over
            // all candidate lists and in the high-speed resolver's list. filter keeps each list's
            // original order.
            if (isHighSpeed) {
                val highSpeedResolver = combination.C
                val commonSizes = y.c_2.a(configToSizes.values.toList()).filter {
                    (highSpeedResolver.e.value as List<*>).contains(it as Size)
                }
                configSizes = configToSizes.mapValues { entry ->
                    (entry.value as List<*>).filter { commonSizes.contains(it as Size) }
                }
            } else {
                configSizes = configToSizes
            }
            val configList = configSizes.keys.toList()
            val surfaceOrder = ArrayList<Int>()
            val priorities = ArrayList<Int>()
            // Collects the distinct surface priorities (option H, default 0), then sorts them in
            // descending order. For example, priorities 0, 2, 2, 1 give [2, 1, 0].
            for (config in configList) {
                val priority = config.h(R0_2.H, 0) as Int
                if (!priorities.contains(priority)) {
                    priorities.add(priority)
                }
            }
            priorities.sort()
            priorities.reverse()
            // Highest surface priority first
            for (priority in priorities) {
                // Config indices are grouped by priority, and ties keep their configList order.
                // With configs at priorities [0, 2, 1], surfaceOrder becomes [1, 2, 0].
                for (config in configList) {
                    if (priority == config.h(R0_2.H, 0) as Int) {
                        surfaceOrder.add(configList.indexOf(config))
                    }
                }
            }
            // Dynamic ranges are resolved from the attached surfaces and the new configs,
            // following the priority order just built.
            val dynamicRanges = combination.B.n(attachedSurfaces, configList, surfaceOrder)
            if (a5.k0_2.e("CXCP")) {
                Log.d("CXCP", "resolvedDynamicRanges = $dynamicRanges")
            }
            // 4101 is ImageFormat.JPEG_R
            val hasUltraHdr = attachedSurfaces.any { it.b == 4101 } || configSizes.keys.any { it.inputFormat == 4101 }
            var strictFps: Boolean? = null
            // Every attached surface and new config must agree on strict fps, and the first
            // disagreement throws IllegalStateException. With no surfaces and no configs the value
            // falls back to false.
            for (surface in attachedSurfaces) {
                val required = surface.i
                if (strictFps != null && strictFps != required) {
                    throw IllegalStateException("All isStrictFpsRequired should be the same")
                }
                strictFps = required
            }
            for (config in configList) {
                val required = config.h(R0_2.K, false) as Boolean
                if (strictFps != null && strictFps != required) {
                    throw IllegalStateException("All isStrictFpsRequired should be the same")
                }
                strictFps = required
            }
            val isStrictFpsRequired = strictFps ?: false
            // The target range starts at N.n_2.h and is folded through s.O_2.o, first over the
            // attached surfaces and then over the new configs in priority order.
            var targetFps: Range<Int>? = N.n_2.h
            for (surface in attachedSurfaces) {
                targetFps = s.O_2.o(surface.h, targetFps, isStrictFpsRequired)
            }
            for (index in surfaceOrder) {
                val config = configList[index]
                val configFps = (config.h(R0_2.J, N.n_2.h) as Range<Int>?)!!
                targetFps = s.O_2.o(configFps, targetFps, isStrictFpsRequired)
            }
            val isPreviewStabilization = stabilization == P.b_2.PREVIEW
            if (a5.k0_2.e("CXCP")) {
                Log.d(
                    "CXCP",
                    "getSuggestedStreamSpecifications: isPreviewStabilizationSupported = " + combination.t +
                        ", isFeatureComboInvocation = " + isFeatureComboInvocation
                )
            }
            // Unsupported preview stabilization throws only in a feature-combo invocation;
            // otherwise resolution goes on.
            if (isPreviewStabilization && !combination.t && isFeatureComboInvocation) {
                throw IllegalArgumentException("Preview stabilization is not supported by the camera.")
            }
            val resolvedFps = targetFps!!
            // 10-bit is required if any resolved range has b equal to 10; otherwise 8.
            val requiredBitDepth = if (dynamicRanges.values.any { (it as H.D_2).b == 10 }) 10 else 8
            val featureSettings = s.M_2(
                cameraMode, requiredBitDepth, hasVideoCapture, stabilization, hasUltraHdr, isHighSpeed,
                isFeatureComboInvocation, false, resolvedFps, isStrictFpsRequired
            )
            combination.t(featureSettings)
            val selectedRanges = dynamicRanges.values
            // Outside a feature-combo invocation the plain check is used. Inside one, it counts
            // features: H.D_2.e among the ranges, an upper fps of 60, stabilization ON or PREVIEW,
            // and Ultra HDR. For example, 60 fps plus preview stabilization counts 2 and selects
            // WITH_FEATURE_COMBO, Ultra HDR alone counts 1 and tries without the combo first, and
            // 0 uses the plain check.
            val checkingMethod = if (!isFeatureComboInvocation) {
                s.L_2.WITHOUT_FEATURE_COMBO
            } else {
                var featureCount = if (selectedRanges.contains(H.D_2.e)) 1 else 0
                val upper = resolvedFps.upper
                if (upper != null && upper == 60) {
                    featureCount++
                }
                if (stabilization == P.b_2.ON || stabilization == P.b_2.PREVIEW) {
                    featureCount++
                }
                if (hasUltraHdr) {
                    featureCount++
                }
                if (featureCount > 1) {
                    s.L_2.WITH_FEATURE_COMBO
                } else if (featureCount == 1) {
                    s.L_2.WITHOUT_FEATURE_COMBO_FIRST_AND_THEN_WITH_IT
                } else {
                    s.L_2.WITHOUT_FEATURE_COMBO
                }
            }
            if (a5.k0_2.e("CXCP")) {
                Log.d("CXCP", "resolveSpecsByCheckingMethod: checkingMethod = $checkingMethod")
            }
            // Each branch derives settings from featureSettings with s.M_2.a, stores them in the
            // combination with t, and resolves specs with p. The plain check passes false and
            // null, and the full combo passes true and resolvedFps.
            val specResult: N.M0 = when (checkingMethod) {
                s.L_2.WITHOUT_FEATURE_COMBO -> {
                    val settings = s.M_2.a(featureSettings, false, null, 895)
                    combination.t(settings)
                    combination.p(settings, attachedSurfaces, configSizes, configList, surfaceOrder, dynamicRanges)
                }
                s.L_2.WITH_FEATURE_COMBO -> {
                    if (isFeatureComboInvocation) {
                        N.n_2.h
                    }
                    val settings = s.M_2.a(featureSettings, true, resolvedFps, 639)
                    combination.t(settings)
                    combination.p(settings, attachedSurfaces, configSizes, configList, surfaceOrder, dynamicRanges)
                }
                // Only an IllegalArgumentException from the first attempt triggers the retry with
                // the combo flag set. An exception from the retry propagates to the caller.
                s.L_2.WITHOUT_FEATURE_COMBO_FIRST_AND_THEN_WITH_IT -> {
                    try {
                        val settings = s.M_2.a(featureSettings, false, null, 895)
                        combination.t(settings)
                        combination.p(settings, attachedSurfaces, configSizes, configList, surfaceOrder, dynamicRanges)
                    } catch (e: IllegalArgumentException) {
                        if (a5.k0_2.e("CXCP")) {
                            Log.d(
                                "CXCP",
                                "Failed to find a supported combination without feature combo, trying again with feature combo",
                                e
                            )
                        }
                        val settings = s.M_2.a(featureSettings, true, null, 895)
                        combination.t(settings)
                        combination.p(settings, attachedSurfaces, configSizes, configList, surfaceOrder, dynamicRanges)
                    }
                }
            }
            // The result carries specs keyed by new config, specs keyed by attached surface, and
            // the maximum supported fps.
            val configSpecs = specResult.a as Map<R0_2, Any?>
            val surfaceSpecs = specResult.b as Map<N.e_2, Any?>
            maxSupportedFps = specResult.c
            // Every new use case must get a spec or requireNotNull throws. Surface specs are
            // mapped back to use cases only for surfaces recorded in the attached phase.
            for ((config, useCase) in configToUseCase) {
                suggestedSpecs[useCase] = requireNotNull(configSpecs[config])
            }
            for ((surface, spec) in surfaceSpecs) {
                if (surfaceInfoMap.containsKey(surface)) {
                    suggestedSpecs[requireNotNull(surfaceInfoMap[surface])] = spec
                }
            }
        } else {
            maxSupportedFps = Int.MAX_VALUE
        }
        val mergedSpecs = pair.first + suggestedSpecs
        return T.h_2(maxSupportedFps, mergedSpecs)
    }

    /**
     * Sends without waiting for a reply; the request is encoded with its ADAPTER. Any exception is
     * logged and swallowed, so the caller gets no sign that the send failed.
     */
    suspend fun closeConsumer(request: ConsumerCloseRequest) {
        try {
            val socket = primary as SocketService
            val eventId = MediaEventCodes.toCode(MediaSocketEvent.CLOSE_CONSUMER)
            val payload = ConsumerCloseRequest.ADAPTER.encode(request)
            socket.send(eventId, payload, null)
        } catch (e: Exception) {
            C3.q_2.d("SfuSocketHandler: Error on close consumer", e)
        }
    }

    /**
     * Request-and-reply form: the reply bytes are decoded with the response ADAPTER. A null reply
     * makes the !! throw inside the try, so like a send or decode failure it ends in a log entry
     * and a null return.
     */
    suspend fun closeProducer(request: ProducerCloseRequest): ProducerClosingResponse? {
        try {
            val adapter = ProducerClosingResponse.ADAPTER
            val socket = primary as SocketService
            val eventId = MediaEventCodes.toCode(MediaSocketEvent.CLOSE_PRODUCER)
            val payload = ProducerCloseRequest.ADAPTER.encode(request)
            val response = socket.request(eventId, payload) as ByteArray?
            return adapter.decode(response!!) as ProducerClosingResponse
        } catch (e: Exception) {
            C3.q_2.d("SfuSocketHandler: Error on close producer", e)
            return null
        }
    }

    suspend fun consume(producerIds: ArrayList<*>, peerId: String): ConsumePeerResponse? {
        // One ConsumePeerRequest is built per producer id, all for the same peer. This runs before
        // the try, so a non-String id throws ClassCastException out of the method instead of
        // returning null.
        val request = ConsumePeersRequest(null, producerIds.map { ConsumePeerRequest(peerId, it as String, null) }, q9.j_2.EMPTY)
        try {
            val adapter = ConsumePeerResponse.ADAPTER
            val socket = primary as SocketService
            val eventId = MediaEventCodes.toCode(MediaSocketEvent.CONSUME)
            val payload = ConsumePeersRequest.ADAPTER.encode(request)
            val response = socket.request(eventId, payload) as ByteArray?
            return adapter.decode(response!!) as ConsumePeerResponse
        } catch (e: Exception) {
            C3.q_2.d("SfuSocketHandler: Error on consume", e)
            return null
        }
    }

    /**
     * The transport options combine an id from e6.a(), the transport type and the options' ICE
     * servers. The transport runs on the scope in primary and logs through the logger in
     * secondary.
     */
    fun createTransport(options: RtcConfiguration, transportType: X0_2): MediaTransport {
        val logger = secondary as Logger2
        Logger2.info("RtkMediaClient: Creating " + transportType.name + " transport with options: " + options)
        val id = e6.a().toString()
        val iceServers = options.iceServers
        val transportOptions = ConsumerDispatcher(id, transportType, iceServers)
        return MediaTransport(transportOptions, primary as app.context.B_2, logger)
    }

    /**
     * Follows the same request, decode and null-on-failure pattern as closeProducer.
     */
    suspend fun createWebRtcTransport(request: CreateTransportRequest): CreateTransportResponse? {
        try {
            val adapter = CreateTransportResponse.ADAPTER
            val socket = primary as SocketService
            val eventId = MediaEventCodes.toCode(MediaSocketEvent.CREATE_WEBRTC_TRANSPORT)
            val payload = CreateTransportRequest.ADAPTER.encode(request)
            val response = socket.request(eventId, payload) as ByteArray?
            return adapter.decode(response!!) as CreateTransportResponse
        } catch (e: Exception) {
            C3.q_2.d("SfuSocketHandler: Error on create transport", e)
            return null
        }
    }

    /**
     * Output layout: X as bytes, a zero byte, Y as bytes (empty when null), a zero byte, Z and h0
     * as 8-byte big-endian longs, then the raw i0 bytes. writeBytes keeps only the low byte of
     * each char. For example, X "ab" with Y null starts 61 62 00 00. Any IOException is rethrown
     * wrapped in RuntimeException.
     */
    fun encode(eventMessage: R1.a_2): ByteArray {
        val output = secondary as DataOutputStream
        val buffer = primary as ByteArrayOutputStream
        buffer.reset()
        try {
            output.writeBytes(eventMessage.X)
            output.writeByte(0)
            val value = eventMessage.Y
            output.writeBytes(value ?: "")
            output.writeByte(0)
            output.writeLong(eventMessage.Z)
            output.writeLong(eventMessage.h0)
            output.write(eventMessage.i0)
            output.flush()
            return buffer.toByteArray()
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Caches factory results per Java class, and null results are cached too because they are
     * wrapped in S8.k_2. Kind 24 keeps the wrapper behind a SoftReference that the GC may clear,
     * and recomputes it with double-checked locking on the per-class reference. Other kinds use
     * putIfAbsent: two racing threads may both call the factory, but both return the first stored
     * entry.
     */
    fun getInstance(type: KClass<*>): O8.c_2<*>? {
        return when (kind) {
            24 -> {
                val reference = (secondary as S8.q_2<*>).get(type.java) as S8.T_2<Any?>
                var entry = reference.a.get()
                if (entry == null) {
                    synchronized(reference) {
                        entry = reference.a.get()
                        if (entry == null) {
                            entry = S8.k_2((primary as (KClass<*>) -> O8.c_2<*>?).invoke(type))
                            reference.a = SoftReference<Any?>(entry)
                        }
                    }
                }
                (entry as S8.k_2<*>).a
            }
            else -> {
                val cache = secondary as ConcurrentHashMap<Class<*>, Any>
                val key = type.java
                var entry = cache[key]
                if (entry == null) {
                    entry = S8.k_2((primary as (KClass<*>) -> O8.c_2<*>?).invoke(type))
                    val existing = cache.putIfAbsent(key, entry)
                    if (existing != null) {
                        entry = existing
                    }
                }
                (entry as S8.k_2<*>).a
            }
        }
    }

    /**
     * Caches in two levels: first an S8.Y_2 holder per class, then a Result per list of type
     * arguments wrapped in S8.K_2. runCatching stores factory failures as well, so a throwing
     * factory is not called again for the same key, and callers see the failure inside the Result.
     */
    fun invokeCached(type: KClass<*>, types: ArrayList<KType>): Result<O8.c_2<*>?> {
        return when (kind) {
            25 -> {
                val reference = (secondary as S8.q_2<*>).get(type.java) as S8.T_2<Any?>
                var entry = reference.a.get()
                if (entry == null) {
                    synchronized(reference) {
                        entry = reference.a.get()
                        if (entry == null) {
                            entry = S8.Y_2<Any?>()
                            reference.a = SoftReference<Any?>(entry)
                        }
                    }
                }
                val parametrized = entry as S8.Y_2<*>
                val keys = types.map { S8.K_2(it) }
                val serializers = parametrized.a as ConcurrentHashMap<List<S8.K_2>, Result<O8.c_2<*>?>>
                var cached = serializers[keys]
                if (cached == null) {
                    val computed = runCatching {
                        (primary as (KClass<*>, List<KType>) -> O8.c_2<*>?).invoke(type, types)
                    }
                    cached = serializers.putIfAbsent(keys, computed) ?: computed
                }
                cached
            }
            else -> {
                val cache = secondary as ConcurrentHashMap<Class<*>, Any>
                val key = type.java
                var entry = cache[key]
                if (entry == null) {
                    entry = S8.Y_2<Any?>()
                    val existing = cache.putIfAbsent(key, entry)
                    if (existing != null) {
                        entry = existing
                    }
                }
                val parametrized = entry as S8.Y_2<*>
                val keys = types.map { S8.K_2(it) }
                val serializers = parametrized.a as ConcurrentHashMap<List<S8.K_2>, Result<O8.c_2<*>?>>
                var cached = serializers[keys]
                if (cached == null) {
                    val computed = runCatching {
                        (primary as (KClass<*>, List<KType>) -> O8.c_2<*>?).invoke(type, types)
                    }
                    cached = serializers.putIfAbsent(keys, computed) ?: computed
                }
                cached
            }
        }
    }

    fun newExtractor(vararg args: Any?): G1.r_2? {
        val loadFailed = secondary as AtomicBoolean
        // A1.c_2.b() is asked for the constructor while the flag's lock is held.
        // ClassNotFoundException sets the flag and yields null, and any other exception is
        // rethrown as RuntimeException.
        val constructor: Constructor<*>? = synchronized(loadFailed) {
            if (!(secondary as AtomicBoolean).get()) {
                try {
                    (primary as A1.c_2).b()
                } catch (e: ClassNotFoundException) {
                    (secondary as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        try {
            // Failures from newInstance, including a wrong argument list or a thrown constructor,
            // are rethrown as IllegalStateException.
            return constructor.newInstance(*args) as G1.r_2
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * The answer is stored in metadata.c: 0 means not yet checked, 2 means the glyph exists and 1
     * means it does not. Only the first call for a metadata object runs the check, and later calls
     * just read c.
     */
    fun hasGlyph(text: CharSequence, start: Int, end: Int, metadata: P0.n_2): Boolean {
        if (metadata.c == 0) {
            val glyphChecker = secondary as P0.g_2
            val item = metadata.b()
            val offset = item.a(8)
            if (offset != 0) {
                (item.h0 as ByteBuffer).getShort(offset + item.X)
            }
            val defaultChecker = glyphChecker as P0.d_2
            // The StringBuilder in P0.d_2.b is created on first use and then reused, cleared
            // before the characters from start until end are copied in.
            val builderHolder = P0.d_2.b
            if (builderHolder.get() == null) {
                builderHolder.set(StringBuilder())
            }
            val builder = builderHolder.get() as StringBuilder
            builder.setLength(0)
            for (index in start until end) {
                builder.append(text[index])
            }
            val paint = defaultChecker.a
            val glyphs = builder.toString()
            m0.c_2.a
            metadata.c = if (paint.hasGlyph(glyphs)) 2 else 1
        }
        return metadata.c == 2
    }

    /**
     * From API 28 it uses the Executor overload with the executor from threads.h; older versions
     * use the Handler overload with threads.a(). A null CameraManager from the supplier throws
     * NullPointerException. The trace section is closed in finally even when openCamera throws
     * CameraAccessException.
     */
    @Throws(CameraAccessException::class)
    fun openCamera(cameraId: String, callback: CameraDevice.StateCallback) {
        val threads = secondary as D.y_2
        val manager = (primary as P7.a_2).get() as CameraManager?
        val traceName = q_2.b(cameraId) + "#openCamera"
        try {
            Trace.beginSection(traceName)
            if (Build.VERSION.SDK_INT >= 28) {
                val cameraManager = manager!!
                val executor = threads.h.value as Executor
                cameraManager.openCamera(cameraId, executor, callback)
            } else {
                manager!!.openCamera(cameraId, callback, threads.a())
            }
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Removes this task source from the owner's map once the task completes, so the owner's
     * finishPending no longer reaches it.
     */
    override fun onComplete(task: g5.i<Any?>) {
        ((secondary as MultiRoleHandler).primary as MutableMap<Any?, Any?>).remove(primary as g5.j_2<*>)
    }

    /**
     * Only an x0.k_2 credential whose type string matches the constant is converted through
     * E7.r_2.Z into a token whose fields fill E7.x_2. A null h becomes an empty string, and the
     * picture is passed as a string or null. Any other credential yields
     * UNEXPECTED_CREDENTIAL_TYPE, and both outcomes are delivered as Result.success.
     */
    override fun onResult(result: x0.n_2) {
        val callback = secondary as E7.m_2
        val credential = result.a
        if (credential is x0.k_2 && credential.a == "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL") {
            val token = (primary as E7.r_2).Z.invoke(credential) as h5.c_2
            val profilePicture = token.g
            val success = E7.l_2(
                E7.x_2(token.d, token.e, token.f, token.h ?: "", token.i, token.c, profilePicture?.toString())
            )
            callback.invoke(Result.success(success))
            return
        }
        val failure = E7.f_2(E7.h_2.UNEXPECTED_CREDENTIAL_TYPE, "Unexpected credential type: $credential", null)
        callback.invoke(Result.success(failure))
    }

    /**
     * Follows the same request, decode and null-on-failure pattern as closeProducer.
     */
    suspend fun produce(request: ProducerCreateRequest): ProducerCreateResponse? {
        try {
            val adapter = ProducerCreateResponse.ADAPTER
            val socket = primary as SocketService
            val eventId = MediaEventCodes.toCode(MediaSocketEvent.PRODUCE)
            val payload = ProducerCreateRequest.ADAPTER.encode(request)
            val response = socket.request(eventId, payload) as ByteArray?
            return adapter.decode(response!!) as ProducerCreateResponse
        } catch (e: Exception) {
            C3.q_2.d("SfuSocketHandler: Error on produce", e)
            return null
        }
    }

    /**
     * Keyed by the constructor's a and b. Registering again is a no-op only when the stored and
     * new objects are equal in both directions; a different object throws GeneralSecurityException
     * and the first one stays in place.
     */
    @Throws(GeneralSecurityException::class)
    fun registerPrimitiveConstructor(constructor: A5.p_2<*, *>) {
        val constructors = primary as HashMap<A5.q_2, A5.p_2<*, *>>
        val index = A5.q_2(constructor.a, constructor.b)
        if (constructors.containsKey(index)) {
            val existing = constructors[index] as A5.p_2<*, *>
            if (!existing.equals(constructor) || !constructor.equals(existing)) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal PrimitiveConstructor object for already existing object of type: $index"
                )
            }
            return
        }
        constructors[index] = constructor
    }

    /**
     * Same rules as registerPrimitiveConstructor, but keyed by the wrapper's input class from b().
     * A null wrapper throws NullPointerException before any lookup.
     */
    @Throws(GeneralSecurityException::class)
    fun registerPrimitiveWrapper(wrapper: t5.q_2<*, *>?) {
        val wrappers = secondary as HashMap<Class<*>, t5.q_2<*, *>>
        if (wrapper == null) {
            throw NullPointerException("wrapper must be non-null")
        }
        val inputClass = wrapper.b()
        if (wrappers.containsKey(inputClass)) {
            val existing = wrappers[inputClass] as t5.q_2<*, *>
            if (!existing.equals(wrapper) || !wrapper.equals(existing)) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal PrimitiveWrapper object or input class object for already existing object of type$inputClass"
                )
            }
            return
        }
        wrappers[inputClass] = wrapper
    }

    /**
     * Uses request instead of send, but discards the reply. Errors are logged and not rethrown.
     */
    suspend fun renegotiateSessionDescription(request: RenegotiateRequest) {
        try {
            val socket = primary as SocketService
            val eventId = MediaEventCodes.toCode(MediaSocketEvent.RENEGOTIATE_SESSION_DESCRIPTION)
            val payload = RenegotiateRequest.ADAPTER.encode(request)
            socket.request(eventId, payload)
        } catch (e: Exception) {
            C3.q_2.d("SfuSocketHandler: Error on renegotiate session description", e)
        }
    }

    /**
     * Sends without waiting for a reply, like closeConsumer; errors are logged and swallowed.
     */
    suspend fun sendAudioActivity(request: AudioActivityRequest) {
        try {
            val socket = primary as SocketService
            val eventId = MediaEventCodes.toCode(MediaSocketEvent.AUDIO_ACTIVITY)
            val payload = AudioActivityRequest.ADAPTER.encode(request)
            socket.send(eventId, payload, null)
        } catch (e: Exception) {
            C3.q_2.d("SfuSocketHandler: Error on sending audio activity", e)
        }
    }

    /**
     * Sends without waiting for a reply; a failure shows up only in the log.
     */
    suspend fun toggleConsumer(request: ConsumerToggleRequest) {
        try {
            val socket = primary as SocketService
            val eventId = MediaEventCodes.toCode(MediaSocketEvent.TOGGLE_CONSUMER)
            val payload = ConsumerToggleRequest.ADAPTER.encode(request)
            socket.send(eventId, payload, null)
        } catch (e: Exception) {
            C3.q_2.d("SfuSocketHandler: Error on toggle consumer", e)
        }
    }

    /**
     * Sends without waiting for a reply; a failure shows up only in the log.
     */
    suspend fun toggleProducer(request: ProducerToggleRequest) {
        try {
            val socket = primary as SocketService
            val eventId = MediaEventCodes.toCode(MediaSocketEvent.TOGGLE_PRODUCER)
            val payload = ProducerToggleRequest.ADAPTER.encode(request)
            socket.send(eventId, payload, null)
        } catch (e: Exception) {
            C3.q_2.d("SfuSocketHandler: Error on toggle producer", e)
        }
    }

    /**
     * Keyed by annotationType(), so a second annotation of the same type replaces the first.
     */
    fun addAnnotation(annotation: Annotation) {
        if (secondary == null) {
            secondary = HashMap<Class<out Annotation>, Annotation>()
        }
        (secondary as HashMap<Class<out Annotation>, Annotation>)[annotation.annotationType() as Class<out Annotation>] = annotation
    }

    /**
     * Returns the cached result for client.a() when there is one. On a miss it scans the cache; if
     * a higher version has result 0, the result is 0, otherwise C4.d_2.c decides. For example,
     * with a cache of {12: 0} a request for 10 gives 0, while with {8: 0} it asks the checker. The
     * result is then cached under the requested version.
     */
    fun getCachedId(context: Context, client: D4.c_2): Int {
        F4.t_2.f(context)
        F4.t_2.f(client)
        val minVersion = client.a()
        val cache = primary as SparseIntArray
        val cached = synchronized(cache) {
            cache.get(minVersion, -1)
        }
        if (cached != -1) {
            return cached
        }
        val versions = primary as SparseIntArray
        synchronized(versions) {
            var result = 0
            var index = 0
            // A cached success for a higher version also covers this one
            while (true) {
                if (index >= versions.size()) {
                    result = -1
                    break
                }
                val key = versions.keyAt(index)
                if (key > minVersion && versions.get(key) == 0) {
                    break
                }
                index++
            }
            if (result == -1) {
                result = (secondary as C4.d_2).c(context, minVersion)
            }
            versions.put(minVersion, result)
            return result
        }
    }

    /**
     * Copies both maps under their own locks and completes entries outside those locks, so
     * callbacks such as onComplete can change the maps while the loop runs. With force false only
     * entries flagged true are finished; with force true all are. Pending results get the status
     * directly, and task sources get it wrapped in D4.e_2.
     */
    fun finishPending(force: Boolean, status: Status) {
        val pendingResults = secondary as MutableMap<BasePendingResult<*>, Boolean>
        val resultsCopy = synchronized(pendingResults) {
            HashMap(pendingResults)
        }
        val pendingTasks = primary as MutableMap<g5.j_2<*>, Boolean>
        val tasksCopy = synchronized(pendingTasks) {
            HashMap(pendingTasks)
        }
        for ((pendingResult, isPending) in resultsCopy) {
            if (!force && !isPending) {
                continue
            }
            pendingResult.c(status)
        }
        for ((taskSource, isPending) in tasksCopy) {
            if (!force && !isPending) {
                continue
            }
            taskSource.c(D4.e_2(status))
        }
    }
}
