// Stand-in for Firestore's ListenerRegistration: returned by addSnapshotListener; remove() stops
// further snapshots.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
