/*
 * Uploads videos to Firebase Storage one at a time from an Android service. Each start intent
 * becomes a map of upload details appended to a queue, and only the head entry is processed: its
 * video is compressed, the compressed bytes are read on a background Bolts task, and they are
 * pushed to a storage reference. Once the bytes are handed to the upload (or rejected), the head
 * is dequeued and the next entry starts, so the next compression can overlap the previous upload.
 * Results reach the caller's ResultReceiver as a bundle, and notifications keyed by the response
 * id's hash code show progress and outcome.
 */
package com.renrirel.knownuggetssdk.mediaUploadService;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.NonNull;

import bolts.Continuation;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.renrirel.knownuggetssdk.KnowNuggetsSDK;
import com.renrirel.knownuggetssdk.StringResources;
import com.renrirel.knownuggetssdk.utils.ConsoleLogger;
import com.renrirel.knownuggetssdk.utils.ImageFileUtils;
import com.renrirel.knownuggetssdk.utils.VideoCompressor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

@Instrumented
public class VideoUploadService extends FileUploadService {
    /**
     * Set to the service itself in onCreate; onStartCommand uses it to locate the external movies
     * directory.
     */
    private Context context;
    /**
     * Holds only the most recent upload, so onDestroy can cancel that one.
     */
    private UploadTask uploadTask;
    /**
     * These fields hold the queue entry loaded last by startQueuedUpload; onStartCommand reads its
     * own locals with the same names instead.
     */
    private String videoStorageRefPath;
    private String videoPath;
    private File videoFile;
    private VideoCompressor compressor;
    private boolean isVideoFromCamera=false;
    private ResultReceiver resultReceiver;
    private String videoResponseId="";
    /**
     * The head is the entry currently being compressed; it stays queued until its compression
     * continuation removes it.
     */
    private  Queue<HashMap<String,Object>> uploadQueue=new LinkedList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so the field is ready before any start command arrives.
        this.context = this;
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        // Cancels any running compression and the latest upload so no callback keeps working after
        // the service is gone.
        super.onDestroy();
        if (compressor!=null){
            compressor.cancel(true);
        }
        Log.d("videoReference","destroyed");
        if (uploadTask!=null){
            uploadTask.cancel();
            Log.d("serviceCancelled","cancelled");
        }

        if (compressor != null) {
            compressor.cancel(true);
        }
        stopSelf();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Each intent carries one upload: the source path, whether it came from the camera, the
        // target storage path, the receiver and an id that ties results and notifications
        // together.
        String videoPath=intent.getStringExtra("actualVideoPath");
        // Directory that the compressor writes into; compressVideo creates it if it is missing.
        File videoFile=new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)+getString(StringResources.app_name)+"/videos");
        boolean isVideoFromCamera=intent.getBooleanExtra("isVideoFromCamera",false);
        String videoStorageRefPath=intent.getStringExtra("videoStorageRefPath");
        ResultReceiver resultReceiver=intent.getParcelableExtra("receiverTag");
        String videoResponseId=intent.getStringExtra("videoResponseId");
        // The id's hash code is the notification id, so the progress and result notifications for
        // this upload update the same entry.
        showNotification(videoResponseId.hashCode(),"Starting upload");
        Log.d("VideoUploadService","hascode "+videoResponseId.hashCode());
        enqueueUpload(videoPath,videoFile,isVideoFromCamera, videoStorageRefPath,resultReceiver,videoResponseId);
        // If the process is killed, the system redelivers this intent, and the upload is enqueued
        // again.
        return START_REDELIVER_INTENT;
    }

    private void compressVideo(final Context context, final File videoFile, final String path, final String
            videoStorageRefPath,String videoResponseId) {
        // Replaced for every queued entry; onDestroy cancels only the latest one.
        compressor=new VideoCompressor();
        // Compression starts only when the output directory exists or could be created.
        if (videoFile.mkdirs() || videoFile.isDirectory()) {
            showToast(context,"Compressing video...");
            compressor.setCompressorCallback(context, new VideoCompressor.CompressorCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess( final String compressedVideoPath) {
                    // Reading the compressed file happens off the UI thread; the continuation runs
                    // on the UI thread, which is where the queue is changed.
                    bolts.Task.callInBackground(new Callable<byte[]>() {
                        @Override
                        public byte[] call() {
                            return ImageFileUtils.readFileBytes(new File(compressedVideoPath));
                        }
                    }).continueWith(new Continuation<byte[], Object>() {
                        @Override
                        public Object then(bolts.Task<byte[]> task) {
                            if (task.getResult() != null &&
                                    task.getResult().length > 0) {
                                // The too-large path reports failure, dequeues and starts the next
                                // entry itself, then returns so the shared dequeue below does not
                                // run a second time.
                                if (isFileTooLarge(task.getResult())) {
                                    showUploadResult(videoResponseId,
                                            false, "File size is more than 15 MB");
                                    sendFailureResult(videoResponseId, resultReceiver);
                                    uploadQueue.remove();
                                    startQueuedUpload(uploadQueue.peek());
                                    return null;
                                }
                                byte[] videoBytes = task.getResult();
                                if (task.getResult() != null && videoBytes != null) {
                                    // uploadVideoBytes only starts the upload; its outcome arrives
                                    // later through listeners, after this entry is already
                                    // dequeued.
                                    uploadVideoBytes(context,videoBytes, videoStorageRefPath,videoResponseId);
                                    // The source and compressed files are deleted right after the
                                    // upload starts; the upload uses the bytes already in memory.
                                    scanMediaFiles(compressedVideoPath, path, isVideoFromCamera);

                                }else{
                                    sendFailureResult(videoResponseId, resultReceiver);
                                    showToast(context, getString(StringResources.couldnot_upload_video));
                                }
                            } else {
                                // An empty or unreadable compressed file is only logged; no result
                                // is sent, and the entry is still dequeued below.
                                ConsoleLogger.logError("VideoUploadService", "Byte array is null or zero length");
                            }

                            // Dequeues the finished head and starts the next entry; peek returns
                            // null on an empty queue, which startQueuedUpload ignores.
                            uploadQueue.remove();
                            startQueuedUpload(uploadQueue.peek());
                            return null;
                        }
                    }, bolts.Task.UI_THREAD_EXECUTOR);
                }

                @Override
                public void onFailure() {
                    // The service stops on compression failure without dequeuing this entry.
                    sendFailureResult(videoResponseId, resultReceiver);
                    stopSelf();
                    showToast(context,"Compression failed");
                }

                @Override
                public void onCancel() {

                }
            });
            // The compressor gets the source path and the output directory.
            compressor.execute(path, videoFile.getPath());
        }
    }


    /**
     * Packs one upload into a map so it can wait in the queue until earlier entries are done.
     */
    private void enqueueUpload(String actualVideoFilePath,File compressedFile,boolean isVideoFromCamera,String videoStorageReferencePath,ResultReceiver resultReceiver,String videoRefId){
        HashMap<String,Object> detailsMap = new HashMap<>();
        detailsMap.put("actualVideoFilePath",actualVideoFilePath);
        detailsMap.put("compressedFile",compressedFile);
        detailsMap.put("isVideoFromCamera",isVideoFromCamera);
        detailsMap.put("videoStorageReferencePath",videoStorageReferencePath);
        detailsMap.put("resultReceiver",resultReceiver);
        detailsMap.put("videoRefId",videoRefId);
        uploadQueue.add(detailsMap);
        // A size of 1 means the queue was empty, so nothing is in progress. Example: while A is
        // compressing, B arrives, the size becomes 2 and B waits until A's continuation removes A
        // and peeks B.
        if (uploadQueue.size()==1){
            Log.d("VideoUploadService","starting "+uploadQueue.size());
            startQueuedUpload(detailsMap);
        }
    }

    /**
     * Copies the entry into the fields, which always hold the entry loaded most recently. A null
     * entry (peek() on an empty queue) starts nothing.
     */
    private void startQueuedUpload(HashMap<String,Object> detailsMap){
            if (detailsMap == null) return;
            videoPath= (String) detailsMap.get("actualVideoFilePath");
            videoFile= (File) detailsMap.get("compressedFile");
            isVideoFromCamera= (boolean) detailsMap.get("isVideoFromCamera");
            videoStorageRefPath= (String) detailsMap.get("videoStorageReferencePath");
            resultReceiver= (ResultReceiver) detailsMap.get("resultReceiver");
            videoResponseId= (String) detailsMap.get("videoRefId");
            compressVideo(getBaseContext(),videoFile,videoPath,videoStorageRefPath,videoResponseId);

    }

    private UploadTask uploadVideoBytes(Context context, byte[] videoBytes, String videoStorageRefPath, final String videoRefId) {
            FirebaseOptions options = KnowNuggetsSDK
                    .getInstance()
                    .getAppInstance(
                            context)
                    .getOptions();
            final StorageReference storageRef = FirebaseStorage
                    .getInstance(KnowNuggetsSDK
                            .getInstance()
                            .getAppInstance(
                                    context))
                    .getReferenceFromUrl("gs://" +
                            options.getStorageBucket())
                    .child(videoStorageRefPath);
            Log.d("videoPath", storageRef.toString());
            StorageMetadata.Builder metaData = new StorageMetadata.Builder();
        metaData.setContentType("video/mp4");
        metaData.setCustomMetadata("bucket", options.getStorageBucket());
        // Records the uploaded byte count as a decimal string, e.g. "2048" for a 2048-byte file.
        metaData.setCustomMetadata("size", videoBytes.length + "");
        metaData.setCustomMetadata("videoResponseId", videoRefId);

        // Captures the receiver now, because by the time these listeners fire, startQueuedUpload
        // may have overwritten the field with the next entry's receiver.
        final ResultReceiver receiver = resultReceiver;
        uploadTask = storageRef.putBytes(videoBytes, metaData.build());
            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(@NonNull UploadTask.TaskSnapshot taskSnapshot) {
                    // Progress reuses the id's hash code, so it replaces the notification that
                    // onStartCommand showed for this upload.
                    showProgressNotification(videoRefId.hashCode(),"Uploading Video",taskSnapshot.getBytesTransferred(), taskSnapshot.getTotalByteCount());
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            e.printStackTrace();
                            sendFailureResult(videoRefId, receiver);
                            notifyFinished(videoRefId,false);
                        }
                    })
                    .onSuccessTask(new SuccessContinuation<UploadTask.TaskSnapshot, Uri>() {
                        @NonNull
                        @Override
                        public Task<Uri> then(UploadTask.TaskSnapshot taskSnapshot) {
                            return storageRef.getDownloadUrl();
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri downloadUrl) {
                            notifyFinished(videoRefId,true);
                                    sendResult(downloadUrl.toString(),
                                            videoRefId, receiver);
                            }
                    });
        return uploadTask;
    }

    /**
     * Sends result code 0, just as sendFailureResult does; receivers tell the two apart by the
     * videoUrl and failed keys.
     */
    private void sendResult(String videoUrl, String videoRefId, ResultReceiver resultReceiver) {
        Bundle bundle = new Bundle();
        bundle.putString("videoUrl", videoUrl);
        bundle.putString("videoResponseId", videoRefId);
        if (resultReceiver != null)
            resultReceiver.send(0, bundle);
    }

    /**
     * Deletes the camera original only when the video came from the camera, and always deletes the
     * compressed copy. Each deletion is followed by a media scan broadcast for that path.
     */
    private void scanMediaFiles(final String videoPath, String actualVideoPath, boolean
            isVideoFromCamera) {
        if (isVideoFromCamera &&
                actualVideoPath != null && !actualVideoPath.isEmpty()) {
            ImageFileUtils.deleteFilesQuietly(new File(actualVideoPath));
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(actualVideoPath);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        }
        if (videoPath != null && !videoPath.isEmpty()) {
            ImageFileUtils.deleteFilesQuietly(new File(videoPath));
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(videoPath);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
        }
    }

    private void notifyFinished(String videoRefId,boolean isSuccessful){
        showUploadResult(videoRefId,isSuccessful,"");
    }

    /**
     * An empty message selects a default success or failure text; the too-large path passes its
     * own text.
     */
    private void showUploadResult(String videoRefId,boolean isSuccessful,String message){
        cancelNotification();
        if (message.isEmpty()) {
            if (isSuccessful)
                message = "Successfully uploaded";
            else
                message = "Failed to upload";
        }

        showResultNotification(videoRefId.hashCode(),message,isSuccessful);

        // stopForeground(false) leaves the result notification visible. On the too-large path this
        // runs before the entry is dequeued, so the queue is not empty there.
        if (uploadQueue.size()==0){
            stopForeground(false);
        }
    }
    /**
     * Failure bundles carry the id and a failed flag but no URL.
     */
    private void sendFailureResult(String videoResponseId, ResultReceiver resultReceiver) {
        Bundle bundle = new Bundle();
        bundle.putString("videoResponseId", videoResponseId);
        bundle.putBoolean("failed", true);
        if (resultReceiver != null)
            resultReceiver.send(0, bundle);
    }

}
