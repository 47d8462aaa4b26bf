// Stand-in for com.google.firebase.storage.FirebaseStorage (Firebase Storage, not served by the
// registry): buckets are folders under the app's files dir (files/firebase-storage/BUCKET);
// nothing is sent over the network.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private final FirebaseApp app;
    private final String bucket;

    private FirebaseStorage(FirebaseApp app, String bucket) {
        this.app = app;
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    /**
     * Builds a new FirebaseStorage on each call, unlike Firebase, which hands back the same
     * instance for the same app and bucket.
     */
    public static FirebaseStorage getInstance(FirebaseApp app) {
        return new FirebaseStorage(app, app.getOptions().getStorageBucket());
    }

    public static FirebaseStorage getInstance(FirebaseApp app, String url) {
        Uri uri = Uri.parse(url);
        if (!"gs".equals(uri.getScheme())) {
            throw new IllegalArgumentException("Please use a gs:// URL for your bucket.");
        }
        return new FirebaseStorage(app, uri.getAuthority());
    }

    public FirebaseApp getApp() {
        return app;
    }

    File root(String bucketName) {
        return new File(new File(app.getApplicationContext().getFilesDir(), "firebase-storage"),
                bucketName == null ? "default" : bucketName);
    }

    public StorageReference getReference() {
        if (bucket == null || bucket.isEmpty()) {
            throw new IllegalStateException("FirebaseApp has no storage bucket.");
        }
        return new StorageReference(this, bucket, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        if (!"gs".equals(uri.getScheme()) || uri.getAuthority() == null) {
            throw new IllegalArgumentException("Firebase Storage URLs must point to an object in "
                    + "your Storage Bucket: " + fullUrl);
        }
        StorageReference root = new StorageReference(this, uri.getAuthority(), "");
        return uri.getPath() == null ? root : root.child(uri.getPath());
    }
}
