// Stand-in for Firestore's DocumentSnapshot: a copy of one document's fields at read time.
// Integers come back as Long, decimals as Double, arrays as List and maps as Map.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    // null when the document does not exist
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Object get(String field) {
        // Looks up field as one key; Firestore reads dots as a nested path.
        return data == null ? null : data.get(field);
    }
}
