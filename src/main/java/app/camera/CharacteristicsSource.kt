package app.camera

/** A camera's static characteristics, as the camera info and the fps-range picker receive them. */
interface CharacteristicsSource
