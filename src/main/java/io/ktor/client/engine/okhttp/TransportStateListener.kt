package io.ktor.client.engine.okhttp

import app.session.TransportRole
import meeting.TransportState

/** Hears each SFU transport state change, with the transport's role. */
typealias b_2 = (TransportRole, TransportState) -> Unit
