package com.syvitix.govpartnerexternal.Services;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.syvitix.govpartnerexternal.AsyncTasks.SyncServiceCustomForm;
import com.syvitix.govpartnerexternal.Database.DBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * WorkManager worker that uploads the unsynced custom-form responses. DashboardActivity queues
 * it once from the sync button and every 15 minutes, with input "task_desc" (a label) and
 * "sync_status" (whether unsynced responses existed when the request was built). The upload is
 * SyncServiceCustomForm's, run synchronously on the worker's own thread.
 */
public class MyWorker extends Worker {
    static String TAG = "MyWorker";

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        String taskDesc = getInputData().getString("task_desc");
        boolean syncStatus = getInputData().getBoolean("sync_status", false);
        Log.d(TAG, "doWork: " + taskDesc + ", sync_status " + syncStatus);
        // Nothing was waiting when the request was built, so there is nothing to send.
        if (!syncStatus) {
            return Result.success();
        }
        FormUpload upload = new FormUpload(getApplicationContext());
        // SyncServiceCustomForm uploads the zip of FormRequest.json but never writes that file,
        // so the request it builds is written there first.
        if (!writeRequestFile(upload.generateRequest())) {
            return Result.failure();
        }
        String response = upload.upload();
        // The task returns "" on a network error or a non-2xx reply.
        if (response == null || response.equals("")) {
            return Result.failure();
        }
        markSynced(response);
        return Result.success();
    }

    /**
     * Writes the JSON to GovPartnerExternal/FormRequest.json on external storage, the file
     * GeneralClass.getRequestFile zips for the upload.
     */
    private boolean writeRequestFile(String json) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "GovPartnerExternal");
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, "FormRequest.json")), "UTF-8");
            writer.write(json);
            writer.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Marks the responses the server confirms as synced, with their server ids. The reply is read
     * as {"form_responses":[{"local_id", "frm_res_id"}]}, the keys of the request; a reply without
     * that array changes nothing, so the responses are sent again next time.
     */
    private void markSynced(String response) {
        JSONArray forms;
        try {
            forms = new JSONObject(response).optJSONArray("form_responses");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (forms == null) {
            return;
        }
        DBHelper dbHelper = new DBHelper(getApplicationContext());
        dbHelper.open();
        try {
            for (int i = 0; i < forms.length(); i++) {
                JSONObject form = forms.getJSONObject(i);
                dbHelper.updateFormResponse(form.getString("local_id"), form.getString("frm_res_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * SyncServiceCustomForm's doInBackground is protected, so this subclass exposes it to run the
     * upload directly instead of through AsyncTask's executor.
     */
    private static class FormUpload extends SyncServiceCustomForm {
        FormUpload(Context context) {
            super(context);
        }

        String upload() {
            return doInBackground();
        }
    }
}
