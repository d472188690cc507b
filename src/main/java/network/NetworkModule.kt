package network

/** The JSON the room's socket handler encodes with: the meeting API's configuration. */
object NetworkModule {
    val json: T8.d_2 = T8.d_2(NetworkJson.json)
}
