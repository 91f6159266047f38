// Stand-in for Firestore's Source: where a get() may read from. The stand-in's store is always
// reachable, so DEFAULT reads it; CACHE sees only documents read before (see FirebaseFirestore).
package com.google.firebase.firestore;

public enum Source {
    DEFAULT,
    /**
     * Firestore's Source also has SERVER, which reads only from the backend.
     */
    CACHE
}
