/*
 * Starts app-wide work when the process is created and keeps a small sync record in shared
 * preferences. readCategories and fetchItems each read a stored time via getLastModified. With no
 * time stored they listen to the whole collection; otherwise they listen only to documents whose
 * "last_updated" is later, and every document received rewrites that time via setLastModified.
 * sharedPreferences and db must be set before those two calls, and the instance ID token request
 * runs alongside without being awaited. The lifecycle callbacks keep mActivity and the network
 * receiver's registration in step with activity resume and pause.
 */
package com.syvitix.govpartnerexternal.Applications;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Receiver.MyNetworkReceiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Application subclass that keeps the foreground activity in a static field, sets up Firebase
 * Analytics and Firestore (listening to the teacher resources' categories and items), and registers
 * a connectivity receiver as activities resume and unregisters it as they pause.
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    /**
     * Set when an activity starts or resumes, and set to null when any activity pauses, stops or
     * is destroyed, so code reading it from elsewhere must handle null.
     */
    public static Activity mActivity;
    /**
     * Static so other classes can log events; it stays null until onCreate assigns it.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Replaced with a new receiver in each onActivityCreated; the resume that follows registers
     * that same instance and the pause unregisters it.
     */
    MyNetworkReceiver mNetworkReceiver;
    private FirebaseFirestore db;
    /**
     * Holds the last-sync times under the keys "last_modified_items" and "last_modified_category"
     * as Date.toString() text.
     */
    private SharedPreferences sharedPreferences;


    @Override
    public void onCreate() {
        super.onCreate();


        // Asynchronous: the callback runs later and does nothing beyond logging, so startup does
        // not wait for it.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // A failed task has no result, so the token read below is skipped and only
                        // a warning is logged.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        Log.d("my token", token);
                    }
                });
        // Must be assigned before readCategories and fetchItems, which read it through
        // getLastModified straight away.
        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        db = FirebaseFirestore.getInstance();
        // Keeps the categories and items in Firestore's local cache, which the teacher resources
        // screens read from.
        readCategories();
        fetchItems();
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Registered on the Application, so these callbacks fire for every activity in the
        // process.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Each created activity gets a fresh receiver, which the next onActivityResumed
                // registers.
                mNetworkReceiver = new MyNetworkReceiver();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mActivity = activity;
                registerNetworkBroadcastForNougat();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                mActivity = null;
                if (mNetworkReceiver != null) {
                    // The version check matches registerNetworkBroadcastForNougat, which registers
                    // only on N and later; Context.unregisterReceiver throws
                    // IllegalArgumentException for a receiver that is not registered.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) unregisterReceiver(mNetworkReceiver);
                    Log.d("MyApplicationTest", "onActivityResumed: un-registered");
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Only clears the activity; any unregistering happens in onActivityPaused, and the
                // block below only logs.
                mActivity = null;
                if (mNetworkReceiver != null) {
                    Log.d("MyApplicationTest", "onActivityResumed: un-registered");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivity = null;
                if (mNetworkReceiver != null) {
                    Log.d("MyApplicationTest", "onActivityResumed: un-registered");
                }
            }
        });
    }

    /**
     * Listens to "items" with MetadataChanges.INCLUDE, so the callback also fires when only
     * metadata changes, such as cached results being confirmed by the server. An empty stored time
     * means no earlier document was received, so the whole collection is listened to.
     */
    private void fetchItems() {
        String last_modified_item = getLastModified("last_modified_items");
        if (last_modified_item.equals("")) {
            db.collection("items")
                    .addSnapshotListener(MetadataChanges.INCLUDE, new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(QuerySnapshot snapshots,
                                            FirebaseFirestoreException e) {
                            if (snapshots != null) {
                                List<DocumentSnapshot> document = snapshots.getDocuments();
                                for (DocumentSnapshot doc: document) {
                                    System.out.println(doc.getId());
                                    // Rewrites the stored time once per document, always with the
                                    // device's current clock rather than the document's
                                    // last_updated. An empty snapshot leaves it as it was, so a
                                    // later start still listens to the whole collection.
                                    setLastModified("last_modified_items");
                                }
                                String source = snapshots != null && snapshots.getMetadata().isFromCache() ?
                                        "local cache" : "server";
                                Log.d("MyApplication", "Data fetched from " + source);
                            }
                            // A listen error is only logged; with e set the snapshot is null, so
                            // the stored time stays unchanged.
                            if (e != null) {
                                Log.w("offline", "Listen error", e);
                            }
                        }
                    });
        } else {
            // Stays at the current time if parsing fails, in which case the query matches only
            // documents updated after this start.
            Date date   = new Date();
            try {
                String last_modified_text = getLastModified("last_modified_items");
                // The stored text is Date.toString() output, which has English names whatever the
                // locale. "IST" is matched literally and read in the device's zone; any other zone
                // part (such as "GMT+05:30" or "UTC") is parsed as a zone.
                if (last_modified_text.contains("IST"))
                    date = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'IST' yyyy", Locale.US).parse(last_modified_text);
                else
                    date = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(last_modified_text);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Firestore returns only documents that have a last_updated field for this range
            // filter, so documents lacking it are never delivered here.
            db.collection("items")
                    .whereGreaterThan("last_updated", date)
                    .addSnapshotListener(MetadataChanges.INCLUDE, new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(QuerySnapshot snapshot,
                                            FirebaseFirestoreException e) {
                            if (snapshot != null) {
                                List<DocumentSnapshot> document = snapshot.getDocuments();
                                for (DocumentSnapshot doc: document) {
                                    System.out.println(doc.getId());
                                    setLastModified("last_modified_items");
                                }
                                // isFromCache tells whether this event came from the offline cache
                                // or from the server; both kinds arrive because metadata changes
                                // are included.
                                String source = snapshot.getMetadata().isFromCache() ?
                                        "local cache" : "server";
                                Log.d("MyApplication", "Data fetched from " + source);
                            }
                            if (e != null) {
                                Log.w("offline", "Listen error", e);
                            }
                        }
                    });
        }
    }

    /**
     * Same scheme as fetchItems for the "categories" collection, with its own key
     * "last_modified_category", so the two stored times advance separately.
     */
    private void readCategories() {
        String last_modified_category = getLastModified("last_modified_category");
        if (last_modified_category.equals("")) {
            db.collection("categories")
                    .addSnapshotListener(MetadataChanges.INCLUDE, new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(QuerySnapshot snapshot,
                                            FirebaseFirestoreException e) {
                            if (snapshot != null) {
                                List<DocumentSnapshot> document = snapshot.getDocuments();
                                for (DocumentSnapshot doc: document) {
                                    System.out.println(doc.getId());
                                    setLastModified("last_modified_category");
                                }
                                String source = snapshot.getMetadata().isFromCache() ?
                                        "local cache" : "server";
                                Log.d("MyApplication", "Data fetched from " + source);
                            }
                            if (e != null) {
                                Log.w("offline", "Listen error", e);
                            }
                        }
                    });
        } else {
            // Stays at the current time if the text below cannot be parsed.
            Date date   = new Date();
            try {
                String last_modified_text = getLastModified("last_modified_category");
                // Uses the same two patterns as fetchItems for the two shapes of Date.toString()
                // text.
                if (last_modified_text.contains("IST"))
                    date = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'IST' yyyy", Locale.US).parse(last_modified_text);
                else
                    date = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(last_modified_text);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Matches only categories whose last_updated is later than date; documents lacking the
            // field are not returned.
            db.collection("categories")
                    .whereGreaterThan("last_updated", date)
                    .addSnapshotListener(MetadataChanges.INCLUDE, new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(QuerySnapshot snapshot,
                                            FirebaseFirestoreException e) {
                            if (snapshot != null) {
                                List<DocumentSnapshot> document = snapshot.getDocuments();
                                for (DocumentSnapshot doc: document) {
                                    System.out.println(doc.getId());
                                    setLastModified("last_modified_category");
                                }
                                String source = snapshot.getMetadata().isFromCache() ?
                                        "local cache" : "server";
                                Log.d("MyApplication", "Data fetched from " + source);
                            }
                            if (e != null) {
                                Log.w("offline", "Listen error", e);
                            }
                        }
                    });
        }
    }

    /**
     * Runtime registration is needed for CONNECTIVITY_ACTION on N and later, where that broadcast
     * is not delivered to receivers declared in the manifest; below N nothing is registered here.
     */
    private void registerNetworkBroadcastForNougat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * The parameter is the preference key, and fetchItems and readCategories each pass their own
     * key. The value is the current time as Date.toString() text, and commit writes it
     * synchronously on the thread of the listener callback.
     */
    private void setLastModified(String last_modified_category){
        try {
            Calendar c = Calendar.getInstance();
            Date currentDate = c.getTime();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(last_modified_category, currentDate.toString());
            editor.commit();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for a key never written, which readCategories and fetchItems treat as no earlier
     * sync.
     */
    private String getLastModified(String last_modified_category){
        return  (sharedPreferences.getString(last_modified_category, ""));
    }
}
