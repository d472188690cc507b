package A3

/**
 * The self entry sent with a media-node join: d = the user id.
 */
class u_2(@JvmField val d: String?)
