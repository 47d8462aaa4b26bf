/*
 * Passes a multipart body and the configured livenessUrl to sendRequest, tagged LIVENESS, and
 * returns its Boolean result.
 */
package co.belrabex.hyperkyc.ui.viewmodels

import okhttp3.MultipartBody

private suspend fun VideoStatementVM.livenessRequest(requestBody: MultipartBody): Boolean {
    val url  = this.videoStatementConfig.livenessUrl
    return sendRequest(url, requestBody, VideoStatementVM.RequestType.LIVENESS)
}
