/*
 * Creates Flutter platform views for several host objects: each constructor fixes an integer kind
 * together with the object it holds, and the creation method switches on that kind to build a
 * player view, a looked-up view, a plugin view, a screen-share view or a participant video view.
 * Each branch casts the decoded creation arguments to the shape it expects, so a mismatch fails
 * with a cast exception.
 */
package platform.view

import android.content.Context
import android.util.LongSparseArray
import android.view.View
import codec.ViewArgsCodec
import instances.InstanceManager
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory as FlutterPlatformViewFactory
import io.flutter.plugins.videoplayer.j_2
import java.util.Objects
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking
import meeting.MeetingClient
import participants.RemoteParticipant
import participants.ScreenShareParticipants
import app.webview.WebViewPlatformView as PluginView
import provider.ClientProvider
import registry.PlayerRegistry
import screenshareview.ScreenShareView
import videoview.ParticipantVideoView

class PlatformViewFactory : FlutterPlatformViewFactory {
    /**
     * Selects the branch in the creation method; each constructor sets it together with source, so
     * source always has the type that branch casts to.
     */
    private val kind: Int
    private val source: Any

    // The marker parameter only tells this constructor apart from the other ClientProvider ones.
    constructor(provider: ClientProvider, marker: Char) : super(ViewArgsCodec.INSTANCE) {
        kind = 3
        source = provider
    }

    // The marker parameter only tells this constructor apart from the other ClientProvider ones.
    constructor(provider: ClientProvider, marker: Byte) : super(ViewArgsCodec.INSTANCE) {
        kind = 2
        source = provider
    }

    constructor(provider: ClientProvider) : super(ViewArgsCodec.INSTANCE) {
        kind = 4
        source = provider
    }

    constructor(instanceManager: InstanceManager) : super(ViewArgsCodec.INSTANCE) {
        kind = 1
        source = instanceManager
    }

    /**
     * Only this constructor hands the parent a different codec, so only kind 0 arguments are
     * decoded by it.
     */
    constructor(registry: PlayerRegistry) : super(io.flutter.plugins.videoplayer.h_2.d) {
        kind = 0
        source = registry
    }

    override fun a(
        context: Context?,
        viewId: Any?
    ): PlatformView {
        return when (kind) {
            0 -> {
                run {
                    val args = viewId as j_2?
                    Objects.requireNonNull(args)
                    val playerId = args!!.a
                    // An id missing from the sparse array gives null, which the cast to a non-null
                    // type rejects with an exception.
                    val player =
                        ((source as PlayerRegistry).players as LongSparseArray<*>)[playerId.toLong()] as io.flutter.plugins.videoplayer.s_2
                    NativePlatformView(context, player.h0)
                }
            }
            1 -> {
                run {
                    // A null argument ends in IllegalStateException; a non-integer one fails the
                    // cast first.
                    val viewInstance = viewId as Int? ?: throw IllegalStateException("An identifier is required to retrieve a View instance.")
                    // A stored PlatformView is returned as is, a plain View is wrapped, and
                    // anything else, including no instance, is an error.
                    when (val pluginView = (source as InstanceManager).getInstance(viewInstance)) {
                        is PlatformView -> pluginView
                        is View -> NativePlatformView(pluginView)
                        else -> throw IllegalStateException("Unable to find a PlatformView or View instance: $viewId, $pluginView")
                    }
                }
            }
            2 -> {
                run {
                    val params = viewId as Map<String?, Any?>
                    // The provider is invoked on every creation rather than once when the factory
                    // is built.
                    val plugins = ((source as ClientProvider).invoke() as MeetingClient).getPlugins()
                    // runBlocking holds the calling thread until the plugin list arrives; the
                    // first plugin whose id equals the "id" argument is used, and no match throws.
                    val plugin =
                        runBlocking(EmptyCoroutineContext) { plugins.getAllPlugins() }
                            .find { it.id == params["id"] }!!
                    PluginView(
                        plugin,
                        context
                            ?: throw AssertionError(
                            "context for DytePluginView is null!"
                        )
                    )
                }
            }
            3 -> {
                run {
                    val params = viewId as Map<String, Any?>
                    val participantId = params["id"] as String
                    val client = (source as ClientProvider).invoke() as MeetingClient
                    // The local user is listed before the active screen shares, so it wins when
                    // both carry the requested id.
                    val participant =
                        (listOf(client.getLocalUser()) + (client.meeting.getParticipants().screenShares as ScreenShareParticipants).getActive())
                            .find { it.getId() == participantId }
                    if (context == null || participant == null) {
                        throw AssertionError("context for RtkScreenShareView is null!")
                    }
                    ScreenShareView(participant, context)
                }
            }
            else -> {
                run{
                    val params = viewId as Map<String, Any?>
                    val participantId = params["id"] as String?
                    val isSelfParticipant = params["isSelfParticipant"] as Boolean
                    val client = (source as ClientProvider).invoke() as MeetingClient
                    // Joined participants are searched only when isSelfParticipant is false and an
                    // id is given; a missing id falls back to the local user, while an id with no
                    // match throws. A missing isSelfParticipant key fails its cast.
                    val participant = if (!isSelfParticipant && participantId != null) {
                        client.meeting.getParticipants().getJoined().find { (it as RemoteParticipant).participantId == participantId }!!
                    } else {
                        client.getLocalUser()
                    }
                    ParticipantVideoView(
                        participant,
                        context ?: throw AssertionError("context for DyteVideoView is null!")
                    )
                }
            }
        }

    }
}
