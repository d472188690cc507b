/*
 * Packs many small callbacks into one function object: the integer kind picks a branch, first and
 * second hold the values captured at construction, and each call casts those two plus the single
 * argument to the types that branch expects. The branches launch credential sign-in screens, set
 * plugin URL parameters, push named events through emitter payload maps, forward the outcome of
 * one deferred value to another holder, apply created media consumers to participants, and remove
 * listeners, callbacks and jobs from their holders. No state is kept between calls beyond the
 * three constructor fields. A kind paired with values of other types fails at the first cast that
 * does not match.
 */
package app.dispatch2

import app.bridge.toMessageMap
import app.camera.ConfigPair
import app.chat2.ChatMessage
import app.chat3.ChatSocketHandler
import app.consumer.Consumer
import app.credentials.CredentialRequest
import app.credentials.CredentialCallback
import app.credentials.cancel.CredentialUtils
import app.credentials.error.CredentialError
import app.credentials.signin.CredentialPendingRequest
import app.dispatch.CredentialTask
import app.dispatch.DispatchingFunction
import app.dispatch3.JsRequest
import app.dispatch3.JsResult
import meeting.events.MeetingEventListener
import app.events2.ChatUpdatesEmitter
import app.events2.ParticipantEmitter
import app.events2.PluginEmitter
import app.events2.SessionEmitter as RealtimeBridgeSessionHolder
import app.handler.HandlerDispatcher
import app.log.BatchLogger
import app.bridge.MessageMapper
import app.media.compat.ConfigMerger
import app.media3.RealtimeSfuClient
import app.participant.Participant
import app.participant.ParticipantMatcher
import app.pigeon.PigeonPendingRequest
import app.plugin.PluginModel
import app.plugin2.DorraDorPlugin
import app.recording.RecordingState
import app.registry.ActiveSet
import app.registry.PendingSet
import app.result.ResultHandler
import app.room.BroadcastMessage
import app.task.PendingTask
import app.util.Listener
import app.util.ListenerSource
import inbound.WebSocketConsumerClosedModel
import inbound.WebSocketConsumerResumedModel
import inbound.WebSocketPeerMuteModel

import android.app.PendingIntent
import android.content.Intent
import android.os.CancellationSignal
import android.webkit.JsPromptResult

import androidx.credentials.playservices.controllers.identityauth.HiddenActivity

import com.google.android.gms.auth.api.identity.i

import app.plugin3.MediaKind as MediaStreamTrackKind
import app.webrtc.VideoTrack

import io.ktor.client.plugins.websocket.WebSocketBuildersDefaults as BuildersKt
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HeaderValueParam
import io.ktor.http.URLBuilder
import io.ktor.http.auth.HeaderValueEncoding
import io.ktor.http.auth.HttpAuthHeader
import io.ktor.http.auth.HttpAuthHeaderDefaults

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job

import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

/**
 * One-argument function whose behaviour is selected by [kind];
 * [first] and [second] are the values captured for that behaviour.
 */
class ActionDispatcher(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : (Any?) -> Any? {

    /**
     * The return value is the last expression of the chosen branch: an explicit Unit in most
     * branches, null for kind 5, and the result of the final call for kinds 0, 2, 7, 9, 11 and 17.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? = when (kind) {

        // Passes the error to the callback on the captured executor rather than on the calling
        // thread; DispatchRunnable is built with the callback, the error and the selector 0.
        0 -> {
            val executor = first as Executor
            val callback = second as CredentialCallback
            val error = input as CredentialError
            executor.execute(DispatchRunnable(callback, error, 0))
        }

        1 -> {
            val cancellationSignal = first as CancellationSignal
            val request = second as CredentialRequest
            val context = request.context
            val result = input as i

            // The check comes before anything is built, so a request that is already canceled
            // starts no activity and reports nothing.
            if (!CredentialUtils.isCanceled(cancellationSignal)) {
                val intent = Intent(context, HiddenActivity::class.java)
                // ResultLauncher.start gets the request code, the intent and the flow label before
                // the pending intent extra is added.
                ResultLauncher.start(request.requestCode, intent, "BEGIN_SIGN_IN")
                intent.putExtra("EXTRA_FLOW_PENDING_INTENT", result.X)
                // A failed launch is not rethrown. The signal is checked again so that a request
                // canceled in the meantime gets no failure report, and otherwise CredentialTask 4
                // runs on the request's executor.
                try {
                    context.startActivity(intent)
                } catch (_: Exception) {
                    if (!CredentialUtils.isCanceled(cancellationSignal)) {
                        request.executor.execute(CredentialTask(4, request))
                    }
                }
            }
            Unit
        }

        // parameters.set replaces any earlier value for the key. pluginId and dorraDorBaseUrl must
        // be non-null Strings or the cast throws.
        2 -> {
            val token = first as String
            val model = second as PluginModel
            val urlBuilder = input as URLBuilder

            urlBuilder.parameters.set("auth", token)
            urlBuilder.parameters.set("pluginId", model.pluginId as String)
            urlBuilder.parameters.set("backend", model.dorraDorBaseUrl as String)
            // Set through encodedParameters, so "*" is stored exactly as given and is not
            // percent-encoded again.
            urlBuilder.encodedParameters.set("parent", "*")
        }

        3 -> {
            val plugin = first as DorraDorPlugin
            val msg = second as String
            val emitter = input as PluginEmitter
            // Forwards the captured plugin and message with null as the third argument; the input
            // supplies only the emitter.
            emitter.sendPluginMessage(plugin, msg, null)
            Unit
        }

        // Mirrors kind 1, but the input PendingIntent goes straight into the extra, the label is
        // "SIGN_IN_INTENT", and a failed launch is reported with CredentialTask 8 on the pending
        // request's executor.
        4 -> {
            val cancellationSignal = first as CancellationSignal
            val pendingRequest = second as CredentialPendingRequest
            val context = pendingRequest.context
            val intentSender = input as PendingIntent

            if (!CredentialUtils.isCanceled(cancellationSignal)) {
                val intent = Intent(context, HiddenActivity::class.java)
                ResultLauncher.start(pendingRequest.requestCode, intent, "SIGN_IN_INTENT")
                intent.putExtra("EXTRA_FLOW_PENDING_INTENT", intentSender)
                try {
                    context.startActivity(intent)
                } catch (_: Exception) {
                    if (!CredentialUtils.isCanceled(cancellationSignal)) {
                        pendingRequest.executor.execute(CredentialTask(8, pendingRequest))
                    }
                }
            }
            Unit
        }

        5 -> {
            val jsRequest = first as JsRequest
            val promptResult = second as JsPromptResult
            val jsResult = input as JsResult

            // The prompt is canceled before the failure goes to the messenger. error must be
            // non-null whenever isError is true, or the !! throws.
            if (jsResult.isError) {
                promptResult.cancel()
                jsRequest.holder.messenger.fail(jsResult.error!!)
            } else {
                // A null value cancels the prompt instead of confirming it, so the prompt is
                // answered either way.
                val serialized = jsResult.value as String?
                if (serialized != null) promptResult.confirm(serialized)
                else promptResult.cancel()
            }
            null
        }

        6 -> {
            val oldState = first as RecordingState
            val newState = second as RecordingState
            val sessionHolder = input as RealtimeBridgeSessionHolder
            // The target map is reused from event to event, so it is cleared before it is filled;
            // otherwise keys from the previous event would remain. For example, it then holds name
            // "onRecordingStateChanged" and args with oldState and newState as maps, and
            // argumentMap() of the payload is what reaches onEvent.
            val payload = sessionHolder.payload
            (payload.target as HashMap<*, *>).clear()
            val map = payload.target as HashMap<String, Any?>
            map["name"] = "onRecordingStateChanged"
            map["args"] = hashMapOf("oldState" to oldState.toMap(), "newState" to newState.toMap())
            sessionHolder.channel.onEvent(payload.argumentMap())
            Unit
        }

        // Returns the call's result unchanged, with the three values cast to the types it takes.
        7 -> HttpAuthHeaderDefaults.Parameterized.a(
            first as HttpAuthHeader.Parameterized,
            second as HeaderValueEncoding,
            input as HeaderValueParam
        )

        8 -> {
            val oldId = first as String
            val newId = second as String
            (input as MeetingEventListener).onPeerIdChanged(oldId, newId)
            Unit
        }

        9 -> {
            val requestMap = first as HashMap<*, *>
            val pigeonRequest = second as PigeonPendingRequest
            val merger = input as ConfigMerger

            // The map is keyed by the merger object itself; a missing entry throws
            // IllegalArgumentException from requireNotNull before any merge.
            val pair = requireNotNull(requestMap[merger]) as ConfigPair

            merger.merge(pigeonRequest, pair.base, pair.overrides)
        }

        10 -> {
            val chatMessage = first as ChatMessage
            val socketHandler = second as ChatSocketHandler
            val emitter = input as ChatUpdatesEmitter

            // Same clear-and-fill pattern with "onNewChatMessage", followed by a second update
            // that sends the handler's full message list through MessageMapper(4), so the single
            // message is emitted before the whole list.
            val payload = emitter.payload
            (payload.target as HashMap<*, *>).clear()
            val map = payload.target as HashMap<String, Any?>
            map["name"] = "onNewChatMessage"
            map["args"] = hashMapOf("message" to toMessageMap(chatMessage))
            emitter.channel.onEvent(payload.argumentMap())
            emitter.sendChatUpdates(socketHandler.messages.map(MessageMapper(4)))
            Unit
        }

        // Returns the call's result, with the nullable Int, the builder block and the request
        // builder passed in that order.
        11 -> BuildersKt.m(
            first as Int?,
            second as (HttpRequestBuilder) -> Unit,
            input as HttpRequestBuilder
        )

        // Works as a completion handler: a null throwable means deferred finished normally, which
        // is the only case where getCompleted can be read without throwing. Cancellation is passed
        // on as cancellation, and any other error completes channel exceptionally.
        12 -> {
            val deferred = first as Deferred<*>
            val channel = second as CompletableDeferred<Any?>
            val error = input as Throwable?

            if (error != null) {
                if (error is CancellationException) {
                    channel.cancel(error)
                } else {
                    channel.completeExceptionally(error)
                }
            } else {
                channel.complete(deferred.getCompleted())
            }
            Unit
        }

        // Same outcome mapping as kind 12, but the target is a ResultHandler: cancel, fail with
        // the error, or complete with the value.
        13 -> {
            val resultHandler = first as ResultHandler
            val channel = second as Deferred<*>
            val error = input as Throwable?

            if (error != null) {
                if (error is CancellationException) {
                    resultHandler.cancel()
                } else {
                    resultHandler.fail(error)
                }
            } else {
                resultHandler.complete(channel.getCompleted())
            }
            Unit
        }

        14 -> {
            val registry = first as ListenerSource
            val listener = second as Listener
            // Unregisters the listener; the input is ignored.
            registry.listeners.remove(listener)
            Unit
        }

        15 -> {
            val broadcastMessage = first as BroadcastMessage
            val metadata = second as HashMap<*, *>
            val emitter = input as ParticipantEmitter

            // Same clear-and-fill pattern: the event is "onNewBroadcastMessage", and its args hold
            // the message type and the captured metadata map as the payload.
            val type = broadcastMessage.type
            val payload = emitter.payload
            (payload.target as HashMap<*, *>).clear()
            val map = payload.target as HashMap<String, Any?>
            map["name"] = "onNewBroadcastMessage"
            map["args"] = hashMapOf("type" to type, "payload" to metadata)
            emitter.channel.onEvent(payload.argumentMap())
            Unit
        }

        16 -> {
            val responseQueue = first as Deferred<*>
            val sfuClient = second as RealtimeSfuClient

            // The input is the completion error of responseQueue.
            val roomNodeClient = sfuClient.roomNodeClient

            // Only a successfully created consumer is applied to its participant.
            if (input == null) {
                // Reached only on success, so the completed value can be read without throwing.
                val resultMap = responseQueue.getCompleted() as Consumer
                val participantController = sfuClient.participantController
                val senderId = resultMap.producingPeerId
                // Participants are matched on the consumer's producing peer id. A consumer whose
                // peer is not in the list is skipped entirely, including initConsumer.
                val matchedParticipant = roomNodeClient.participants.find { it.id == senderId }
                if (matchedParticipant != null) {
                    val id = matchedParticipant.id
                    val track = resultMap.track
                    val consumerAppData = resultMap.appData

                    if (track.kind == MediaStreamTrackKind.Video) {
                        // Only a Boolean true marks screen share; a missing appData or any other
                        // value treats the track as camera video.
                        if (consumerAppData?.get("screenShare") as? Boolean == true) {
                            val screenSharer = roomNodeClient.participants.find { it.id == id }
                            if (screenSharer != null) {
                                screenSharer.screenShareTrack = track as VideoTrack
                                participantController.onPeerScreenShared(screenSharer)
                            }
                        } else {
                            // Enabled is the inverse of the consumer's paused flag: paused false
                            // gives enabled true and takes the unmuted path below.
                            matchedParticipant.videoEnabled = !resultMap.paused
                            matchedParticipant.videoTrack = track as VideoTrack
                            if (matchedParticipant.isVideoEnabled) {
                                val param = WebSocketConsumerResumedModel(id)
                                val resumedParticipant =
                                    participantController.participants.find(ParticipantMatcher(id, 5)) as Participant?
                                if (resumedParticipant == null) {
                                    // When the controller has no matching participant, only a
                                    // warning is logged and no state changes.
                                    BatchLogger.warnWithContext(
                                        "ParticipantController::onPeerVideoUnmuted::joinedParticipant with peerId $id not found",
                                        null
                                    )
                                } else {
                                    // The controller's participant is marked enabled and then
                                    // reported again through onParticipantAdded.
                                    resumedParticipant.videoEnabled = true
                                    participantController.onParticipantAdded(resumedParticipant)
                                }
                            } else {
                                WebSocketConsumerClosedModel(id)
                                val closedParticipant =
                                    participantController.participants.find(ParticipantMatcher(id, 7)) as Participant?
                                if (closedParticipant == null) {
                                    BatchLogger.warnWithContext(
                                        "ParticipantController::onPeerVideoMuted::joinedParticipant with peerId $id not found",
                                        null
                                    )
                                } else {
                                    // On the muted path the participant is also removed from the
                                    // recorder's video views, but only when a recorder state
                                    // exists.
                                    closedParticipant.videoEnabled = false
                                    participantController.recorderState?.removeVideoView(closedParticipant)
                                    participantController.onParticipantAdded(closedParticipant)
                                }
                            }
                        }
                    } else {
                        // Screen-share audio changes no mute state, but it still reaches
                        // initConsumer below.
                        if (consumerAppData?.get("screenShare") as? Boolean != true) {
                            // Same paused-flag inversion as for video, followed by the matching
                            // mute or unmute callback.
                            matchedParticipant.audioEnabled = !resultMap.paused
                            if (matchedParticipant.isAudioEnabled) {
                                participantController.onPeerAudioUnmuted(WebSocketPeerMuteModel(id))
                            } else {
                                participantController.onPeerAudioMuted(WebSocketPeerMuteModel(id))
                            }
                        }
                    }

                    // Runs once the participant state has been updated, for every consumer whose
                    // peer was found.
                    sfuClient.initConsumer(resultMap)
                }
            }
            Unit
        }

        17 -> {
            val dispatcher = first as HandlerDispatcher
            val pendingTask = second as PendingTask
            // Drops any queued runs of the pending task from the dispatcher's handler; the input
            // is ignored.
            dispatcher.handler.removeCallbacks(pendingTask)
        }

        18 -> {
            val batch = first as List<CompletableDeferred<Unit>>
            val tracker = second as ActiveSet
            val error = input as Throwable?

            if (error != null) {
                // Every deferred in the batch gets the same outcome: all fail with the one error,
                // or all complete with Unit.
                for (item in batch) {
                    item.completeExceptionally(error)
                }
            } else {
                for (item in batch) {
                    item.complete(Unit)
                }
            }

            // Removal comes after completion and takes tracker.lock, so it is serialized with
            // other code that holds the same lock.
            synchronized(tracker.lock) {
                tracker.items.removeAll(batch)
            }
            Unit
        }

        else -> {
            // Any kind not matched above, whether 19 and up or negative, lands here. The job is
            // removed from the pending set while its lock is held.
            val responseQueue = first as PendingSet
            val channel = second as Job
            synchronized(responseQueue.lock) {
                responseQueue.pending.remove(channel)
            }
            Unit
        }
    }
}
