/*
 * Uploads pending student records, teacher–student assignments and student tests to the
 * student-sync server, then writes the server's reply back into the local database. The
 * constructor prepares the form-data builder, the DBHelper and the shared preferences.
 * doInBackground calls generateRequest to build one JSON string from DBHelper's sync lists and
 * posts it as the "request" form field. onPostExecute runs on the UI thread and parses the reply.
 * On "success" it stores log_timestamp, applies each returned id or status to the database and
 * reports "success" to the AsyncTaskDelegate; otherwise it reports "error".
 */
package com.syvitix.govpartnerexternal.AsyncTasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Delegates.AsyncTaskDelegate;
import com.syvitix.govpartnerexternal.Model.StudentInfo;
import com.syvitix.govpartnerexternal.Model.StudentTesting;
import com.syvitix.govpartnerexternal.Model.TeacherStudentMapping;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One-shot task: the String params are ignored, and the result handed from doInBackground to
 * onPostExecute is the raw response body.
 */
public class StudentSyncService extends AsyncTask<String, String, String> {

    DBHelper dbHelper;
    SharedPreferences sharedPreferences;
    String USER_ID;
    Context context;
    OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Created once in the constructor; doInBackground adds the single "request" part, and an
     * AsyncTask instance can only be executed once, so each instance sends one request.
     */
    MultipartBody.Builder builder;
    String SERVER = "";
    /**
     * Receives exactly one of "success" or "error" from onPostExecute.
     */
    private AsyncTaskDelegate asyncTaskDelegate = null;
    public File file = null;

    public StudentSyncService(Context ctx, AsyncTaskDelegate listener) {
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        context = ctx;
        asyncTaskDelegate = listener;
        dbHelper = new DBHelper(context);
        SERVER = PreferencesClass.SERVER_URL_STUDENTSYNC;
        sharedPreferences = ctx.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    protected String doInBackground(String... params) {
        // The request is built on the background thread because generateRequest reads all pending
        // rows from the database.
        String JSON = generateRequest();
        builder.addFormDataPart("request", JSON);
        String responseString = "";
        MultipartBody requestBody = builder.build();
        Request request = null;
        request = new Request.Builder()
                .url(SERVER)
                .post(requestBody)
                .build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            // A non-2xx status or an IOException leaves responseString empty.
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
        try {
            // An empty response fails to parse here, so the JSONException handler reports "error"
            // to the delegate.
            JSONObject jsonObject = new JSONObject(s);
            String status = jsonObject.getString("status");
            // A reply whose status is anything other than "success" is reported as an error and
            // also shown to the user as a toast.
            if (!status.equals("success")) {
                asyncTaskDelegate.PublishTaskResult("error");
                Toast.makeText(context, "Something went wrong with Background Service. Please contact App Developer.", Toast.LENGTH_SHORT).show();
            }
            else {
                dbHelper.open();
                // log_timestamp is optional; when present it is stored under LASTTIMESTAMP with a
                // synchronous commit before any row is updated.
                if(jsonObject.has("log_timestamp")){
                    sharedPreferences = context.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    editor.putString(PreferencesClass.LASTTIMESTAMP,jsonObject.getString("log_timestamp"));
                    editor.commit();
                }
                // Each "students" entry with action "i" pairs the row's local_id with its new
                // server student_info_id; an entry with action "u" sets sync status 1 on the row
                // with that student_info_id.
                JSONArray studentsArray=jsonObject.optJSONArray("students");
                for (int i = 0; i < studentsArray.length(); i++) {
                    JSONObject studentObject=studentsArray.getJSONObject(i);
                    String action=studentObject.getString("action");
                    String student_info_id=studentObject.getString("student_info_id");
                    if(action.equals("i")){
                        String local_id=studentObject.getString("local_id");
                        dbHelper.updateLocalStudentID(local_id,student_info_id);
                    }
                    else if(action.equals("u")){
                        dbHelper.updateStudentSyncStatusBySID(student_info_id,1);
                    }
                }
                // Assignment entries carry no action; each entry's local_ids value is passed to
                // updateStudentAssignSyncStatus with status 1.
                JSONArray student_assignArray=jsonObject.optJSONArray("student_assign");
                for (int i = 0; i < student_assignArray.length(); i++) {
                    JSONObject student_assignObject=student_assignArray.getJSONObject(i);
                    String local_ids=student_assignObject.getString("local_ids");
                    dbHelper.updateStudentAssignSyncStatus(local_ids, 1);
                }
                // Test entries follow the same "i"/"u" rule as students but are keyed by test_id,
                // and each entry also carries a "data" array for its test data rows.
                JSONArray student_testingArray=jsonObject.optJSONArray("student_testing");
                for (int i = 0; i < student_testingArray.length(); i++) {
                    JSONObject student_testingObject=student_testingArray.getJSONObject(i);
                    String action=student_testingObject.getString("action");
                    String test_id=student_testingObject.getString("test_id");
                    JSONArray dataArray=student_testingObject.optJSONArray("data");
                    if(action.equals("i")){
                        String local_id=student_testingObject.getString("local_id");
                        dbHelper.updateLocalStudentTestID(local_id, test_id);
                    }
                    else if(action.equals("u")){
                        dbHelper.updateStudentTestSyncStatus(test_id, 1);
                    }
                    // Runs for both actions, passing each data row's local_id and server data_id
                    // to updateStudentTestData.
                    for (int j = 0; j < dataArray.length(); j++) {
                        JSONObject data_object=dataArray.getJSONObject(j);
                        dbHelper.updateStudentTestData(data_object.getString("local_id"), data_object.getString("data_id"));
                    }
                }
                // Updates already applied before a JSONException stay in the database; the
                // delegate then gets "error" instead of "success".
                dbHelper.close();
                asyncTaskDelegate.PublishTaskResult("success");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            asyncTaskDelegate.PublishTaskResult("error");
        }
    }

    /**
     * Returns {"user_id": ..., and then either "studentDetails" or both "student_assign" and
     * "student_testing"}.
     */
    public String generateRequest(){
        JSONObject jsonObjectUser = new JSONObject();
        JSONObject jsonObjectAssignData;
        JSONObject jsonObjectTestingData;
        JSONObject jsonObjectActions;
        JSONArray jsonArrayActions=new JSONArray();
        JSONArray jsonArrayAssignData=new JSONArray();
        JSONArray jsonArrayTestingData=new JSONArray();
        try {
            // USER_ID is an empty string when no user id has been saved.
            USER_ID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
            jsonObjectUser.put("user_id", USER_ID);
            dbHelper.open();

            List<StudentInfo> studentInfoList = dbHelper.getStudentListForSync();
            List<TeacherStudentMapping> studentAssignForSyncList = dbHelper.getStudentAssignListForSync();
            List<StudentTesting> studentTestingForSyncList = dbHelper.getStudentTestingListForSync();
            // Pending students take priority: assignments and tests are loaded but only sent on a
            // run with no pending students. For example, 2 pending students and 3 pending tests
            // produce a request with 2 studentDetails entries and no student_testing.
            if (studentInfoList.size() != 0) {
                for (StudentInfo studentInfo : studentInfoList) {
                    jsonObjectActions = new JSONObject();
                    // A student without a server id is sent as an insert, with local_id so the
                    // reply can map it back to the local row.
                    if (studentInfo.getStudent_info_id().equals("")) {
                        jsonObjectActions.put("action", "i");
                    } else {
                        jsonObjectActions.put("action", "u");
                    }
                    jsonObjectActions.put("local_id", studentInfo.getId());
                    jsonObjectActions.put("program_id", studentInfo.getProgram_id());
                    jsonObjectActions.put("school_program_id", studentInfo.getSchool_program_id());
                    jsonObjectActions.put("student_info_id", studentInfo.getStudent_info_id());
                    jsonObjectActions.put("student_name", studentInfo.getStudent_name());
                    jsonObjectActions.put("gender", studentInfo.getGender());
                    jsonObjectActions.put("student_std", studentInfo.getStudent_std());
                    jsonObjectActions.put("father_name", studentInfo.getFather_name());
                    jsonObjectActions.put("contact_father", studentInfo.getContact_father());
                    jsonObjectActions.put("medium", studentInfo.getStudent_medium());
                    jsonObjectActions.put("created_at", studentInfo.getLocal_created_at());
                    jsonObjectActions.put("modified_at", studentInfo.getLocal_modified_at());
                    jsonArrayActions.put(jsonObjectActions);
                }
                jsonObjectUser.put("studentDetails", jsonArrayActions);
            } else {
                for (TeacherStudentMapping studentAssign : studentAssignForSyncList) {
                    jsonObjectAssignData = new JSONObject();
                    // Assignments with active "1" are sent as "i"; every other active value is
                    // sent as "u".
                    if (studentAssign.getActive().equals("1")) {
                        jsonObjectAssignData.put("action", "i");
                    } else {
                        jsonObjectAssignData.put("action", "u");
                    }
                    jsonObjectAssignData.put("school_program_id", studentAssign.getSchool_program_id());
                    jsonObjectAssignData.put("std", studentAssign.getSchool_std());
                    jsonObjectAssignData.put("student_id", studentAssign.getStudent_ids());
                    // Sent under "local_ids", the same key onPostExecute reads from the reply's
                    // student_assign entries.
                    jsonObjectAssignData.put("local_ids", studentAssign.getId());
                    jsonArrayAssignData.put(jsonObjectAssignData);
                }
                jsonObjectUser.put("student_assign", jsonArrayAssignData);
                for (StudentTesting studentTesting : studentTestingForSyncList) {
                    jsonObjectTestingData = new JSONObject();
                    if (studentTesting.getTest_id().equals("")) {
                        jsonObjectTestingData.put("action", "i");
                    } else {
                        jsonObjectTestingData.put("action", "u");
                    }
                    jsonObjectTestingData.put("local_id", studentTesting.getId());
                    jsonObjectTestingData.put("test_id", studentTesting.getTest_id());
                    jsonObjectTestingData.put("program_id", studentTesting.getProgram_id());
                    jsonObjectTestingData.put("school_program_id", studentTesting.getSchool_program_id());
                    jsonObjectTestingData.put("student_info_id", studentTesting.getStudent_info_id());
                    jsonObjectTestingData.put("sample_no", studentTesting.getSample_no());
                    jsonObjectTestingData.put("type_of_data", studentTesting.getType_of_data());
                    jsonObjectTestingData.put("type_of_testing", studentTesting.getType_of_testing());
                    jsonObjectTestingData.put("date_of_testing", studentTesting.getDate_of_testing());
                    jsonObjectTestingData.put("lang_tparameter_id", studentTesting.getLang_tparameter_id());
                    jsonObjectTestingData.put("math_tparameter_id", studentTesting.getMath_tparameter_id());
                    jsonObjectTestingData.put("english_tparameter_id", studentTesting.getEnglish_tparameter_id());
                    jsonObjectTestingData.put("meaning_tparameter_id", studentTesting.getMeaning_tparameter_id());
                    jsonObjectTestingData.put("category", studentTesting.getCategory());
                    jsonObjectTestingData.put("local_created_at", studentTesting.getLocal_created_at());
                    jsonObjectTestingData.put("local_modified_at", studentTesting.getLocal_modified_at());
                    jsonObjectTestingData.put("active", studentTesting.getActive());
                    // Gson must serialize TestData as a JSON array; if it produces anything else,
                    // getAsJsonArray throws IllegalStateException, which the catch below absorbs.
                    JsonElement je = new GsonBuilder().create().toJsonTree(studentTesting.TestData);
                    JsonArray jsonArray = je.getAsJsonArray();
                    // The Gson array is re-parsed as an org.json JSONArray so it nests as an array
                    // rather than as a quoted string.
                    JSONArray jsarr = new JSONArray(jsonArray.toString());
                    jsonObjectTestingData.put("data", jsarr);
                    jsonArrayTestingData.put(jsonObjectTestingData);
                }
                jsonObjectUser.put("student_testing", jsonArrayTestingData);
            }
            dbHelper.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return jsonObjectUser.toString();
    }

}
