// Part of the stand-in for Firebase Realtime Database (not served by the registry): one database
// (one URL) held in the process as a tree of maps and persisted as JSON under the app's files dir.
// Writes apply at once; listeners hear of changes on the main looper, as with the real client.
// After each write the ServerFunctions do the backend's part for request nodes.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

final class Repo {
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    final String url;
    private final File file;
    private Object root;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long lastPushTime;
    private final int[] lastRandom = new int[12];

    Repo(Context context, String url) {
        this.url = url;
        File dir = new File(context.getFilesDir(), "firebase-database");
        this.file = new File(dir, url.replaceAll("[^A-Za-z0-9._-]", "_") + ".json");
        this.root = load();
    }

    private Object load() {
        if (!file.exists()) {
            return null;
        }
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return Values.fromJson(JsonParser.parseReader(r), System.currentTimeMillis());
        } catch (Exception e) {
            throw new DatabaseException("Cannot read " + file, e);
        }
    }

    private void save() {
        file.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            Values.GSON.toJson(Values.toJson(root), w);
        } catch (Exception e) {
            throw new DatabaseException("Cannot write " + file, e);
        }
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return Values.deepCopy(node);
    }

    /** Writes each (path, value) pair; values are caller objects, converted here. */
    void write(Map<List<String>, Object> writes) {
        long now = System.currentTimeMillis();
        synchronized (this) {
            for (Map.Entry<List<String>, Object> e : writes.entrySet()) {
                root = setIn(root, e.getKey(), 0, Values.toTree(e.getValue(), now));
            }
            // Every write rewrites the whole tree to the file, on the calling thread and while
            // holding the lock. The real client keeps data in memory and caches it on disk only
            // when persistence is enabled, which it is not by default.
            save();
        }
        for (Registration r : registrations) {
            for (List<String> path : writes.keySet()) {
                if (Path.related(r.query.path, path)) {
                    r.refresh();
                    break;
                }
            }
        }
        for (Map.Entry<List<String>, Object> e : writes.entrySet()) {
            List<String> path = e.getKey();
            post(() -> ServerFunctions.onWrite(this, path));
        }
    }

    void set(List<String> path, Object value) {
        Map<List<String>, Object> one = new LinkedHashMap<>();
        one.put(path, value);
        write(one);
    }

    @SuppressWarnings("unchecked")
    private static Object setIn(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node
                : new LinkedHashMap<>();
        Object child = setIn(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = random.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandom[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(id);
    }

    // ---- listeners

    void addValueListener(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener, null, once);
        if (!once) {
            registrations.add(r);
        }
        r.refresh();
    }

    void addChildListener(Query query, ChildEventListener listener) {
        Registration r = new Registration(query, null, listener, false);
        registrations.add(r);
        r.refresh();
    }

    void remove(Query query, Object listener) {
        for (Registration r : registrations) {
            if ((r.valueListener == listener || r.childListener == listener)
                    && r.query.path.equals(query.path)) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private final class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        volatile boolean active = true;
        private boolean delivered;
        private Object lastValue;
        private Map<String, Object> lastChildren = new LinkedHashMap<>();

        Registration(Query query, ValueEventListener v, ChildEventListener c, boolean once) {
            this.query = query;
            this.valueListener = v;
            this.childListener = c;
            this.once = once;
        }

        synchronized void refresh() {
            Object value = query.view(get(query.path));
            if (valueListener != null) {
                if (delivered && Objects.equals(value, lastValue)) {
                    return;
                }
                delivered = true;
                lastValue = value;
                DataSnapshot snapshot = new DataSnapshot(query.getRef(), value);
                post(() -> {
                    if (active) {
                        if (once) {
                            active = false;
                        }
                        valueListener.onDataChange(snapshot);
                    }
                });
                return;
            }
            // The child side compares the new children with lastChildren and raises only removed,
            // added and changed events. The real client also raises onChildMoved when a child's
            // place in an ordered query changes, and nothing here calls onCancelled, which the
            // real client raises when a read is denied.
            Map<String, Object> now = new LinkedHashMap<>();
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    now.put((String) e.getKey(), e.getValue());
                }
            }
            List<Runnable> events = new ArrayList<>();
            for (Map.Entry<String, Object> old : lastChildren.entrySet()) {
                if (!now.containsKey(old.getKey())) {
                    DataSnapshot s = new DataSnapshot(query.getRef().child(old.getKey()),
                            old.getValue());
                    events.add(() -> childListener.onChildRemoved(s));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                DataSnapshot s = new DataSnapshot(query.getRef().child(e.getKey()), e.getValue());
                String prev = previous;
                if (!lastChildren.containsKey(e.getKey())) {
                    events.add(() -> childListener.onChildAdded(s, prev));
                } else if (!Objects.equals(lastChildren.get(e.getKey()), e.getValue())) {
                    events.add(() -> childListener.onChildChanged(s, prev));
                }
                previous = e.getKey();
            }
            lastChildren = now;
            for (Runnable event : events) {
                post(() -> {
                    if (active) {
                        event.run();
                    }
                });
            }
        }
    }
}
