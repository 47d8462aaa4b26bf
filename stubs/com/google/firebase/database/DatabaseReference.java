// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not
// served by the registry): a location in the in-process database; writes apply at once and their
// tasks and completion listeners complete on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, Collections.unmodifiableList(path));
    }

    public FirebaseDatabase getDatabase() {
        return database;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(database, path.subList(0,
                path.size() - 1));
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(database, Collections.emptyList());
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        return new DatabaseReference(database, Path.append(path, Path.parse(pathString)));
    }

    public DatabaseReference push() {
        return child(database.repo.nextPushId());
    }

    public Task<Void> setValue(Object value) {
        return write(Collections.singletonMap(path, value), null);
    }

    public void setValue(Object value, CompletionListener listener) {
        write(Collections.singletonMap(path, value), listener);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        return write(updates(update), null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        write(updates(update), listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public void removeValue(CompletionListener listener) {
        setValue(null, listener);
    }

    private Map<List<String>, Object> updates(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.put(Path.append(path, Path.parse(e.getKey())), e.getValue());
        }
        return writes;
    }

    private Task<Void> write(Map<List<String>, Object> writes, CompletionListener listener) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        try {
            database.repo.write(writes);
        } catch (DatabaseException e) {
            // With a listener, a DatabaseException from the write reaches the listener and the
            // task instead of being thrown, whereas Firebase throws an invalid value from the call
            // itself either way.
            if (listener == null) {
                throw e;
            }
            Repo.post(() -> listener.onComplete(DatabaseError.fromException(e), this));
            source.setException(e);
            return source.getTask();
        }
        Repo.post(() -> {
            source.setResult(null);
            if (listener != null) {
                listener.onComplete(null, this);
            }
        });
        return source.getTask();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(database.url);
        for (String key : path) {
            sb.append('/').append(android.net.Uri.encode(key));
        }
        return sb.toString();
    }
}
