/*
 * Meeting event listener that ignores every room, participant and media callback and acts only on
 * socket events, passing each event type and message unchanged to logMessage.
 */
package app.call2;

import app.bridge.MessageUtilsKt;
import app.websocket.WebSocketJoinRoomModel;
import meeting.events.MeetingEventListener;

public final class StageEventListener implements MeetingEventListener {

   @Override
   public final void onRoomClosed() {
   }

   @Override
   public final void onRoomStarted() {
   }

   @Override
   public final void onReady() {
   }

   @Override
   public final void leaveRoom() {
   }

   @Override
   public final void onRoomState(WebSocketJoinRoomModel joinDto) {
   }

   @Override
   public final void refreshParticipants() {
   }

   @Override
   public final void onRoomStateUpdated() {
   }

   @Override
   public final void refreshLocalMedia() {
   }

   /**
    * The only callback with a body; nothing is filtered or changed before it is logged.
    */
   @Override
   public final void onSocketEvent(String type, String msg) {
      MessageUtilsKt.logMessage(type, msg);
   }
}
