/*
 * Implements many small one-argument callbacks in a single class. Each instance is fixed to one
 * branch by its arity, and that branch casts lambda, and usually p1, to the types it expects. Most
 * branches perform a side effect and return Unit, such as appending to a queue, posting work to an
 * executor or emitting a bridge event. Others return a value, such as a Boolean id match or a
 * string. A mismatched arity and lambda type fails with ClassCastException when invoked, not when
 * constructed.
 */
package app.dispatch

import app.broadcast.BroadcastTask
import app.broadcast.EventBroadcaster
import app.call2.AudioDevice
import app.callback.ResultCallback
import app.capture.PendingCapture
import app.chat2.ChatSession
import app.events2.MediaStateEvents as AudioEventsEmitter
import app.events2.ChatEventsEmitter
import app.events2.StageEvents as StageEventsEmitter
import app.events2.WaitlistEventsEmitter
import app.keys.EntryKey
import app.meeting.RemoteParticipant
import app.meeting.StageAccessRequest
import app.participant.Participant
import app.peers.PeerUpdate
import app.queue.EventQueue
import app.queue.QueuedUpdate
import app.relay.EventRelay
import app.relay.RelayTask
import app.livestream.proto.StageRequest
import app.state.KeyedEntry
import app.updates.UpdateChannel
import app.waitingroom.WaitlistEntry
import app.work.WorkEvent
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfigDefaults
import io.ktor.client.HttpClientDefaults
import io.ktor.client.plugins.HttpClientPlugin
import kotlin.jvm.internal.Ref
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import participant.BaseParticipant

/**
 * One-argument callback shared by several call sites: [arity] selects the body to run and
 * [lambda] holds the value that body captured.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
public class DispatchingFunction(
  @JvmField public val arity: Int,
  @JvmField public val lambda: Any?,
) : (Any?) -> Any? {

  /**
   * Fixes the branch to 6 and keeps mutex as the captured value; owner is not stored.
   */
  public constructor(mutex: D8.d_2, owner: D8.c_2) : this(6, mutex)

  /**
   * Any arity not matched below, including negative values and values above 28, runs the final
   * else branch, which expects an HttpClientPlugin and an HttpClient.
   */
  public override fun invoke(p1: Any?): Any? = when (arity) {
    0 -> {
      val job: t8.u0_2 = lambda as t8.r_2
      job.R(Unit)
      Unit
    }
    1 -> {
      val handle = lambda as CameraHandle
      // Only a CameraHandleImpl is accepted here; any other CameraHandle implementation fails the
      // cast.
      val signal: t8.u0_2 = (handle as CameraHandleImpl).closedSignal
      signal.R(Unit)
      Unit
    }
    2 -> {
      val selector = lambda as CameraSelector
      val activeCamera = p1 as ActiveCamera
      val events = selector.events
      // The new active camera is wrapped in ActiveCameraChanged before being handed to the
      // selector's events channel.
      val changed = ActiveCameraChanged(activeCamera)
      (events.channel as v8.j_2).i(changed)
      Unit
    }
    // Branches 3 and 4 treat their buffers as ArrayDeque and append p1 at the tail, preserving
    // arrival order and accepting null.
    3 -> {
      ((lambda as EventCollector).buffer as ArrayDeque<Any?>).addLast(p1)
      Unit
    }
    4 -> {
      ((lambda as EventQueue).pending as ArrayDeque<Any?>).addLast(p1)
      Unit
    }
    // Returns a Boolean rather than Unit: true when the remote participant's id equals the
    // update's id.
    5 -> {
      val update = lambda as PeerUpdate
      val participant: Participant = p1 as RemoteParticipant
      participant.id == update.id
    }
    6 -> {
      (lambda as D8.d_2).e(null)
      Unit
    }
    // Branches 7 and 10 hand the event to an executor instead of running it on the caller's
    // thread. They differ in target type and in the last task argument, 1 versus 0.
    7 -> {
      val relay = lambda as EventRelay
      val event = p1 as WorkEvent
      relay.executor().execute(RelayTask(relay, event, 1))
      Unit
    }
    // Branches 8 and 9 are identical: each reports success with Unit to the callback and ignores
    // p1.
    8 -> {
      (lambda as ResultCallback).invoke(Result.success(Unit))
      Unit
    }
    9 -> {
      (lambda as ResultCallback).invoke(Result.success(Unit))
      Unit
    }
    10 -> {
      val broadcaster = lambda as EventBroadcaster
      val event = p1 as WorkEvent
      broadcaster.executor().execute(BroadcastTask(broadcaster, event, 0))
      Unit
    }
    // The hidden flag is written with the same value under both a snake_case and a camelCase key,
    // while recorder appears only once.
    11 -> {
      val participant = lambda as BaseParticipant
      val builder = p1 as JsonObjectBuilder
      builder.put("recorder", participant.participantFlags.recorder)
      val hidden = participant.participantFlags.hiddenParticipant
      builder.put("hidden_participant", hidden)
      builder.put("hiddenParticipant", hidden)
      Unit
    }
    12 -> {
      val device = lambda as AudioDevice
      val emitter = p1 as AudioEventsEmitter
      val call = emitter.payload
      (call.target as HashMap<*, *>).clear()
      val arguments = call.target as HashMap<String, Any?>
      arguments.put("name", "onAudioDeviceChanged")
      val deviceMap = device.toMap()
      arguments.put("args", hashMapOf(Pair("device", deviceMap)))
      emitter.bridge.onEvent(call.argumentMap())
      Unit
    }
    // Returns true when the entry's key equals the captured key.
    13 -> {
      val key = lambda as EntryKey
      (p1 as KeyedEntry).key == key
    }
    14 -> {
      val builder = p1 as ClassSerialDescriptorBuilder
      // Adds no elements, only an empty annotation list.
      builder.annotations = emptyList()
      Unit
    }
    // Builds a two-element descriptor: type as a string, and value as a contextual descriptor
    // named from the base class. For a base class Shape, the value is named
    // kotlinx.serialization.Polymorphic<Shape>.
    15 -> {
      val serializer = lambda as PolymorphicSerializer<*>
      val builder = p1 as ClassSerialDescriptorBuilder
      builder.element("type", String.serializer().descriptor)
      val serialName = "kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">"
      builder.element("value", buildSerialDescriptor(serialName, SerialKind.CONTEXTUAL))
      builder.annotations = emptyList()
      Unit
    }
    16 -> {
      val descriptor = lambda as Q8.h_2
      val index = p1 as Int
      descriptor.f[index] + ": " + descriptor.g[index].serialName
    }
    // Element printer of a collection's toString that must not recurse into itself.
    17 -> if (p1 === (lambda as AbstractCollection<*>)) "(this Collection)" else p1.toString()
    18 -> {
      val serializer = lambda as O8.b_2<*>
      val builder = p1 as ClassSerialDescriptorBuilder
      builder.annotations = serializer.c as List<Annotation>
      Unit
    }
    // Formats element p1 as "name: serialName"; for example, an element named id of type
    // kotlin.Int gives "id: kotlin.Int".
    19 -> {
      val descriptor = lambda as S8.b0_2
      val index = p1 as Int
      descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
    }
    // Elements are declared in the order first, second, third, so they take indices 0, 1 and 2.
    20 -> {
      val serializer = lambda as S8.o0
      val builder = p1 as ClassSerialDescriptorBuilder
      builder.element("first", serializer.a.descriptor)
      builder.element("second", serializer.b.descriptor)
      builder.element("third", serializer.c.descriptor)
      Unit
    }
    21 -> {
      val request = lambda as StageAccessRequest
      val emitter = p1 as StageEventsEmitter
      val participant = request.participant
      val call = emitter.payload
      (call.target as HashMap<*, *>).clear()
      val arguments = call.target as HashMap<String, Any?>
      arguments.put("name", "onNewStageAccessRequest")
      val participantMap = participant.toMap()
      arguments.put("args", hashMapOf(Pair("participant", participantMap)))
      emitter.bridge.onEvent(call.argumentMap())
      Unit
    }
    // A predicate like branch 5, but it compares the participant's id with the request's peerId.
    22 -> {
      val request = lambda as StageRequest
      val participant: Participant = p1 as RemoteParticipant
      participant.id == request.peerId
    }
    23 -> {
      val encoder = lambda as U8.z_2
      val node = p1 as JsonElement
      encoder.L(node, encoder.a.last() as String)
      Unit
    }
    24 -> {
      // Stores p1 into the shared reference so the caller can read it after the call; each call
      // overwrites the previous value.
      val result = lambda as Ref.ObjectRef<JsonElement>
      val node = p1 as JsonElement
      result.element = node
      Unit
    }
    25 -> {
      val session = lambda as ChatSession
      val emitter = p1 as ChatEventsEmitter
      emitter.emit(session.updates.forChannel(UpdateChannel(4)))
      Unit
    }
    26 -> {
      // Emits a QueuedUpdate built from the entry's key and value, plus the entry itself.
      val entry = lambda as WaitlistEntry
      val emitter = p1 as WaitlistEventsEmitter
      emitter.emit(QueuedUpdate(entry.key, entry.value, entry))
      Unit
    }
    // Returns the capture's result and ignores p1.
    27 -> (lambda as PendingCapture).result
    28 -> HttpClientDefaults.b(lambda as HttpClient, p1 as Throwable)
    else -> HttpClientConfigDefaults.b(lambda as HttpClientPlugin<*, *>, p1 as HttpClient)
  }
}
