/*
 * Bundles what a recording operation needs: an owner, a coroutine context provider and a client.
 * All three are typed loosely so one class can serve three kinds of caller, and each constructor
 * fills all three fields.
 */
package app.recording

import app.bridge.BridgeContext
import app.meeting.MeetingType
import app.stage.StageController
import kotlinx.coroutines.MainScope
import main.dispatch.CoroutineContextProvider
import pigeon.WebPigeonMeetingController

/**
 * Holds an owner, a coroutine scope and a client. The two-argument constructors
 * create a main scope as the client.
 */
public class RecordingContext : BridgeContext {
  /**
   * Depending on the constructor, this holds a RecordingController, a WebPigeonMeetingController
   * or a MeetingType, so readers must cast it.
   */
  public val owner: Any
  public val scope: CoroutineContextProvider
  public val client: Any

  internal constructor(
    owner: RecordingController,
    scope: CoroutineContextProvider
  ) : super() {
    this.owner = owner
    this.scope = scope
    client = MainScope()
  }

  public constructor(
    owner: WebPigeonMeetingController,
    scope: CoroutineContextProvider
  ) : super() {
    this.owner = owner
    this.scope = scope
    client = MainScope()
  }

  public constructor(
    meetingType: MeetingType,
    client: StageController,
    scope: CoroutineContextProvider
  ) : super() {
    owner = meetingType
    this.client = client
    this.scope = scope
  }

  /**
   * The cast holds only for contexts built with the three-argument constructor, because the other
   * two store a MainScope as the client.
   */
  public fun isFeatureEnabled(): Boolean =
    (client as StageController).self.selfPermission.miscellaneous.stageEnabled
}
