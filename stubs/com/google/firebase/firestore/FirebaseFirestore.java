// Stand-in for Firestore's FirebaseFirestore: an in-memory document store, filled once per
// process from stubs/data/firestore.json (the folder can be moved with the system property
// "govpartner.stubs"). The file maps collection name -> document id -> fields.
//
// The local cache is modelled as the set of documents read so far: a snapshot listener or a read
// with the default source puts the documents it returns in the cache, and so do writes. Reads with
// Source.CACHE see only those documents. Snapshot listeners are called on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final String TAG = "FirebaseFirestore";
    private static FirebaseFirestore instance;

    // collection -> document id (in id order, as query results come) -> fields
    private final Map<String, TreeMap<String, Map<String, Object>>> collections = new HashMap<>();
    // "collection/id" of each document in the local cache
    private final Set<String> cachedPaths = new HashSet<>();
    private final List<Watch> watches = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            // Needs no FirebaseApp; Firestore's getInstance throws IllegalStateException when the
            // default FirebaseApp has not been initialised.
            instance = new FirebaseFirestore();
            instance.loadSeed();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    private void loadSeed() {
        // Data comes from this local file, not from a Firebase project's servers as with
        // Firestore; if the file is missing or malformed, the catch below leaves the store empty,
        // so every read finds no documents.
        File file = new File(System.getProperty("govpartner.stubs", "stubs") + "/data/firestore.json");
        try {
            JSONObject root = new JSONObject(readText(file));
            Iterator<String> names = root.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONObject documents = root.getJSONObject(name);
                Iterator<String> ids = documents.keys();
                while (ids.hasNext()) {
                    String id = ids.next();
                    @SuppressWarnings("unchecked")
                    Map<String, Object> fields = (Map<String, Object>) StoreValues.fromJson(documents.getJSONObject(id));
                    documents(name).put(id, fields);
                }
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "No seed data read from " + file.getPath(), e);
        }
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private TreeMap<String, Map<String, Object>> documents(String collectionPath) {
        TreeMap<String, Map<String, Object>> documents = collections.get(collectionPath);
        if (documents == null) {
            documents = new TreeMap<>();
            collections.put(collectionPath, documents);
        }
        return documents;
    }

    @SuppressWarnings("unchecked")
    synchronized QuerySnapshot runQuery(Query query, boolean cacheOnly) {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents(query.collectionPath).entrySet()) {
            String path = query.collectionPath + "/" + entry.getKey();
            if (cacheOnly && !cachedPaths.contains(path)) {
                continue;
            }
            if (!query.matches(entry.getValue())) {
                continue;
            }
            cachedPaths.add(path);
            found.add(new QueryDocumentSnapshot(entry.getKey(),
                    (Map<String, Object>) StoreValues.copy(entry.getValue())));
        }
        // fromCache is true only for Source.CACHE reads; Firestore also marks results served from
        // the cache while offline.
        return new QuerySnapshot(found, new SnapshotMetadata(cacheOnly));
    }

    @SuppressWarnings("unchecked")
    synchronized DocumentSnapshot readDocument(String collectionPath, String id, boolean cacheOnly)
            throws FirebaseFirestoreException {
        String path = collectionPath + "/" + id;
        if (cacheOnly && !cachedPaths.contains(path)) {
            throw new FirebaseFirestoreException("Document " + path + " is not in the local cache");
        }
        // A read from the store also caches that the document does not exist.
        cachedPaths.add(path);
        Map<String, Object> fields = documents(collectionPath).get(id);
        return new DocumentSnapshot(id, fields == null ? null : (Map<String, Object>) StoreValues.copy(fields));
    }

    void setDocument(String collectionPath, String id, Map<String, Object> fields) {
        synchronized (this) {
            Map<String, Object> current = documents(collectionPath).get(id);
            if (current == null) {
                current = new HashMap<>();
                documents(collectionPath).put(id, current);
            }
            StoreValues.merge(current, fields);
            cachedPaths.add(collectionPath + "/" + id);
        }
        notifyWatches(collectionPath);
    }

    /** Returns false when the document does not exist. */
    boolean updateDocument(String collectionPath, String id, String field, Object value) {
        synchronized (this) {
            Map<String, Object> current = documents(collectionPath).get(id);
            if (current == null) {
                return false;
            }
            current.put(field, StoreValues.resolve(value, current.get(field)));
            cachedPaths.add(collectionPath + "/" + id);
        }
        notifyWatches(collectionPath);
        return true;
    }

    ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        final Watch watch = new Watch(query, listener);
        synchronized (this) {
            watches.add(watch);
        }
        deliver(watch);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                synchronized (FirebaseFirestore.this) {
                    watches.remove(watch);
                }
            }
        };
    }

    private void notifyWatches(String collectionPath) {
        List<Watch> affected = new ArrayList<>();
        synchronized (this) {
            for (Watch watch : watches) {
                if (watch.query.collectionPath.equals(collectionPath)) {
                    affected.add(watch);
                }
            }
        }
        for (Watch watch : affected) {
            deliver(watch);
        }
    }

    /** Posts the query's current results to the listener, unless they are what it last got. */
    private void deliver(final Watch watch) {
        final QuerySnapshot snapshot;
        synchronized (this) {
            snapshot = runQuery(watch.query, false);
            List<Object> contents = new ArrayList<>();
            for (DocumentSnapshot document : snapshot.getDocuments()) {
                contents.add(document.getId());
                contents.add(StoreValues.copy(documents(watch.query.collectionPath).get(document.getId())));
            }
            if (contents.equals(watch.lastContents)) {
                return;
            }
            watch.lastContents = contents;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean active;
                synchronized (FirebaseFirestore.this) {
                    active = watches.contains(watch);
                }
                if (active) {
                    // The error is always null here; Firestore can pass an exception, for example
                    // on a permission failure, with a null value.
                    watch.listener.onEvent(snapshot, null);
                }
            }
        });
    }

    private static class Watch {
        final Query query;
        final EventListener<QuerySnapshot> listener;
        List<Object> lastContents;

        Watch(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
