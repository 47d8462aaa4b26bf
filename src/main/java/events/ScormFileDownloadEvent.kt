package events

/** Progress of a SCORM package download (0 to 100) and of its extraction, for one file path. */
class ScormFileDownloadEvent(
    val filePath: String,
    val progress: Int,
    val extractProgress: Int = 0,
    val hasError: Boolean = false
)
