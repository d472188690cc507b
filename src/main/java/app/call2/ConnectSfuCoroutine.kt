package app.call2

// Operations on RoomNodeController

suspend fun connectSfu(owner: RoomNodeController) {
    // This is the same join call refreshTracks makes after recreating tracks.
    owner.joinRoom(null, null)
}
