/*
 * Passes a request body and the configured speechToTextMatchUrl to sendRequest, tagged
 * SPEECH_TO_TEXT_MATCH, and returns its Boolean result.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import okhttp3.RequestBody

private suspend fun VideoStatementVM.speechToTextMatchRequest(requestBody: RequestBody): Boolean {
    val url = this.videoStatementConfig.speechToTextMatchUrl
    return sendRequest(url, requestBody, VideoStatementVM.RequestType.SPEECH_TO_TEXT_MATCH)
}
