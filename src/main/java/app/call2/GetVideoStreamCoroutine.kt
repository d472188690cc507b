package app.call2

import app.log.BatchLogger
import app.platform.CommonMediaUtils
import app.plugin3.MediaStream
import app.plugin3.PluginRegistry

// Requests the user's video stream and stores it on the DorraDorCommonMediaUtils holder

suspend fun getVideoStream(holder: CommonMediaUtils) {
    try {
        
        // A failed request or a failed cast is only logged, so videoStream keeps whatever value it
        // held before.
        holder.videoStream = PluginRegistry.service.getUserMedia(holder.config) as MediaStream
        BatchLogger.debug("DorraDorCommonMediaUtils::getVideoStream::getUserMedia::success")
    } catch (e: Exception) {
        BatchLogger.errorWithException("DorraDorCommonMediaUtils::getVideoStream::getUserMedia::error", e)
    }
}
