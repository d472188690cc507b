package J

/** CameraX feature-group resolver role implemented by app.media.compat.CompatHelper. */
interface b_2
