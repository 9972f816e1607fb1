/*
 * Every get() filters, sorts and cuts the whole collection in memory. Firestore refuses two things
 * with IllegalArgumentException that this stub accepts: a null value in a range filter, and a
 * limit below 1.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Firestore's Query over one collection of the in-memory store. Each method returns
 * a new query; get() runs it at once and returns a completed Task.
 *
 * As in Firestore: a filter matches only documents that have the field; equality and ranges
 * compare like with like (numbers with numbers, Long and Double alike, strings with strings), so
 * a number never matches a string; orderBy leaves out documents without that field, and values
 * of different types sort null < booleans < numbers < strings; ties are broken by document id, in
 * the direction of the last orderBy. Without orderBy, documents come in id order. startAfter
 * skips everything up to and including the given snapshot's place in that order; limit keeps the
 * first documents.
 */
public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore db;
    final String collection;
    private final List<Filter> filters = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private DocumentSnapshot startAfter;
    private long limit = -1;

    Query(FirebaseFirestore db, String collection) {
        this.db = db;
        this.collection = collection;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, "<", value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, "<=", value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, ">=", value);
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copyQuery();
        query.orderFields.add(field);
        query.orderDirections.add(direction);
        return query;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        if (!snapshot.exists()) {
            throw new IllegalArgumentException("Can't use a DocumentSnapshot that doesn't exist for startAfter()");
        }
        for (String field : orderFields) {
            if (!snapshot.data.containsKey(field)) {
                throw new IllegalArgumentException("startAfter() with a document that has no field '" + field + "' used in orderBy");
            }
        }
        Query query = copyQuery();
        query.startAfter = snapshot;
        return query;
    }

    public Query limit(long limit) {
        Query query = copyQuery();
        // Firestore rejects a limit below 1. Here get() only counts when limit >= 0, so a limit of
        // 0 yields no documents and a negative one removes the limit.
        query.limit = limit;
        return query;
    }

    public Task<QuerySnapshot> get() {
        Task<QuerySnapshot> offline = db.offline();
        if (offline != null) {
            return offline;
        }
        List<DocumentSnapshot> found = new ArrayList<>();
        for (DocumentSnapshot document : db.readAll(collection)) {
            if (matches(document)) {
                found.add(document);
            }
        }
        // With a range filter but no orderBy, this sorts by document id alone, whereas Firestore
        // first orders by the filtered field.
        Comparator<DocumentSnapshot> order = new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                return compareInOrder(a, b);
            }
        };
        Collections.sort(found, order);
        List<DocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot document : found) {
            if (limit >= 0 && result.size() >= limit) {
                break;
            }
            if (startAfter == null || compareInOrder(document, startAfter) > 0) {
                result.add(document);
            }
        }
        return Tasks.forResult(new QuerySnapshot(result));
    }

    private Query where(String field, String operator, Object value) {
        Query query = copyQuery();
        query.filters.add(new Filter(field, operator, FirebaseFirestore.copy(value)));
        return query;
    }

    private Query copyQuery() {
        Query query = new Query(db, collection);
        query.filters.addAll(filters);
        query.orderFields.addAll(orderFields);
        query.orderDirections.addAll(orderDirections);
        query.startAfter = startAfter;
        query.limit = limit;
        return query;
    }

    private boolean matches(DocumentSnapshot document) {
        for (Filter filter : filters) {
            if (!filter.matches(document)) {
                return false;
            }
        }
        for (String field : orderFields) {
            if (!document.data.containsKey(field)) {
                return false;
            }
        }
        return true;
    }

    private int compareInOrder(DocumentSnapshot a, DocumentSnapshot b) {
        Direction last = Direction.ASCENDING;
        for (int i = 0; i < orderFields.size(); i++) {
            last = orderDirections.get(i);
            int result = compareValues(a.data.get(orderFields.get(i)), b.data.get(orderFields.get(i)));
            if (result != 0) {
                return last == Direction.DESCENDING ? -result : result;
            }
        }
        int result = a.getId().compareTo(b.getId());
        return last == Direction.DESCENDING ? -result : result;
    }

    private static int typeOrder(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof String) {
            return 3;
        }
        return 4;
    }

    /** Orders by type first, then by value within a type; maps and lists count as equal. */
    private static int compareValues(Object a, Object b) {
        int typeA = typeOrder(a);
        int typeB = typeOrder(b);
        if (typeA != typeB) {
            return Integer.compare(typeA, typeB);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            // Double.compare puts NaN above every other number, whereas Firestore sorts NaN before
            // all other numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        return 0;
    }

    private static class Filter {
        final String field;
        final String operator;
        final Object value;

        Filter(String field, String operator, Object value) {
            this.field = field;
            this.operator = operator;
            this.value = value;
        }

        boolean matches(DocumentSnapshot document) {
            if (!document.data.containsKey(field)) {
                return false;
            }
            Object stored = document.data.get(field);
            if (typeOrder(stored) != typeOrder(value)) {
                return false;
            }
            if (typeOrder(value) == 4) {
                return operator.equals("==") && value.equals(stored);
            }
            // A null filter value reaches here because two nulls compare equal, so <= and >= match
            // stored nulls, where Firestore throws for any null range filter.
            int result = compareValues(stored, value);
            switch (operator) {
                case "==":
                    return result == 0;
                case "<":
                    return result < 0;
                case "<=":
                    return result <= 0;
                default:
                    return result >= 0;
            }
        }
    }
}
