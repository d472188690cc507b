package meeting

/**
 * Marks a Dart-bound emitter of meeting-wide events (chat, client, plugins, participants,
 * sessions) that a meeting's listener lists can hold.
 */
interface MeetingEventHandler
