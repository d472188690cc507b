package app.dorrador.bridge

/** The bridge reads the active tab's map through this name. */
typealias TabMapper = app.bridge.ActiveTabMapper
