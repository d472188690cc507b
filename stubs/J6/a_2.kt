package J6

/** Audio resampler role implemented by app.media.compat.CompatHelper. */
interface a_2
