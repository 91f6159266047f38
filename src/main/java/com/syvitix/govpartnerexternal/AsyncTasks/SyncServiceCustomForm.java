/*
 * Builds a JSON request from the form responses DBHelper returns for sync and writes it to
 * FormRequest.json on external storage. It then uploads the file returned by
 * GeneralClass.getRequestFile as the multipart "request" part to the background-form server URL.
 * The body of a successful response becomes the task result; onPostExecute does nothing further
 * with it. generateRequest reads the user id from shared preferences and opens and closes the
 * database itself. getMimeType is a standalone helper that maps a file name's extension to a MIME
 * type.
 */
package com.syvitix.govpartnerexternal.AsyncTasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.syvitix.govpartnerexternal.Classes.GeneralClass;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOFormResponse;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncServiceCustomForm extends AsyncTask<String, String, String> {
    DBHelper dbHelper;
    SharedPreferences sharedPreferences;
    Context context;
    OkHttpClient okHttpClient = new OkHttpClient();
    MultipartBody.Builder builder;
    String SERVER = "";
    static String TAG = "GovPartnerCFService";
    private String USER_ID;

    /**
     * Takes no delegate, and shared preferences are read later, inside generateRequest.
     */
    public SyncServiceCustomForm(Context ctx) {
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        context = ctx;
        dbHelper = new DBHelper(context);
        SERVER = PreferencesClass.SERVER_URL_BACKGROUND_FORM;
    }

    @Override
    protected String doInBackground(String... params) {
        String JSON = generateRequest();
        // The JSON is written to GovPartnerExternal/FormRequest.json, the file getRequestFile zips.
        File json = new File(Environment.getExternalStorageDirectory(), "GovPartnerExternal/FormRequest.json");
        // Creates the GovPartnerExternal folder when absent; without it FileWriter throws, the
        // exception is only printed, and the upload still proceeds.
        json.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(json)) {
            writer.write(JSON);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file must be written before this call, because the upload sends the file from
        // getRequestFile rather than the JSON string.
        File file = GeneralClass.getRequestFile();
        String responseString = "";
        MediaType MEDIA_TYPE = MediaType.parse("");
        // The part is named "request" and carries the file's own name as its filename.
        builder.addFormDataPart("request", file.getName(),
                RequestBody.create(MEDIA_TYPE, file));
        MultipartBody requestBody = builder.build();
        Request request = null;
        request = new Request.Builder()
                .url(SERVER)
                .post(requestBody)
                .build();
        try {
            // Any failure, whether a non-2xx status or an IOException, yields an empty string.
            // MyWorker takes the empty string as a failed upload.
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                responseString = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseString;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    /**
     * Produces {"user": ..., "form_responses": [...]}; unlike the student sync, the user id goes
     * under the key "user".
     */
    public String generateRequest() {
        JSONObject jsonObjectUser = new JSONObject();
        JSONArray jsonArrayForm = new JSONArray();

        sharedPreferences = context.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        USER_ID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        try {
            jsonObjectUser.put("user", USER_ID);
            // The finally block closes the database whether or not building the request throws.
            dbHelper.open();
            List<DOFormResponse> fromList = dbHelper.getFromsForSync();
            for (DOFormResponse frm : fromList) {
                JSONObject jsonObjectForms = new JSONObject();
                int frmResLocalID = frm.getFrmResLocalID();
                int frmResID = frm.getFrmResID();
                int formID = frm.getFormID();
                int stateID = frm.getStateID();
                int districtID = frm.getDistrictID();
                int blockID = frm.getBlockID();
                int programID = frm.getProgramID();
                String frmResDate = frm.getFrmResDate();
                int typeOfData = frm.getTypeOfData();
                String createdAt = frm.getCreatedAt();
                String modifiedAt = frm.getModifiedAt();
                // The response data must serialize to a JSON array; anything else makes
                // getAsJsonArray throw, and the exception handler catches it.
                JsonElement je = new GsonBuilder().create().toJsonTree(frm.getDoFormResponseData());
                JsonArray jsonArray = je.getAsJsonArray();
                int active = frm.getActive();
                // A frm_res_id of 0 marks a form never stored on the server, so a row with local
                // id 7 and frm_res_id 0 is sent as action "i" with local_id 7.
                if (frmResID == 0) {
                    jsonObjectForms.put("action", "i");
                } else {
                    jsonObjectForms.put("action", "u");
                }
                jsonObjectForms.put("local_id", frmResLocalID);
                jsonObjectForms.put("frm_res_id", frmResID);
                jsonObjectForms.put("form_id", formID);
                jsonObjectForms.put("state_id", stateID);
                jsonObjectForms.put("district_id", districtID);
                jsonObjectForms.put("block_id", blockID);
                jsonObjectForms.put("program_id", programID);
                jsonObjectForms.put("frm_res_date", frmResDate);
                jsonObjectForms.put("type_of_data", typeOfData);
                jsonObjectForms.put("local_created_at", createdAt);
                jsonObjectForms.put("local_modified_at", modifiedAt);
                jsonObjectForms.put("active", active);
                // Re-parsing through text makes org.json nest the data as a real array.
                JSONArray jsarr = new JSONArray(jsonArray.toString());
                jsonObjectForms.put("data", jsarr);
                jsonArrayForm.put(jsonObjectForms);
            }
            jsonObjectUser.put("form_responses", jsonArrayForm);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            dbHelper.close();
        }
        return jsonObjectUser.toString();
    }


    /**
     * Maps a name by its extension, so "photo.jpg" gives "jpg" and then "image/jpeg"; an extension
     * the platform does not know gives null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

}
