// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not
// served by the registry): one in-process database per URL, persisted under the app's files dir.
// Nothing is sent over the network; the URL only names the database.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FirebaseDatabase {
    private static final Map<FirebaseApp, Map<String, FirebaseDatabase>> INSTANCES =
            new WeakHashMap<>();

    final String url;
    final Repo repo;
    private final FirebaseApp app;

    private FirebaseDatabase(FirebaseApp app, String url) {
        this.app = app;
        this.url = url;
        this.repo = new Repo(app.getApplicationContext(), url);
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseDatabase getInstance(String url) {
        return getInstance(FirebaseApp.getInstance(), url);
    }

    public static FirebaseDatabase getInstance(FirebaseApp app) {
        String url = app.getOptions().getDatabaseUrl();
        if (url == null || url.isEmpty()) {
            String project = app.getOptions().getProjectId();
            if (project == null) {
                throw new DatabaseException("Failed to get FirebaseDatabase instance: Specify "
                        + "DatabaseURL within FirebaseApp or from your getInstance() call.");
            }
            url = "https://" + project + "-default-rtdb.firebaseio.com";
        }
        return getInstance(app, url);
    }

    public static FirebaseDatabase getInstance(FirebaseApp app, String url) {
        if (url == null || !url.contains("://")) {
            throw new DatabaseException("Invalid Firebase Database url: " + url);
        }
        android.net.Uri uri = android.net.Uri.parse(url);
        String base = uri.getScheme() + "://" + uri.getAuthority();
        synchronized (INSTANCES) {
            Map<String, FirebaseDatabase> ofApp = INSTANCES.get(app);
            // FirebaseApp equals by name: a re-initialized app of that name gets new databases, in
            // an entry put anew, as put() would keep the stale app as the weak key and the entry
            // would go at its collection
            if (ofApp == null || (!ofApp.isEmpty() && ofApp.values().iterator().next().app != app)) {
                INSTANCES.remove(app);
                ofApp = new HashMap<>();
                INSTANCES.put(app, ofApp);
            }
            return ofApp.computeIfAbsent(base, b -> new FirebaseDatabase(app, b));
        }
    }

    public FirebaseApp getApp() {
        return app;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    public DatabaseReference getReferenceFromUrl(String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        if (!this.url.equals(uri.getScheme() + "://" + uri.getAuthority())) {
            throw new DatabaseException("Invalid URL (" + url + ") passed to getReference(). "
                    + "URL was expected to match configured Database URL: " + this.url);
        }
        String path = uri.getPath();
        return path == null ? getReference() : getReference().child(path);
    }

    public void setPersistenceEnabled(boolean isEnabled) {
        // the database always persists under the app's files dir
    }
}
