package core

import app.media.MediaHub

/**
 * The host controls are MediaHub kind 25: (eventMapper, hostPermissions, socketService,
 * room node (local removal), socket requester); kickPeer, muteAudio, muteVideo, pinPeer.
 */
typealias HostController = MediaHub
