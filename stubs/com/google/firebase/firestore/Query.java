// Stand-in for Firestore's Query: filters on one collection of the in-memory store kept by
// FirebaseFirestore. Each where... call returns a new query with one more filter.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    private static final int EQUAL = 0;
    private static final int ARRAY_CONTAINS = 1;
    private static final int GREATER_THAN = 2;

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;

    Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        return with(new Filter(field, EQUAL, value));
    }

    public Query whereArrayContains(String field, Object value) {
        return with(new Filter(field, ARRAY_CONTAINS, value));
    }

    public Query whereGreaterThan(String field, Object value) {
        return with(new Filter(field, GREATER_THAN, value));
    }

    /** Source.CACHE finds only documents already in the cache, and never fails. */
    public Task<QuerySnapshot> get(Source source) {
        // The task is returned already complete; Firestore's task completes later, once the read
        // has finished.
        return Tasks.forResult(firestore.runQuery(this, source == Source.CACHE));
    }

    /** The listener gets the current results at once, and again after each change to them. */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges,
                                                    EventListener<QuerySnapshot> listener) {
        // The metadataChanges argument is ignored; Firestore with INCLUDE also calls the listener
        // when only a snapshot's metadata changes.
        return firestore.listen(this, listener);
    }

    private Query with(Filter filter) {
        List<Filter> more = new ArrayList<>(filters);
        more.add(filter);
        return new Query(firestore, collectionPath, more);
    }

    boolean matches(Map<String, Object> fields) {
        for (Filter filter : filters) {
            if (!filter.matches(fields)) {
                return false;
            }
        }
        return true;
    }

    static class Filter {
        private final String field;
        private final int operator;
        private final Object value;

        Filter(String field, int operator, Object value) {
            this.field = field;
            this.operator = operator;
            this.value = StoreValues.toStored(value);
        }

        boolean matches(Map<String, Object> fields) {
            // A document without the field matches no filter.
            if (!fields.containsKey(field)) {
                return false;
            }
            Object actual = fields.get(field);
            if (operator == EQUAL) {
                return StoreValues.same(actual, value);
            }
            if (operator == ARRAY_CONTAINS) {
                if (!(actual instanceof List)) {
                    return false;
                }
                for (Object element : (List<?>) actual) {
                    if (StoreValues.same(element, value)) {
                        return true;
                    }
                }
                return false;
            }
            Integer order = StoreValues.compare(actual, value);
            return order != null && order > 0;
        }
    }
}
