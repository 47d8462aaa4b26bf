/*
 * Passes a multipart body and the configured faceMatchUrl to sendRequest, tagged FACE_MATCH, and
 * returns its Boolean result.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import okhttp3.MultipartBody

private suspend fun VideoStatementVM.faceMatchRequest(requestBody: MultipartBody): Boolean {
    val url = this.videoStatementConfig.faceMatchUrl
    return sendRequest(url, requestBody, VideoStatementVM.RequestType.FACE_MATCH)
}
