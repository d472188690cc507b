package state

/** The self's audio and video state; RtkSession hands it to the PluginsController unread. */
class AudioVideoState
