// Stand-in for Firestore's FirebaseFirestoreException: the error of a failed read or write.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    /**
     * Takes only a message; Firestore's own exception also carries a Code, read with getCode().
     */
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
