/*
 * Requests an audio stream from captureDevices with ClientConfigLambda(5) and stores it in
 * audioStream; any Exception is only logged, so audioStream keeps its earlier value.
 */
package app.call2

import app.log.BatchLogger
import app.platform.CommonMediaUtils
import app.plugin3.captureDevices
import sequences.ClientConfigLambda

suspend fun CommonMediaUtils.audioStreamContinuation(){
    try {
        val audio = captureDevices.getUserMedia(ClientConfigLambda(5))
        audioStream = audio
        BatchLogger.info("DorraDorCommonMediaUtils::getAudioStream::getUserMedia::success")
    }catch (e: Exception){
        BatchLogger.error("DorraDorCommonMediaUtils::getAudioStream::getUserMedia::error",e)
    }
}
