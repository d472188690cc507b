package core

import app.media.MediaHub

/** The room's participants are MediaHub kind 5: (participantController, hostController, waitlistController). */
typealias ParticipantsHolder = MediaHub
