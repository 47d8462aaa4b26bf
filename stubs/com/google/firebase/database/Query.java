// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database, not served by the
// registry): a location with an ordering (child, key or value), range filters and limits,
// evaluated over the in-process database; listeners on it hear of changes in its view.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    private static final int ORDER_DEFAULT = 0;
    private static final int ORDER_KEY = 1;
    private static final int ORDER_VALUE = 2;
    private static final int ORDER_CHILD = 3;

    final FirebaseDatabase database;
    final List<String> path;
    private int order = ORDER_DEFAULT;
    private List<String> orderChild;
    private boolean hasStart;
    private boolean startExclusive;
    private Object startValue;
    private String startKey;
    private boolean hasEnd;
    private Object endValue;
    private String endKey;
    private int limitFirst = -1;
    private int limitLast = -1;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(database, path);
        q.order = order;
        q.orderChild = orderChild;
        q.hasStart = hasStart;
        q.startExclusive = startExclusive;
        q.startValue = startValue;
        q.startKey = startKey;
        q.hasEnd = hasEnd;
        q.endValue = endValue;
        q.endKey = endKey;
        q.limitFirst = limitFirst;
        q.limitLast = limitLast;
        return q;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public void keepSynced(boolean keepSynced) {
        // every location is held in the process
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.repo.addValueListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.repo.addValueListener(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.repo.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.repo.remove(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.repo.remove(this, listener);
    }

    /**
     * The task is already complete on return, with the value read from the in-process tree,
     * whereas Firebase's get() completes asynchronously.
     */
    public Task<DataSnapshot> get() {
        TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
        source.setResult(new DataSnapshot(getRef(), view(database.repo.get(path))));
        return source.getTask();
    }

    /**
     * A later orderByChild, orderByKey or orderByValue call here replaces the earlier ordering,
     * whereas Firebase throws IllegalArgumentException when a query gets a second orderBy call.
     */
    public Query orderByChild(String childPath) {
        Query q = copy();
        q.order = ORDER_CHILD;
        q.orderChild = Path.parse(childPath);
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.order = ORDER_KEY;
        return q;
    }

    public Query orderByValue() {
        Query q = copy();
        q.order = ORDER_VALUE;
        return q;
    }

    public Query startAt(String value) {
        return start(value, null);
    }

    public Query startAt(double value) {
        return start(value, null);
    }

    public Query startAt(boolean value) {
        return start(value, null);
    }

    public Query startAt(String value, String key) {
        return start(value, key);
    }

    public Query startAt(double value, String key) {
        return start(value, key);
    }

    /** Children after the value (after the key too, with orderByKey). */
    public Query startAfter(String value) {
        Query q = start(value, null);
        q.startExclusive = true;
        return q;
    }

    public Query startAfter(double value) {
        Query q = start(value, null);
        q.startExclusive = true;
        return q;
    }

    public Query endAt(String value) {
        return end(value, null);
    }

    public Query endAt(double value) {
        return end(value, null);
    }

    public Query endAt(boolean value) {
        return end(value, null);
    }

    public Query endAt(String value, String key) {
        return end(value, key);
    }

    public Query endAt(double value, String key) {
        return end(value, key);
    }

    public Query equalTo(String value) {
        return start(value, null).end(value, null);
    }

    public Query equalTo(double value) {
        return start(value, null).end(value, null);
    }

    public Query equalTo(boolean value) {
        return start(value, null).end(value, null);
    }

    public Query equalTo(String value, String key) {
        return start(value, key).end(value, key);
    }

    /**
     * Any int is accepted here: a negative limit is ignored, and both limits may be set and
     * applied in view(), first then last. Firebase throws IllegalArgumentException for a limit
     * below one and for a second limit on one query.
     */
    public Query limitToFirst(int limit) {
        Query q = copy();
        q.limitFirst = limit;
        return q;
    }

    public Query limitToLast(int limit) {
        Query q = copy();
        q.limitLast = limit;
        return q;
    }

    private Query start(Object value, String key) {
        if (hasStart) {
            throw new IllegalArgumentException("Can't call startAt(), startAfter(), or equalTo() multiple times");
        }
        Query q = copy();
        q.hasStart = true;
        q.startExclusive = false;
        q.startValue = value instanceof Double ? Values.toTree(value, 0) : value;
        q.startKey = key;
        return q;
    }

    private Query end(Object value, String key) {
        if (hasEnd) {
            throw new IllegalArgumentException("Can't call endAt() or equalTo() multiple times");
        }
        Query q = copy();
        q.hasEnd = true;
        q.endValue = value instanceof Double ? Values.toTree(value, 0) : value;
        q.endKey = key;
        return q;
    }

    /** The node at this location as this query sees it: children filtered and in order. */
    Object view(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            entries.add(new java.util.AbstractMap.SimpleEntry<>((String) e.getKey(),
                    e.getValue()));
        }
        entries.sort((a, b) -> compare(a.getKey(), a.getValue(), b.getKey(), b.getValue()));
        List<Map.Entry<String, Object>> kept = new ArrayList<>();
        for (Map.Entry<String, Object> e : entries) {
            Object ordering = orderingValue(e.getKey(), e.getValue());
            int fromStart = hasStart ? compareBound(ordering, e.getKey(), startValue, startKey) : 1;
            if (fromStart < 0 || (fromStart == 0 && startExclusive)) {
                continue;
            }
            if (hasEnd && compareBound(ordering, e.getKey(), endValue, endKey) > 0) {
                continue;
            }
            kept.add(e);
        }
        if (limitFirst >= 0 && kept.size() > limitFirst) {
            kept = kept.subList(0, limitFirst);
        }
        if (limitLast >= 0 && kept.size() > limitLast) {
            kept = kept.subList(kept.size() - limitLast, kept.size());
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : kept) {
            out.put(e.getKey(), e.getValue());
        }
        return out.isEmpty() ? null : out;
    }

    private Object orderingValue(String key, Object value) {
        switch (order) {
            case ORDER_KEY:
                return key;
            case ORDER_VALUE:
                return value instanceof Map ? null : value;
            case ORDER_CHILD:
                Object v = value;
                for (String k : orderChild) {
                    v = v instanceof Map ? ((Map<?, ?>) v).get(k) : null;
                }
                return v instanceof Map ? null : v;
            default:
                return null;
        }
    }

    private int compare(String keyA, Object a, String keyB, Object b) {
        if (order == ORDER_KEY || order == ORDER_DEFAULT) {
            return compareKeys(keyA, keyB);
        }
        int c = compareValues(orderingValue(keyA, a), orderingValue(keyB, b));
        return c != 0 ? c : compareKeys(keyA, keyB);
    }

    private int compareBound(Object ordering, String key, Object bound, String boundKey) {
        // With no orderBy call, bounds are compared with child keys as under orderByKey, whereas
        // Firebase bounds priorities by default. With orderByKey, a number or boolean bound
        // becomes a string and a key argument is ignored, where Firebase throws
        // IllegalArgumentException.
        if (order == ORDER_KEY || order == ORDER_DEFAULT) {
            return compareKeys(key, String.valueOf(bound));
        }
        int c = compareValues(ordering, bound);
        if (c != 0 || boundKey == null) {
            return c;
        }
        return compareKeys(key, boundKey);
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 2 : 1;
        }
        if (v instanceof Number) {
            return 3;
        }
        if (v instanceof String) {
            return 4;
        }
        return 5;
    }

    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (ra == 3) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (ra == 4) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    static int compareKeys(String a, String b) {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null) {
            return Integer.compare(ia, ib);
        }
        if (ia != null) {
            return -1;
        }
        if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        if (key.isEmpty() || key.length() > 10 || (key.length() > 1 && key.charAt(0) == '0')) {
            return null;
        }
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Query && o.getClass() == getClass()
                && ((Query) o).database == database && ((Query) o).path.equals(path)
                && ((Query) o).order == order && Objects.equals(((Query) o).orderChild, orderChild)
                && ((Query) o).limitFirst == limitFirst && ((Query) o).limitLast == limitLast
                && Objects.equals(((Query) o).startValue, startValue)
                && Objects.equals(((Query) o).endValue, endValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(database.url, path, order, limitFirst, limitLast);
    }
}
