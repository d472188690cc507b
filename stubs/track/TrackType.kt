// The transcoder library's track type under the name the pipeline factory imports it by.
package track

typealias TrackType = mediatype.MediaType
