// Stand-in for Firestore's MetadataChanges: accepted by addSnapshotListener; the stand-in has no
// metadata-only changes to report.
package com.google.firebase.firestore;

public enum MetadataChanges {
    /**
     * Firestore's MetadataChanges also has EXCLUDE.
     */
    INCLUDE
}
