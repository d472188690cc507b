/*
 * Pairs the put and get location strings that belong to one file.
 */
package app.chat2

data class FilePresignedUrls(
    val putLocation: String,
    val getLocation: String
)
