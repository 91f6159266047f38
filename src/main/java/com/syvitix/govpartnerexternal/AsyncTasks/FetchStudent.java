/*
 * Downloads one page of student records for a school program and standard on a background thread,
 * stores them in the local database, and chains itself until the server marks the last page. Each
 * run posts a form, inflates the body to text, and on status "success" inserts each student, its
 * tests and each test's data rows through DBHelper. When "last_page" is not "true" it starts a new
 * FetchStudent for page + 1; on the last page it stores users and teacher–student mappings and
 * publishes StudentFetchSuccess. Failed requests, non-success statuses and JSON errors publish
 * StudentFetchError.
 */
package com.syvitix.govpartnerexternal.AsyncTasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Delegates.AsyncTaskDelegate;
import com.syvitix.govpartnerexternal.Model.StudentInfo;
import com.syvitix.govpartnerexternal.Model.StudentTesting;
import com.syvitix.govpartnerexternal.Model.TeacherStudentMapping;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.InflaterInputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results reach the caller only through asyncTaskDelegate.PublishTaskResult, which doInBackground
 * calls on the background thread, not the main thread.
 */
public class FetchStudent extends AsyncTask<String, String, String> {

    private SharedPreferences sharedPreferences;
    /**
     * Each task, including each chained page task, builds its own client.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();
    private String SERVER = PreferencesClass.SERVER_URL_STUDENTINFO;
    private Context context;
    private String SPID, USER_ID, std;
    private AsyncTaskDelegate asyncTaskDelegate;
    /**
     * Sent as page_no; each chained task gets this value plus one.
     */
    private int page = 0;
    private DBHelper dbHelper;
    /**
     * Only the first task sends the caller's value; chained page tasks pass an empty string.
     */
    private String lastTimestamp;

    public FetchStudent(Context context, AsyncTaskDelegate asyncTaskDelegate, String SPID, String USER_ID, String std, int page, String lastTimestamp) {
        this.context = context;
        this.asyncTaskDelegate = asyncTaskDelegate;
        this.SPID = SPID;
        this.USER_ID = USER_ID;
        this.std = std;
        // Created here but opened only once a success response is being stored.
        dbHelper = new DBHelper(context);
        this.page = page;
        this.lastTimestamp=lastTimestamp;
    }

    @Override
    protected String doInBackground(String... strings) {
        // FormBody.Builder.add throws on a null value, so every constructor string must be
        // non-null.
        FormBody formBody = new FormBody.Builder()
                .add("school_program_id", SPID)
                .add("user_id", USER_ID)
                .add("page_no", String.valueOf(page))
                .add("std", std)
                .add("lastTimestamp",lastTimestamp)
                .build();
        Request request = new Request.Builder().removeHeader("Content-Encoding")
                .url(SERVER)
                .post(formBody)
                .build();
        String myResponse = "";
        try {
            // execute blocks this background thread until the server answers; network failures
            // land in the IOException handler below.
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // The response body is zlib-compressed
                InputStream inputStream = response.body().byteStream();
                // InflaterInputStream expects zlib framing, not gzip.
                InflaterInputStream iis = new InflaterInputStream(inputStream);
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    int nRead;
                    // Reads one byte per call until the end of the inflated stream. If inflating
                    // fails, myResponse stays "" and the JSON parse below then throws, reporting
                    // StudentFetchError.
                    while ((nRead = iis.read()) != -1) {
                        buffer.write(nRead);
                    }
                    buffer.close();
                    // Decodes the bytes with the platform default charset.
                    myResponse = buffer.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    JSONObject mainObject = new JSONObject(myResponse);
                    // Any status other than "success" writes nothing and publishes
                    // StudentFetchError to the delegate.
                    if (mainObject.getString("status").equals("success")) {
                        // Opened once per page task and closed after this page's rows and, on the
                        // last page, the mappings are written.
                        dbHelper.open();
                        // Saved under LASTTIMESTAMP only when the response carries log_timestamp;
                        // otherwise the earlier saved value is kept.
                        if(mainObject.has("log_timestamp")){
                            sharedPreferences = context.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(PreferencesClass.LASTTIMESTAMP, mainObject.getString("log_timestamp"));
                            editor.commit();
                        }
                        JSONArray jsonArray = mainObject.optJSONArray("studentDetails");
                        // One time string for the whole page, used as both created and updated
                        // time of every row inserted below.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String current_time = format.format(new Date());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String STUDENT_INFO_SID = jsonObject.getString("student_info_id");
                            String programId = jsonObject.getString("program_id");
                            String SCHOOL_PROGRAM_ID = jsonObject.getString("school_program_id");
                            String STUDENT_NAME = jsonObject.getString("student_name");
                            String GENDER = jsonObject.getString("gender");
                            String STUDENT_STD = jsonObject.getString("student_std");
                            String STU_FATHER = jsonObject.getString("stu_father");
                            String CONTACT_FATHER = jsonObject.getString("contact_father");
                            String STUDENT_MEDIUM = jsonObject.getString("student_medium");
                            // The returned local row id, not the server's student_info_id, links
                            // this student's tests inserted below.
                            long STUDENT_INFO_ID = dbHelper.insertStudentInfo(new StudentInfo("",
                                    STUDENT_INFO_SID, programId, SCHOOL_PROGRAM_ID, STUDENT_NAME,
                                    GENDER, STUDENT_STD, STU_FATHER, CONTACT_FATHER, STUDENT_MEDIUM,
                                    current_time, current_time, String.valueOf(1), String.valueOf(1)));
                            JSONArray jsonArrayTest = jsonObject.optJSONArray("studentTesting");
                            // A missing studentTesting or data array is treated as empty by the
                            // null check in the loop condition.
                            for (int j = 0; jsonArrayTest != null && j < jsonArrayTest.length(); j++) {
                                JSONObject jsonObjectTest = jsonArrayTest.getJSONObject(j);
                                String TEST_ID = jsonObjectTest.getString("test_id");
                                String SAMPLE_NO = jsonObjectTest.getString("sample_no");
                                String TYPE_OF_DATA = jsonObjectTest.getString("type_of_data");
                                String TYPE_OF_TESTING = jsonObjectTest.getString("type_of_testing");
                                String DATE_OF_TESTING = jsonObjectTest.getString("date_of_testing");
                                String LANG_PARAMETER_ID = jsonObjectTest.getString("lang_tparameter_id");
                                String MATH_PARAMETER_ID = jsonObjectTest.getString("math_tparameter_id");
                                String ENGLISH_PARAMETER_ID = jsonObjectTest.getString("english_tparameter_id");
                                String MEANING_PARAMETER_ID = jsonObjectTest.getString("meaning_tparameter_id");
                                String CATEGORY = jsonObjectTest.getString("category");
                                // The local test row id becomes the key for each data row below.
                                long ID = dbHelper.insertStudentInfoTesting(new StudentTesting("",
                                        TEST_ID, String.valueOf(STUDENT_INFO_ID), programId, SCHOOL_PROGRAM_ID,
                                        SAMPLE_NO, TYPE_OF_DATA, TYPE_OF_TESTING, DATE_OF_TESTING,
                                        LANG_PARAMETER_ID, MATH_PARAMETER_ID, ENGLISH_PARAMETER_ID,
                                        MEANING_PARAMETER_ID, CATEGORY, "", String.valueOf(current_time), current_time,
                                        String.valueOf(1), String.valueOf(1)));
                                JSONArray dataArray = jsonObjectTest.optJSONArray("data");
                                for (int k = 0; dataArray != null && k < dataArray.length(); k++) {
                                    JSONObject jsonObjectData = dataArray.getJSONObject(k);
                                    String PARAMETER_ID = jsonObjectData.getString("parameter_id");
                                    String VALUE_ID = jsonObjectData.getString("value_id");
                                    String VALUE_TEXT = jsonObjectData.getString("value_text");
                                    String DATA_ID = jsonObjectData.getString("data_id");
                                    // getString turns a JSON null into the text "null", which is
                                    // stored as an empty value id.
                                    if (VALUE_ID.equals("null"))
                                        VALUE_ID = "";
                                    dbHelper.insertStudentTestData(DATA_ID, ID + "", PARAMETER_ID, VALUE_ID, VALUE_TEXT,
                                            1, 1);
                                }
                            }
                        }
                        // Compared as text; getString also turns a JSON boolean true into "true".
                        if (mainObject.getString("last_page").equals("true")) {
                            JSONArray studentToUser = mainObject.getJSONArray("studentToSchoolProgram");
                            for (int i = 0; i < studentToUser.length(); i++) {
                                JSONObject jsonObject = studentToUser.getJSONObject(i);
                                // This local USER_ID hides the field of the same name inside this
                                // loop; the mappings still use this task's SPID and std.
                                String USER_ID = jsonObject.getString("user_id");
                                String NAME = jsonObject.getString("first_name");
                                String STUDENT_INFO_ID = jsonObject.getString("student_info_id");
                                // The result is split on commas below, giving one mapping row per
                                // local student id.
                                String student_info_id_sync = dbHelper.provideStudentLocalIdUsingServerId(STUDENT_INFO_ID);
                                // "N/A" means this user is not stored locally yet, so it is
                                // inserted first and its new row id is used for the mappings.
                                String user_id = dbHelper.checkIfUserIdIsPresent(USER_ID);
                                long UID = 0;
                                if (user_id.equals("N/A")) {
                                    UID = dbHelper.insertUsers(USER_ID, NAME);
                                }
                                List<String> myList = Arrays.asList(student_info_id_sync.split(","));
                                for (int j = 0; j < myList.size(); j++) {
                                    // Uses the newly inserted row id when the user was just added,
                                    // otherwise the id returned by checkIfUserIdIsPresent.
                                    if (user_id.equals("N/A") && UID != 0) {
                                        dbHelper.insertTeacherStudentMapping(new TeacherStudentMapping("",
                                                SPID, std, String.valueOf(UID), myList.get(j), "1", "1"));
                                    } else {
                                        dbHelper.insertTeacherStudentMapping(new TeacherStudentMapping("",
                                                SPID, std, String.valueOf(user_id), myList.get(j), "1", "1"));
                                    }
                                }
                            }
                            // Only the task for the last page reports success, so the delegate
                            // hears once per chain on success.
                            asyncTaskDelegate.PublishTaskResult("StudentFetchSuccess");
                        } else {
                            // Starts the next page as a new task; this task then closes its
                            // DBHelper and publishes nothing, leaving the outcome to the later
                            // tasks.
                            new FetchStudent(context, asyncTaskDelegate, SPID, USER_ID, std, (page + 1),"").execute();
                        }
                        dbHelper.close();
                    } else {
                        asyncTaskDelegate.PublishTaskResult("StudentFetchError");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    asyncTaskDelegate.PublishTaskResult("StudentFetchError");
                    // JSON errors, including a missing required key or an unparsable body, report
                    // StudentFetchError and stop the chain at this page.
                    return "FAILURE";
                }
            } else {
                // A non-2xx response reports StudentFetchError to the delegate.
                asyncTaskDelegate.PublishTaskResult("StudentFetchError");
                return "FAILURE";
            }
        } catch (IOException e) {
            e.printStackTrace();
            asyncTaskDelegate.PublishTaskResult("StudentFetchError");
            return "FAILURE";
        }
        // Success paths also end here, so the returned string is "FAILURE" in every case and the
        // delegate message carries the outcome.
        return "FAILURE";
    }
}
