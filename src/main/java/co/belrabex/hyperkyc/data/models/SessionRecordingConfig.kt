package co.belrabex.hyperkyc.data.models

import java.io.Serializable

/** How a session recording runs: with audio or not, behind a consent screen, uploaded or kept. */
data class SessionRecordingConfig(
    val recordAudio: Boolean,
    val showConsentScreen: Boolean,
    val uploadSession: Boolean,
    val uploadUrl: String?,
    val stopModuleId: String?,
    val textConfigs: Map<String, Any>
) : Serializable
