package w3

/**
 * A dependency the media-node socket handler is built with and does not read.
 */
interface f_2
