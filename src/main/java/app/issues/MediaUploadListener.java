/*
 * Callbacks for a media upload's result map, error, progress and cancellation.
 */
package app.issues;

import java.util.HashMap;

public interface MediaUploadListener {
    void onMediaUploaded(HashMap<String, Object> taskMap);
    void onMediaUploadError();
    void onMediaUploadProgress(double progress);
    void onMediaUploadCancelled();
}
