package app.meta

/**
 * What the local participant lets the meeting share when it joins (shareMedia, app/call2): its
 * microphone ([audio]) and its camera ([video]).
 */
class SharePermissions(val audio: Boolean, val video: Boolean)
