/*
 * One function object serves seven unrelated callbacks. The constructor stores three untyped
 * values plus a kind. invoke casts those values back to the types that kind expects and combines
 * them with its single argument. Kinds 0 and 1 send events, 2 and 3 pass requests on, 4 delegates
 * to a helper, 5 settles a continuation, and any other kind handles a session error. If the kind
 * and the stored types do not match, that only shows up as a ClassCastException when invoke runs.
 */
package app.plugin2

import android.content.Context
import app.events2.PluginEmitter
import app.events2.StageEvents
import sequences.ClientConfigLambda
import app.media.compat.CodedException
import app.media.compat.MediaRequest
import app.participant.UpdatePeerStageStatusResult
import app.stage.StageParticipant
import callback.ResultCallback
import contexts.ContextHelper
import handler.RequestHandler
import ktor.cache.HttpCacheKt
import io.ktor.http.content.OutgoingContent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import app.media.compat.MediaAttachController as MediaController
import request.Request
import session.SessionController
import session.SessionLaunchBlock
import session.SessionOptions
import session.SessionRequest

/** Shared callback; [kind] selects the branch run by [invoke]. */
class CallbackHandler(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : (Any?) -> Any? {

    /**
     * Builds the session-error case: options is dropped, deferred goes into second, which that
     * branch never reads, and kind 6 routes to the else branch.
     */
    constructor(
        controller: SessionController,
        deferred: app.context.H_2,
        options: SessionOptions,
        request: SessionRequest
    ) : this(controller, deferred, request, 6)

    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> {
                val plugin = first as MediaPickerHandler
                val functionName = second as String
                val arg = third
                val emitter = p0 as PluginEmitter
                emitter.sendPluginMessage(plugin, functionName, arg)
                return Unit
            }

            1 -> {
                val result = first as UpdatePeerStageStatusResult
                val oldPart = second as StageParticipant
                val newPart = third as StageParticipant
                val bridge = p0 as StageEvents
                val peer = result.updatedPeer

                // The bridge's payload is reused, so its map is cleared before the event name and
                // args are written; otherwise keys from the previous event would remain.
                val wrapper = bridge.payload
                (wrapper.target as HashMap<String, Any?>).clear()
                (wrapper.target as HashMap<String, Any?>)["name"] = "onPeerStageStatusUpdated"
                (wrapper.target as HashMap<String, Any?>)["args"] = hashMapOf(
                    Pair("participant", peer.toMap()),
                    Pair("oldStatus", oldPart.name),
                    Pair("newStatus", newPart.name),
                )

                val typedResult = wrapper.argumentMap()
                bridge.bridge.onEvent(typedResult)
                return Unit
            }

            2 -> {
                val handler = first as RequestHandler
                val request = second as Request
                val callback = third as ResultCallback
                // The !! throws if the handler has no delegate, and then the callback is never
                // completed; on success the callback gets null only after handle returns.
                val delegate = handler.delegate!!
                delegate.handle(request)
                callback.complete(null)
                return Unit
            }

            3 -> {
                val controller = first as MediaController
                val mediaRequest = second as MediaRequest
                val context = third as Context
                controller.attach(mediaRequest, ContextHelper.fromContext(context))
                // Returns its argument unchanged, so this branch passes p0 through after
                // attaching.
                return p0
            }

            4 -> {
                // Each cast is checked here, so a wrong stored type fails with ClassCastException
                // before the call is made.
                return HttpCacheKt.a(
                    first as OutgoingContent,
                    second as (Any?) -> Any?,
                    third as (Any?) -> Any?,
                    p0 as String
                )
            }

            5 -> {
                val result = first as app.context.H_2
                val continuation = second as t8.r_2
                val function1 = third as ClientConfigLambda
                val error = p0 as Throwable?
                var unitResult: Unit = Unit

                // A null p0 means success: the config lambda receives result.h() and the
                // continuation gets Unit. A CancellationException and any other error go to
                // different continuation members.
                if (error != null) {
                    if (error is CancellationException) {
                        continuation.y(error)
                    } else {
                        continuation.f0(error)
                    }
                } else {
                    function1.invoke(result.h())
                    continuation.R(unitResult)
                }

                return unitResult
            }

            else -> {
                val controller = first as SessionController
                val request = third as SessionRequest
                val error = p0 as Throwable?
                // Only error code 3 is handled; anything else fails here.
                if (error !is CodedException || error.code != 3) {
                    throw NullPointerException()
                }
                controller.host.scope.launch(
                    block = SessionLaunchBlock(controller, request, null, null)
                )
                return Unit
            }
        }
    }
}
