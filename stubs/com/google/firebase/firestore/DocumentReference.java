package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firestore's DocumentReference: reads and writes one document of the in-memory
 * store. Each call acts on the store at once and returns a completed Task.
 */
public class DocumentReference {

    private final FirebaseFirestore db;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        this.db = db;
        this.collection = collection;
        this.id = id;
    }

    /** Succeeds also for a missing document, with a snapshot whose exists() is false. */
    public Task<DocumentSnapshot> get() {
        Task<DocumentSnapshot> offline = db.offline();
        return offline != null ? offline : Tasks.forResult(new DocumentSnapshot(id, db.read(collection, id)));
    }

    /** Replaces the whole document (creating it if needed) with a copy of data. */
    public Task<Void> set(Map<String, Object> data) {
        Task<Void> offline = db.offline();
        if (offline != null) {
            return offline;
        }
        db.write(collection, id, data);
        return Tasks.forResult(null);
    }

    /** update(field, value, field, value, ...); fails when the document does not exist. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Missing value in call to update(): fields and values must come in pairs");
        }
        Map<String, Object> changes = new LinkedHashMap<>();
        changes.put(field, value);
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            if (!(moreFieldsAndValues[i] instanceof String)) {
                throw new IllegalArgumentException("Field names must be strings: " + moreFieldsAndValues[i]);
            }
            changes.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        }
        return update(changes);
    }

    /** Sets the given fields, FieldValue.delete() removes one; fails when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        Task<Void> offline = db.offline();
        if (offline != null) {
            return offline;
        }
        try {
            db.update(collection, id, data);
            return Tasks.forResult(null);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }
}
