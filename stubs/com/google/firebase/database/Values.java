// Part of the stand-in for Firebase Realtime Database (not served by the registry): converts
// between the caller's objects, the stored tree (maps of String keys to String, Long, Double,
// Boolean and maps) and JSON. Beans go through Gson (fields by name); server timestamps are
// resolved on write; maps whose keys are 0..n read back as lists, numbers as Long or Double.
package com.google.firebase.database;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.ToNumberPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Values {
    /** Whole-number fields take a stored fraction cut to its whole part, as the database does. */
    private static final TypeAdapter<Number> WHOLE = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String s = in.nextString();
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                return (long) Double.parseDouble(s);
            }
        }
    };

    static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeSpecialFloatingPointValues()
            .registerTypeAdapter(long.class, WHOLE)
            .registerTypeAdapter(Long.class, WHOLE)
            .registerTypeAdapter(int.class, intAdapter())
            .registerTypeAdapter(Integer.class, intAdapter())
            .registerTypeAdapterFactory(plainMaps())
            .registerTypeAdapterFactory(lazy())
            .create();

    /**
     * A field's type is looked at only when the data names the field, as the database's mapper
     * does: a bean may hold fields (a Context, a listener) that no stored value maps to.
     */
    private static TypeAdapterFactory lazy() {
        return new TypeAdapterFactory() {
            @Override
            public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
                final TypeAdapterFactory self = this;
                return new TypeAdapter<T>() {
                    private TypeAdapter<T> delegate;

                    private TypeAdapter<T> delegate() {
                        return delegate != null ? delegate : (delegate = gson.getDelegateAdapter(self, type));
                    }

                    @Override
                    public void write(JsonWriter out, T value) throws IOException {
                        delegate().write(out, value);
                    }

                    @Override
                    public T read(JsonReader in) throws IOException {
                        return delegate().read(in);
                    }
                };
            }
        };
    }

    /** A bean's map field of Object values holds nested nodes as HashMap/ArrayList, as getValue() gives them. */
    private static TypeAdapterFactory plainMaps() {
        return new TypeAdapterFactory() {
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                if (!(type.getType() instanceof ParameterizedType)
                        || !type.getRawType().isAssignableFrom(HashMap.class)
                        || ((ParameterizedType) type.getType()).getActualTypeArguments()[1] != Object.class) {
                    return null;
                }
                final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
                return new TypeAdapter<T>() {
                    @Override
                    public void write(JsonWriter out, T value) throws IOException {
                        delegate.write(out, value);
                    }

                    @Override
                    @SuppressWarnings("unchecked")
                    public T read(JsonReader in) throws IOException {
                        JsonElement e = JsonParser.parseReader(in);
                        if (!e.isJsonObject()) {
                            return delegate.fromJsonTree(e);
                        }
                        HashMap<String, Object> out = new HashMap<>();
                        for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                            out.put(entry.getKey(), toPlain(Values.fromJson(entry.getValue(), 0)));
                        }
                        return (T) out;
                    }
                };
            }
        };
    }

    /** Maps a field that a class declares again over its superclass's once, as the subclass's. */
    static Gson gsonFor(final Class<?> raw) {
        // Gson maps every non-static, non-transient field by its declared name, private ones
        // included, and ignores getters, setters and the database's @Exclude and @PropertyName.
        // The real mapper goes by public fields and getter/setter names, honours those
        // annotations, and throws for a class without a no-argument constructor, which Gson
        // instantiates anyway.
        return GSON.newBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                for (Class<?> c = raw; c != null && c != f.getDeclaringClass()
                        && f.getDeclaringClass().isAssignableFrom(raw); c = c.getSuperclass()) {
                    for (java.lang.reflect.Field own : c.getDeclaredFields()) {
                        if (own.getName().equals(f.getName())) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> c) {
                return false;
            }
        }).create();
    }

    private static TypeAdapter<Integer> intAdapter() {
        return new TypeAdapter<Integer>() {
            @Override
            public void write(JsonWriter out, Integer value) throws IOException {
                out.value(value);
            }

            @Override
            public Integer read(JsonReader in) throws IOException {
                // A stored value beyond the int range wraps here, so 3000000000 gives -1294967296,
                // whereas the real mapper throws a DatabaseException for a value outside the
                // 32-bit range.
                Number n = WHOLE.read(in);
                return n == null ? null : n.intValue();
            }
        };
    }

    private Values() {
    }

    /** The caller's value as a stored tree; null (or an empty map) means "no value". */
    static Object toTree(Object o, long now) {
        if (o == null || o instanceof String || o instanceof Boolean) {
            return o;
        }
        // Any Number is accepted here and stored as a Long or Double. The real mapper takes only
        // Integer, Long, Float and Double and throws for other number types such as BigDecimal.
        if (o instanceof Number) {
            return normalizeNumber((Number) o);
        }
        // A Character becomes a one-letter String here, whereas the real mapper throws and tells
        // the caller to use Strings.
        if (o instanceof Character || o instanceof Enum) {
            return o instanceof Enum ? ((Enum<?>) o).name() : o.toString();
        }
        if (o instanceof Map) {
            Map<?, ?> in = (Map<?, ?>) o;
            if (in.size() == 1 && "timestamp".equals(in.get(".sv"))) {
                return now;
            }
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : in.entrySet()) {
                // Keys of any type are turned into Strings with String.valueOf here, whereas the
                // real mapper throws for a map whose keys are not Strings.
                String key = String.valueOf(e.getKey());
                Path.validateKey(key);
                Object v = toTree(e.getValue(), now);
                if (v != null) {
                    out.put(key, v);
                }
            }
            return out.isEmpty() ? null : out;
        }
        // Any Collection and any array are stored here as index-keyed nodes, whereas the real
        // mapper stores only Lists and throws for arrays and for other collections such as Sets.
        if (o instanceof Collection || o.getClass().isArray()) {
            Map<String, Object> out = new LinkedHashMap<>();
            int i = 0;
            if (o instanceof Collection) {
                for (Object item : (Collection<?>) o) {
                    Object v = toTree(item, now);
                    if (v != null) {
                        out.put(Integer.toString(i), v);
                    }
                    i++;
                }
            } else {
                for (int n = Array.getLength(o); i < n; i++) {
                    Object v = toTree(Array.get(o, i), now);
                    if (v != null) {
                        out.put(Integer.toString(i), v);
                    }
                }
            }
            return out.isEmpty() ? null : out;
        }
        if (o instanceof JsonElement) {
            return fromJson((JsonElement) o, now);
        }
        return fromJson(gsonFor(o.getClass()).toJsonTree(o), now);
    }

    private static Object normalizeNumber(Number n) {
        if (n instanceof Double || n instanceof Float || n instanceof java.math.BigDecimal) {
            double d = n.doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.0e15) {
                return (long) d;
            }
            return d;
        }
        return n.longValue();
    }

    static Object fromJson(JsonElement e, long now) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isString()) {
                return p.getAsString();
            }
            String s = p.getAsString();
            if (s.contains(".") || s.contains("e") || s.contains("E") || s.contains("N")
                    || s.contains("I")) {
                return normalizeNumber(p.getAsDouble());
            }
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException big) {
                return p.getAsDouble();
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                Object v = fromJson(a.get(i), now);
                if (v != null) {
                    out.put(Integer.toString(i), v);
                }
            }
        } else {
            JsonObject obj = e.getAsJsonObject();
            if (obj.size() == 1 && obj.has(".sv") && obj.get(".sv").isJsonPrimitive()
                    && "timestamp".equals(obj.get(".sv").getAsString())) {
                return now;
            }
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                Object v = fromJson(entry.getValue(), now);
                if (v != null) {
                    out.put(entry.getKey(), v);
                }
            }
        }
        return out.isEmpty() ? null : out;
    }

    /** True when a map's keys are 0..n-ish, as the database reads such a node back as a list. */
    static boolean isArrayLike(Map<String, Object> map) {
        int max = -1;
        for (String key : map.keySet()) {
            if (key.isEmpty() || key.length() > 9 || (key.length() > 1 && key.charAt(0) == '0')) {
                return false;
            }
            for (int i = 0; i < key.length(); i++) {
                if (!Character.isDigit(key.charAt(i))) {
                    return false;
                }
            }
            max = Math.max(max, Integer.parseInt(key));
        }
        return max >= 0 && max < 2 * map.size();
    }

    static JsonElement toJson(Object tree) {
        if (tree == null) {
            return JsonNull.INSTANCE;
        }
        if (tree instanceof String) {
            return new JsonPrimitive((String) tree);
        }
        if (tree instanceof Boolean) {
            return new JsonPrimitive((Boolean) tree);
        }
        if (tree instanceof Number) {
            return new JsonPrimitive((Number) tree);
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) tree;
        if (isArrayLike(map)) {
            JsonArray a = new JsonArray();
            for (Object v : toList(map)) {
                a.add(toJson(v));
            }
            return a;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            o.add(e.getKey(), toJson(e.getValue()));
        }
        return o;
    }

    private static List<Object> toList(Map<String, Object> map) {
        int max = -1;
        for (String key : map.keySet()) {
            max = Math.max(max, Integer.parseInt(key));
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i <= max; i++) {
            list.add(map.get(Integer.toString(i)));
        }
        return list;
    }

    /** The plain value that DataSnapshot.getValue() gives: HashMap, ArrayList, Long, Double... */
    static Object toPlain(Object tree) {
        if (!(tree instanceof Map)) {
            return tree;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) tree;
        if (isArrayLike(map)) {
            List<Object> list = toList(map);
            for (int i = 0; i < list.size(); i++) {
                list.set(i, toPlain(list.get(i)));
            }
            return list;
        }
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), toPlain(e.getValue()));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object tree, Type type) {
        if (tree == null) {
            return null;
        }
        Class<?> raw = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType
                        ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (raw == Object.class) {
            return (T) toPlain(tree);
        }
        if (raw == String.class && !(tree instanceof String)) {
            if (tree instanceof Map) {
                throw new DatabaseException("Failed to convert value of type "
                        + "java.util.HashMap to String");
            }
            throw new DatabaseException("Failed to convert value of type "
                    + tree.getClass().getName() + " to String");
        }
        if ((raw == Map.class || raw == HashMap.class) && type instanceof Class) {
            Object plain = toPlain(tree);
            if (plain instanceof Map) {
                return (T) plain;
            }
        }
        if ((raw == List.class || raw == ArrayList.class) && type instanceof Class) {
            Object plain = toPlain(tree);
            if (plain instanceof List) {
                return (T) plain;
            }
            // A node whose keys do not read back as a list becomes a List of its values in HashMap
            // order here, whereas the real mapper throws because it expected a List.
            if (plain instanceof Map) {
                return (T) new ArrayList<>(((Map<?, ?>) plain).values());
            }
        }
        try {
            return gsonFor(raw).fromJson(toJson(tree), type);
        } catch (RuntimeException e) {
            throw new DatabaseException("Failed to convert value to " + type.getTypeName(), e);
        }
    }

    static Object deepCopy(Object tree) {
        if (!(tree instanceof Map)) {
            return tree;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) tree;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> e = it.next();
            out.put(e.getKey(), deepCopy(e.getValue()));
        }
        return out;
    }
}
