package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Cloud Firestore: an in-memory document store, one per process, behind
 * getInstance(). Collections hold documents (field -> value maps) by id; reads, writes and queries
 * answer with real completed Tasks, whose listeners (added without an executor) run on the main
 * looper.
 *
 * Stored values are copies. Integer, Long, Short and Byte become Long; Float and Double become
 * Double; String, Boolean and null stay; maps and lists are copied the same way. Other types are
 * refused with IllegalArgumentException, as Firestore refuses them.
 *
 * loadSeed(Reader) and reset() are the stand-in's own (Firestore has no such members): the start
 * fills the store from a JSON seed, tests empty it.
 *
 * disableNetwork() takes the client offline until enableNetwork() or reset(): the stand-in keeps
 * no offline cache or write queue, so every read and write then fails with UNAVAILABLE.
 */
public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();

    // collection -> document id -> fields; the TreeMap keeps documents in id order
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();

    private boolean networkEnabled = true;

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * The stand-in's own: adds the documents of a JSON seed
     * { "collection": { "docId": { "field": value, ... }, ... }, ... },
     * each replacing a document with the same id. A number written without "." or an exponent
     * becomes a Long, any other number a Double.
     */
    @SuppressWarnings("unchecked")
    public static void loadSeed(Reader json) {
        JsonElement root = new JsonParser().parse(json);
        for (Map.Entry<String, JsonElement> collection : root.getAsJsonObject().entrySet()) {
            for (Map.Entry<String, JsonElement> document : collection.getValue().getAsJsonObject().entrySet()) {
                instance.write(collection.getKey(), document.getKey(),
                        (Map<String, Object>) fromJson(document.getValue()));
            }
        }
    }

    /** The stand-in's own: empties the store and brings the client back online. */
    public static void reset() {
        synchronized (instance) {
            instance.collections.clear();
            instance.networkEnabled = true;
        }
    }

    public synchronized Task<Void> disableNetwork() {
        networkEnabled = false;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> enableNetwork() {
        networkEnabled = true;
        return Tasks.forResult(null);
    }

    /** A failed Task while the client is offline, else null. */
    synchronized <T> Task<T> offline() {
        return networkEnabled ? null
                : Tasks.<T>forException(new FirebaseFirestoreException("UNAVAILABLE: The client is offline."));
    }

    /** A copy of the document's fields, or null when there is no such document. */
    synchronized Map<String, Object> read(String collection, String id) {
        TreeMap<String, Map<String, Object>> documents = collections.get(collection);
        Map<String, Object> data = documents == null ? null : documents.get(id);
        return data == null ? null : copyMap(data);
    }

    /** Snapshots of every document of the collection, in id order. */
    synchronized List<DocumentSnapshot> readAll(String collection) {
        List<DocumentSnapshot> result = new ArrayList<>();
        TreeMap<String, Map<String, Object>> documents = collections.get(collection);
        if (documents != null) {
            for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
                result.add(new DocumentSnapshot(document.getKey(), copyMap(document.getValue())));
            }
        }
        return result;
    }

    synchronized void write(String collection, String id, Map<String, Object> data) {
        Map<String, Object> copy = copyMap(data);
        TreeMap<String, Map<String, Object>> documents = collections.get(collection);
        if (documents == null) {
            documents = new TreeMap<>();
            collections.put(collection, documents);
        }
        documents.put(id, copy);
    }

    /** Sets the given fields (FieldValue.delete() removes one); the document must exist. */
    synchronized void update(String collection, String id, Map<String, Object> changes)
            throws FirebaseFirestoreException {
        TreeMap<String, Map<String, Object>> documents = collections.get(collection);
        Map<String, Object> data = documents == null ? null : documents.get(id);
        if (data == null) {
            throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + collection + "/" + id);
        }
        Map<String, Object> updated = new HashMap<>(data);
        for (Map.Entry<String, Object> change : changes.entrySet()) {
            if (change.getValue() == FieldValue.delete()) {
                updated.remove(change.getKey());
            } else {
                updated.put(change.getKey(), copy(change.getValue()));
            }
        }
        documents.put(id, updated);
    }

    static Map<String, Object> copyMap(Map<?, ?> map) {
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            if (!(entry.getKey() instanceof String)) {
                throw new IllegalArgumentException("Field names must be strings: " + entry.getKey());
            }
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /** The value as the store keeps it (see the top comment). */
    static Object copy(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            return copyMap((Map<?, ?>) value);
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) {
                copy.add(copy(item));
            }
            return copy;
        }
        throw new IllegalArgumentException("Unsupported type: " + value.getClass().getName());
    }

    private static Object fromJson(JsonElement element) {
        if (element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(fromJson(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String number = primitive.getAsString();
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }
        return primitive.getAsString();
    }
}
