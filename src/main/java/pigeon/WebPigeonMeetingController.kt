package pigeon

/**
 * The meeting controller of the web (pigeon) side, as a recording context can be owned by it. It
 * declares no members: nothing in the app calls into it yet.
 */
class WebPigeonMeetingController
