/*
 * Runs on WorkManager's background thread. It returns early when the input says nothing was
 * waiting; otherwise it runs SyncServiceCustomForm and blocks on its result. A non-empty reply is
 * parsed as JSON, and each confirmed response is written back through DBHelper inside one
 * open/close pair. An empty reply or any exception ends the run as a failure.
 */
package com.syvitix.govpartnerexternal.Services;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.syvitix.govpartnerexternal.AsyncTasks.SyncServiceCustomForm;
import com.syvitix.govpartnerexternal.Database.DBHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WorkManager worker that uploads the unsynced custom-form responses. DashboardActivity queues
 * it once from the sync button and every 15 minutes, with input "task_desc" (a label) and
 * "sync_status" (whether unsynced responses existed when the request was built). The upload is
 * SyncServiceCustomForm's; the worker waits for its reply on its own thread.
 */
public class MyWorker extends Worker {
    static String TAG = "MyWorker";

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "doWork: " + getInputData().getString("task_desc"));
        // Nothing was waiting when the request was built, so there is nothing to send.
        if (!getInputData().getBoolean("sync_status", false)) {
            return Result.success();
        }
        try {
            // The task returns "" on a network error or a non-2xx reply.
            String response = new SyncServiceCustomForm(getApplicationContext()).execute().get();
            if (response.equals("")) {
                // failure() rather than retry(), so WorkManager does not rerun this request; a
                // periodic request still runs in its next period.
                return Result.failure();
            }
            // A reply with no form_responses array gives null; markSynced then changes nothing,
            // and the run still succeeds.
            markSynced(new JSONObject(response).optJSONArray("form_responses"));
            return Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure();
        }
    }

    /**
     * Marks the responses the server confirms, {"local_id", "frm_res_id"} each, as synced with
     * their server ids (DBHelper.updateFormResponse). Responses left out are sent again next time.
     */
    private void markSynced(JSONArray forms) throws Exception {
        if (forms == null) {
            return;
        }
        DBHelper dbHelper = new DBHelper(getApplicationContext());
        dbHelper.open();
        try {
            for (int i = 0; i < forms.length(); i++) {
                JSONObject form = forms.getJSONObject(i);
                // getString throws if a key is missing. The rows updated before that one stay
                // updated, finally still closes the database, and doWork returns failure.
                dbHelper.updateFormResponse(form.getString("local_id"), form.getString("frm_res_id"));
            }
        } finally {
            dbHelper.close();
        }
    }
}
