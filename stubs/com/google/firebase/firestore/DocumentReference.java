// Stand-in for Firestore's DocumentReference: reads and writes one document of the in-memory
// store kept by FirebaseFirestore. Results come through already completed Tasks.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        return get(Source.DEFAULT);
    }

    /**
     * With Source.CACHE the task fails if the document was never read before; otherwise it
     * succeeds, with a snapshot whose exists() is false when there is no such document.
     */
    public Task<DocumentSnapshot> get(Source source) {
        try {
            return Tasks.forResult(firestore.readDocument(collectionPath, id, source == Source.CACHE));
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    /** Always merges, since SetOptions.merge() is the only option there is. */
    public Task<Void> set(Object data, SetOptions options) {
        firestore.setDocument(collectionPath, id, StoreValues.toFields(data));
        // Completes at once; Firestore's task completes later.
        return Tasks.forResult(null);
    }

    /** Fails if the document does not exist. */
    public Task<Void> update(String field, Object value) {
        // The field name is used as one key; Firestore reads dots in it as a path into nested
        // maps.
        if (!firestore.updateDocument(collectionPath, id, field, StoreValues.toStored(value))) {
            return Tasks.forException(new FirebaseFirestoreException(
                    "No document to update: " + collectionPath + "/" + id));
        }
        return Tasks.forResult(null);
    }
}
