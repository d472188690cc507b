package provider

/**
 * What the SDK's platform views ask for the meeting client: a function that returns the client
 * (a meeting.MeetingClient) when a view is created.
 */
typealias ClientProvider = app.functions.NoArgFunction
