// Stand-in for com.google.firebase.storage.StorageReference (Firebase Storage, not served by the
// registry): a file at PATH in BUCKET, stored under the app's files dir
// (files/firebase-storage/BUCKET/PATH); download URLs are file:// URIs.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String bucket;
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    File file() {
        return new File(storage.root(bucket), path);
    }

    public FirebaseStorage getStorage() {
        return storage;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public StorageReference getParent() {
        if (path.isEmpty()) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        return new StorageReference(storage, bucket, slash < 0 ? "" : path.substring(0, slash));
    }

    public StorageReference getRoot() {
        return new StorageReference(storage, bucket, "");
    }

    public StorageReference child(String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            if (part.equals("..") || part.equals(".")) {
                throw new IllegalArgumentException("Invalid path segment: " + part);
            }
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part);
        }
        return new StorageReference(storage, bucket, sb.toString());
    }

    public UploadTask putBytes(byte[] bytes) {
        return putBytes(bytes, null);
    }

    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        return new UploadTask(this, metadata, new ByteArrayInputStream(bytes), bytes.length);
    }

    public UploadTask putStream(InputStream stream) {
        return putStream(stream, null);
    }

    public UploadTask putStream(InputStream stream, StorageMetadata metadata) {
        return new UploadTask(this, metadata, stream, -1);
    }

    public UploadTask putFile(Uri uri) {
        return putFile(uri, null);
    }

    /**
     * An unreadable Uri throws IllegalArgumentException at this call, whereas Firebase reports
     * such a failure through the returned UploadTask.
     */
    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        try {
            InputStream in = storage.getApp().getApplicationContext().getContentResolver()
                    .openInputStream(uri);
            long size = "file".equals(uri.getScheme()) ? new File(uri.getPath()).length() : -1;
            return new UploadTask(this, metadata, in, size);
        } catch (FileNotFoundException e) {
            throw new IllegalArgumentException("Cannot read " + uri, e);
        }
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            return Tasks.forException(new StorageException(
                    StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location."));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
