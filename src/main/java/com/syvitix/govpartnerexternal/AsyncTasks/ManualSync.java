/*
 * Runs one two-way sync between the local database and the server as a background task.
 * doInBackground calls generateRequest, which reads the saved per-table timestamps and every
 * record DBHelper returns for sync, and packs them into one JSON string. It also writes visit
 * images as JPEG files and attaches them to the shared multipart builder. doInBackground then adds
 * that JSON as the "request" form part and posts the form to SERVER. onPostExecute runs on the UI
 * thread: it applies each response section to the database in a fixed order, stores the new
 * timestamps and reports "success" or "error" to the delegate.
 */
package com.syvitix.govpartnerexternal.AsyncTasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOProfile;
import com.syvitix.govpartnerexternal.Database.SOAttendance;
import com.syvitix.govpartnerexternal.Database.SOBatches;
import com.syvitix.govpartnerexternal.Database.SOSchools;
import com.syvitix.govpartnerexternal.Database.SOTests;
import com.syvitix.govpartnerexternal.Database.SOTrainingVisit;
import com.syvitix.govpartnerexternal.Database.SOVisit;
import com.syvitix.govpartnerexternal.Delegates.AsyncTaskDelegate;
import com.syvitix.govpartnerexternal.Model.CheckVerifyModal;
import com.syvitix.govpartnerexternal.Model.ParameterModal;
import com.syvitix.govpartnerexternal.Model.SchoolProfile;
import com.syvitix.govpartnerexternal.Model.VerificationTest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String params are never read, and the String result is the raw response body. Because
 * builder and file are instance state filled during doInBackground, each sync needs a new
 * instance, which AsyncTask's run-once rule also requires.
 */
public class ManualSync extends AsyncTask<String, String, String> {
    /**
     * One OkHttp client per task instance, used for the single synchronous call in doInBackground.
     */
    OkHttpClient okHttpClient = new OkHttpClient();
    Context context;
    /**
     * Starts empty and is replaced in the constructor with PreferencesClass.SERVER_URL_BACKGROUND,
     * which is the only URL posted to.
     */
    String SERVER = "";
    DBHelper dbHelper;
    /**
     * Holds the JPEG file most recently written by generateRequest. Each visit with an image
     * overwrites it, so after a sync it points at the last image only, or stays null when no visit
     * had one.
     */
    public File file = null;
    /**
     * Collects form parts across two methods. generateRequest adds one "visit_images[]" part per
     * saved image, and doInBackground adds the "request" part and builds the body once.
     */
    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    /**
     * Assigned in both generateRequest and onPostExecute from the same APP_PREFERENCES file, so
     * those timestamps written after one sync are read back by the next request.
     */
    SharedPreferences sharedPreferences;
    /**
     * Filled by generateRequest from shared preferences, with "" when a key is absent. On a first
     * sync every timestamp is therefore sent as an empty string.
     */
    private String USER_ID, TIMESTAMP_STATES, TIMESTAMP_DISTRICTS, TIMESTAMP_BLOCKS, TIMESTAMP_CLUSTERS, TIMESTAMP_PERSONNEL_TYPES, TIMESTAMP_SCHOOLS, TIMESTAMP_VISITS, TIMESTAMP_TESTS, TIMESTAMP_BATCHES;
    static String TAG = "GovPartnerService";
    /**
     * Receives exactly one "success" or "error" string from the paths in onPostExecute that finish
     * normally.
     */
    private AsyncTaskDelegate asyncTaskDelegate;

    /**
     * The DBHelper is only created here, not opened. generateRequest and onPostExecute each open
     * and close it around their own work.
     */
    public ManualSync(Context context, AsyncTaskDelegate asyncTaskDelegate) {
        this.context = context;
        this.asyncTaskDelegate = asyncTaskDelegate;
        // Opening is deferred, so no database handle is held between construction and execution.
        dbHelper = new DBHelper(context);
        SERVER = PreferencesClass.SERVER_URL_BACKGROUND;
    }

    /**
     * Builds the request, posts it as multipart form data and returns the response body. A network
     * failure or a non-2xx status returns "", which onPostExecute cannot parse and so handles as
     * an error.
     */
    @Override
    protected String doInBackground(String... strings) {
        String res = "";
        // Must run before builder.build(), because it adds the image parts to the same builder.
        // Building first would post the JSON without any images.
        String requestBody = generateRequest();
        // The JSON goes into the "request" field as plain text. Image parts added by
        // generateRequest come before it in the form.
        builder.addFormDataPart("request", requestBody);
        RequestBody req = builder.build();
        Request request = new Request.Builder().url(SERVER).post(req).build();
        try {
            // execute() blocks until the server answers. That is allowed here only because
            // doInBackground runs off the main thread.
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // Reads the whole body into memory as one string. For example, a 200 reply of
                // {"status":"success",...} is returned as is, while a 500 reply leaves res as "".
                res = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;

    }

    /**
     * Applies the server reply to local data. The order is fixed: reference tables, profile,
     * school acknowledgements and server changes, visits, tests, verifications, tests changed on
     * the server, pending transfers, batches, school profiles, then timestamps. Any JSONException
     * stops processing where it happens, and every section already applied stays applied.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // An empty body from doInBackground makes this constructor throw JSONException.
            // Control then skips to the end of the method, which deletes removed records and
            // publishes "error".
            JSONObject Result = new JSONObject(s);
            String status = Result.getString("status");
            // Any other status, or a reply without "status", does not reach the database. The
            // "error" branch returns before the final cleanup, so deleteRemovedRecords is not
            // called on that path.
            if (status.equals("success")) {
                dbHelper.open();
                // Called before any array is read, so it takes effect even if a later section
                // throws and the sync ends as an error.
                dbHelper.updateProfileSync(1, 1);

                // Every top-level array is read with getJSONArray, except "batches", which is
                // optional. A missing key throws JSONException and goes to the error path.
                JSONArray estatesArray = Result.getJSONArray("states");
                // Each state entry is written with its server id, code, name and active flag. An
                // entry missing any of these keys throws and ends the sync at this point.
                for (int i = 0; i < estatesArray.length(); i++) {
                    JSONObject jsonObject = estatesArray.getJSONObject(i);
                    String srcId = jsonObject.getString("state_id");
                    String code = jsonObject.getString("state_code");
                    String nameStr = jsonObject.getString("name_of_state");
                    int active = jsonObject.getInt("active");
                    dbHelper.updateState(srcId, code, nameStr, active);
                }

                // Despite the variable names, "state" holds the district name and "code" the
                // parent state_id. They are passed as id, name, parent id and active flag, the
                // same shape used for blocks and clusters.
                JSONArray districtArray = Result.getJSONArray("districts");
                for (int i = 0; i < districtArray.length(); i++) {
                    JSONObject jsonObject = districtArray.getJSONObject(i);
                    String srcId = jsonObject.getString("district_id");
                    String state = jsonObject.getString("district_name");
                    String code = jsonObject.getString("state_id");
                    int active = jsonObject.getInt("active");
                    dbHelper.updateDistrict(srcId, state, code, active);
                }

                // Blocks follow the district pattern: "state" carries the block name and "code"
                // the parent district_id.
                JSONArray blockArray = Result.getJSONArray("blocks");
                for (int i = 0; i < blockArray.length(); i++) {
                    JSONObject jsonObject = blockArray.getJSONObject(i);
                    String srcId = jsonObject.getString("block_id");
                    String state = jsonObject.getString("block_name");
                    String code = jsonObject.getString("district_id");
                    int active = jsonObject.getInt("active");
                    dbHelper.updateBlock(srcId, state, code, active);
                }

                // Clusters follow the same pattern: "state" carries the cluster name and "code"
                // the parent block_id.
                JSONArray clusterArray = Result.getJSONArray("clusters");
                for (int i = 0; i < clusterArray.length(); i++) {
                    JSONObject jsonObject = clusterArray.getJSONObject(i);
                    String srcId = jsonObject.getString("cluster_id");
                    String state = jsonObject.getString("cluster_name");
                    String code = jsonObject.getString("block_id");
                    int active = jsonObject.getInt("active");
                    dbHelper.updateCluster(srcId, state, code, active);
                }

                JSONArray personnelTypeArray = Result.getJSONArray("personnel_types");
                dbHelper.open();
                // Each personnel type is written with its pt_id, label and active flag.
                for (int i = 0; i < personnelTypeArray.length(); i++) {
                    JSONObject jsonObject = personnelTypeArray.getJSONObject(i);
                    String id = jsonObject.getString(("pt_id"));
                    String personnelType = jsonObject.getString(("personnel_type"));
                    int active = jsonObject.getInt("active");
                    dbHelper.updatePersonnel(id, personnelType, active);
                }

                JSONArray profileArray = Result.getJSONArray("profile");
                // Every element's user_detail_id is passed to updateProfile with the same leading
                // arguments 1 and "user_detail_id", so each one targets the same profile field.
                for (int i = 0; i < profileArray.length(); i++) {
                    JSONObject jsonObject = profileArray.getJSONObject(i);
                    String profileId = jsonObject.getString("user_detail_id");
                    dbHelper.updateProfile(1, "user_detail_id", profileId, 1);
                }

                JSONArray schoolArray = Result.getJSONArray("schools");
                // Acknowledges the schools sent in the request. "i" links the local_id to the
                // server's owner_id and school_detail_id, and "u" sets the sync status of that
                // local_id to 1. Any other action value is ignored. These actions match the ones
                // generateRequest assigns: "i" when school_detail_id was empty.
                for (int i = 0; i < schoolArray.length(); i++) {
                    JSONObject jsonObject = schoolArray.getJSONObject(i);
                    String action = jsonObject.getString("action");
                    if (action.equals("i")) {
                        String localId = jsonObject.getString("local_id");
                        String ownerId = jsonObject.getString("owner_id");
                        String schoolDetailsId = jsonObject.getString("school_detail_id");
                        dbHelper.updateSchoolOwnerID(localId, ownerId, schoolDetailsId);
                    } else if (action.equals("u")) {
                        String localId = jsonObject.getString("local_id");
                        dbHelper.updateSchoolSyncStatusByLID(localId, 1);
                    }
                }

                JSONArray newSchoolsArrray = Result.getJSONArray(("schools_modified"));
                // Applies school changes made on the server. An unknown school_program_id is
                // inserted. A known one is updated when active is 1 and removed otherwise, so for
                // example active 0 on a known school removes it.
                for (int i = 0; i < newSchoolsArrray.length(); i++) {
                    JSONObject jsonObject = newSchoolsArrray.getJSONObject(i);

                    String schoolProgramId = jsonObject.getString("school_program_id");
                    String schoolId = jsonObject.getString("school_id");
                    String programId = jsonObject.getString("program_id");
                    String schoolName = jsonObject.getString("school_name");
                    String diseCode = jsonObject.getString("dise_code");
                    String schoolType = jsonObject.getString("school_type");
                    String stateId = jsonObject.getString("state_id");
                    String districtId = jsonObject.getString("district_id");
                    String blockId = jsonObject.getString("block_id");
                    String clusterId = jsonObject.getString("cluster_id");
                    String villageId = jsonObject.getString("village_id");
                    int favourite = jsonObject.getInt("favourite");

                    JSONObject object = jsonObject.getJSONObject("details");

                    String school_detail_id = object.getString("school_detail_id");
                    String owner_id = object.getString("owner_id");
                    String hm_name = object.getString("hm_name");
                    String hm_contact = object.getString("hm_contact");
                    String crcc_name = object.getString("crcc_name");
                    String crcc_contact = object.getString("crcc_contact");
                    String total_teachers_trained = object.getString("total_teachers_trained");
                    // Defaults to an empty object, so a school without a geo_location object is
                    // stored as "{}". optJSONObject returns null both for a missing key and for a
                    // value that is not an object.
                    JSONObject geo_location = new JSONObject();
                    try {
                        if (object.optJSONObject("geo_location") != null) {
                            geo_location = object.optJSONObject("geo_location");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int verified = object.getInt("verified");
                    int active = object.getInt("active");
                    // Optional: a missing key leaves "", while any other detail field missing
                    // throws and ends the sync.
                    String class_enrollments = "";
                    try {
                        class_enrollments = object.getString("class_enrollments");
                    } catch (Exception e) {

                    }

                    if (!dbHelper.isSchoolAvailable(schoolProgramId)) {
                        dbHelper.insertSchool(schoolProgramId, schoolId, programId, owner_id, school_detail_id, diseCode, schoolName, schoolType, stateId,
                                districtId, blockId, clusterId, villageId, hm_name, hm_contact, crcc_name, crcc_contact,
                                total_teachers_trained, "", "", verified, class_enrollments, "", "", geo_location.toString(),
                                favourite, active, 1, 0);
                    } else {
                        if (active == 1) {
                            dbHelper.updateSchool(schoolProgramId, schoolId, programId, owner_id, school_detail_id, diseCode, schoolName, schoolType, stateId,
                                    districtId, blockId, clusterId, villageId, hm_name, hm_contact, crcc_name, crcc_contact,
                                    total_teachers_trained, verified, class_enrollments, "", "", favourite, active, 1);
                        } else {
                            dbHelper.removeSchool(schoolProgramId, 1, "", "");
                        }
                    }

                }

                JSONArray visitsArray = Result.getJSONArray("visits");
                // Acknowledges the visits sent in the request. "i" stores the server visit_id and
                // reference server id against the local id, then links each returned data row's
                // local_id to its data_id under that visit. "u" marks the visit with that visit_id
                // as synced.
                for (int i = 0; i < visitsArray.length(); i++) {
                    JSONObject jsonObject = visitsArray.getJSONObject(i);
                    String action = jsonObject.getString("action");
                    if (action.equals("i")) {
                        String localId = jsonObject.getString("local_id");
                        String visitId = jsonObject.getString("visit_id");
                        String referenceVisitServerId = jsonObject.getString(("reference_visit_server_id"));
                        dbHelper.updateLocalVisitID(localId, visitId, referenceVisitServerId);

                        JSONArray child_data = jsonObject.optJSONArray("data");
                        for (int j = 0; j < child_data.length(); j++) {
                            JSONObject childData = child_data.getJSONObject(j);
                            String child_id = childData.getString("data_id");
                            String local_id = childData.getString("local_id");
                            dbHelper.updateLocalVisitData(local_id, visitId, child_id);
                        }

                    } else if (action.equals("u")) {
                        String visitId = jsonObject.getString("visit_id");
                        dbHelper.updateVisitSyncStatusByVID(visitId, 1);
                    }
                }

                JSONArray newVisitsArrayJson = Result.getJSONArray("visits_modified");
                // Applies visits changed on the server, and each one must carry a geo_location
                // object. An unknown visit_id is inserted with its data rows. A known visit is
                // only removed when active is not 1; an active known visit is left as stored.
                for (int i = 0; i < newVisitsArrayJson.length(); i++) {
                    JSONObject jsonObject = newVisitsArrayJson.getJSONObject(i);

                    JSONObject geo_location = jsonObject.getJSONObject("geo_location");
                    String schoolProgramId = jsonObject.getString("school_program_id");
                    String visitId = jsonObject.getString("visit_id");
                    String schoolId = jsonObject.getString("school_id");
                    String programId = jsonObject.getString("program_id");
                    String visitDate = jsonObject.getString("visit_date");
                    String totalAttendance = jsonObject.getString("total_attendance");
                    // Visits downloaded here are always stored without a reference visit server
                    // id.
                    String refVisitServerId = "";
                    String typeOfData = "";
                    if (jsonObject.has("type_of_data")) {
                        typeOfData = jsonObject.getString("type_of_data");
                    }
                    String createdAt = jsonObject.getString("local_created_at");
                    String modifiedAt = jsonObject.getString("local_modified_at");
                    int active = jsonObject.getInt("active");
                    JSONArray dataArray = jsonObject.optJSONArray("data");

                    if (!dbHelper.isVisitAvailable(visitId)) {
                        dbHelper.insertNewVisit(visitId, schoolProgramId, schoolId, programId, visitDate, typeOfData, geo_location.toString(), totalAttendance, refVisitServerId, createdAt, modifiedAt, active, 1);
                        for (int j = 0; j < dataArray.length(); j++) {
                            JSONObject object = dataArray.getJSONObject(j);
                            String parameterId = object.getString("parameter_id");
                            String valueId = object.getString("value_id");
                            String valueText = object.getString("value_text");
                            String groupNo = "";
                            // group_no is optional per data row and defaults to "".
                            if (object.has("group_no"))
                                groupNo = object.getString("group_no");
                            // Data rows are inserted with an empty local id and the server
                            // visit_id.
                            dbHelper.insertVisitData("", visitId, parameterId, valueId, valueText, groupNo, 1, 1);
                        }
                    } else {
                        if (active != 1) {
                            dbHelper.removeVisit(visitId, 1);
                        }
                    }
                }

                JSONArray testsArray = Result.getJSONArray("tests");
                // Acknowledges the tests sent in the request. For "i", updateLocalTestID returns a
                // count, and updateLocalTestData runs only when that count is above 0. For
                // example, a reply whose local_id matches no row gives 0 and leaves the test data
                // alone. "u" marks the test with that test_id as synced.
                for (int i = 0; i < testsArray.length(); i++) {
                    JSONObject jsonObject = testsArray.getJSONObject(i);
                    String action = jsonObject.getString("action");
                    if (action.equals("i")) {
                        String localId = jsonObject.getString("local_id");
                        String testId = jsonObject.getString("test_id");
                        String refTestServerId = jsonObject.getString("ref_test_server_id");
                        long i1 = dbHelper.updateLocalTestID(localId, testId, refTestServerId);
                        if (i1 > 0) {
                            dbHelper.updateLocalTestData(localId);
                        }
                    } else if (action.equals("u")) {
                        String testId = jsonObject.getString("test_id");
                        dbHelper.updateTestSyncStatusByTID(testId, 1);
                    }
                }

                // A missing "test_verifications" key throws JSONException and goes to the error
                // path. Changes already applied to the earlier sections are kept, and timestamps
                // are not saved.
                JSONArray testVerificationJObject = Result.getJSONArray("test_verifications");
                for (int i = 0; i < testVerificationJObject.length(); i++) {
                    // Both actions require local_id and tverification_id. For "i", child ids are
                    // linked only when the id update touched a row, but
                    // updateVerificationData(localId) runs for every "i" entry. For "u", the same
                    // id update is simply repeated.
                    JSONObject jsonObject = testVerificationJObject.getJSONObject(i);

                    String action = jsonObject.getString("action");
                    String localId = jsonObject.getString("local_id");
                    String tverification_id = jsonObject.getString("tverification_id");

                    if (action.equals("i")) {
                        long updatedVerificationLocalId = dbHelper.updateLocalVerificationTestID(localId, tverification_id);
                        if (updatedVerificationLocalId > 0) {
                            JSONArray childDataArray = jsonObject.optJSONArray("child_data");
                            if (childDataArray.length() > 0) {
                                for (int k = 0; k < childDataArray.length(); k++) {
                                    JSONObject childObject = childDataArray.getJSONObject(k);
                                    String local_id = childObject.getString("local_id");
                                    String child_id = childObject.getString("child_id");

                                    dbHelper.updateVerificationChildData(local_id, child_id);
                                }
                            }
                        }
                        dbHelper.updateVerificationData(localId);
                    } else if (action.equals("u")) {
                        dbHelper.updateLocalVerificationTestID(localId, tverification_id);
                    }
                }

                JSONArray newTestsArray = Result.getJSONArray("tests_modified");
                // Applies tests changed on the server. Which level blocks are read depends on the
                // program's test parameter string, and every level field starts as "" so that a
                // missing block stores empty values.
                for (int i = 0; i < newTestsArray.length(); i++) {
                    JSONObject jsonObject = newTestsArray.getJSONObject(i);

                    JSONObject geo_location = new JSONObject();
                    // isNull is true for a missing key and for JSON null, and the second check
                    // also skips the literal string "null". For example, "geo_location":null
                    // leaves the empty object, so latitude and longitude stay "".
                    if (!jsonObject.isNull("geo_location")) {
                        if (!jsonObject.get("geo_location").equals("null")) {
                            geo_location = jsonObject.getJSONObject("geo_location");
                        }
                    }


                    String schoolProgramId = jsonObject.getString("school_program_id");
                    String testId = jsonObject.getString("test_id");
                    String schoolId = jsonObject.getString("school_id");
                    String programId = jsonObject.getString("program_id");
                    String ownerId = jsonObject.getString(("owner_id"));
                    String testDate = jsonObject.getString("test_date");

                    String longitude = "";
                    String latitude = "";
                    if (geo_location.has("lat"))
                        latitude = geo_location.getString("lat");
                    if (geo_location.has("long"))
                        longitude = geo_location.getString("long");

                    String testingVerified = "";
                    String type_of_data = "";
                    String category = null;
                    String ref_test_id = null;
                    String applicableClass = "";
                    String totalStudentEnrolled = "";
                    String testType = jsonObject.getString("test_type");
                    String totalStudents = jsonObject.getString("total_students");
                    if (jsonObject.has("total_students_enrolled"))
                        totalStudentEnrolled = jsonObject.getString("total_students_enrolled");
                    String govtOfficial = "";
                    if (jsonObject.has("govt_officials"))
                        govtOfficial = jsonObject.getString("govt_officials");
                    String syvitixPersonell = "";
                    if (jsonObject.has("syvitix_personnel"))
                        syvitixPersonell = jsonObject.getString("syvitix_personnel");
                    if (jsonObject.has("applicable_class"))
                        applicableClass = jsonObject.getString("applicable_class");
                    String present = jsonObject.getString("present_during_test");
                    if (jsonObject.has("testing_verified"))
                        testingVerified = jsonObject.getString("testing_verified");
                    if (jsonObject.has("type_of_data"))
                        type_of_data = jsonObject.getString("type_of_data");
                    // When is_category and ref_test_id are absent they default to "0", not "".
                    if (jsonObject.has("is_category"))
                        category = jsonObject.getString(("is_category"));
                    else
                        category = "0";
                    if (jsonObject.has("ref_test_id"))
                        ref_test_id = jsonObject.getString(("ref_test_id"));
                    else
                        ref_test_id = "0";
                    String createdAt = jsonObject.getString("local_created_at");
                    String modifiedAt = jsonObject.getString("local_modified_at");
                    int active = jsonObject.getInt("active");
                    String langBeginner = "", langLetter = "", langWord = "", langPara = "", langStory = "", langLearningLevel = "";
                    String mathBeginner = "", mathOne = "", mathTen = "", mathHundred = "", mathAddition = "", mathSubtraction = "", mathMultiplication = "", mathDivision = "", mathFraction = "";
                    String operateBeginner = "", wordProblem = "";
                    String englishBeginner = "", englishCapital = "", englishSmall = "", englishWord = "", englishSentence = "";
                    String mathLearningLevel = "";

                    // The parameter string stored for this program decides which level blocks are
                    // read, using substring matches. For example,
                    // "language_learning,english_learning" reads only the language and English
                    // blocks.
                    String testParameter = dbHelper.getTestParameter(programId);

                    // When the parameter names language_learning, the language_learning_levels
                    // object is required, and its absence throws and ends the sync. Each level
                    // inside it is optional and stays "" if missing.
                    if (testParameter.contains("language_learning")) {
                        JSONObject langObject = jsonObject.getJSONObject(("language_learning_levels"));
                        try {
                            langBeginner = langObject.getString("beginner");
                        } catch (Exception exception) {
                        }
                        try {
                            langLetter = langObject.getString("letter");
                        } catch (Exception exception) {
                        }
                        try {
                            langWord = langObject.getString("word");
                        } catch (Exception exception) {
                        }
                        try {
                            langPara = langObject.getString("para");
                        } catch (Exception exception) {
                        }
                        try {
                            langStory = langObject.getString("story");
                        } catch (Exception exception) {
                        }
                        try {
                            langLearningLevel = langObject.has("language_pen_paper") ? langObject.getString("language_pen_paper") : "";
                        } catch (Exception exception) {
                        }

                    }
                    String data = "";
                    // getString on a nested object returns its JSON text, so data is "" only when
                    // the key is absent or its value is an empty string. In that case the block is
                    // skipped even if the parameter string names number_recognition.
                    if (jsonObject.has("number_recognition_levels")) {
                        data = jsonObject.getString("number_recognition_levels").toString();
                    }
                    if (testParameter.contains("number_recognition") && !data.equals("")) {
                        JSONObject countObject = jsonObject.getJSONObject("number_recognition_levels");

                        try {
                            mathBeginner = countObject.getString("beginner");
                        } catch (Exception exception) {
                        }
                        try {
                            mathOne = countObject.getString("1-9");
                        } catch (Exception exception) {
                        }
                        try {
                            mathTen = countObject.getString("10-99");
                        } catch (Exception exception) {
                        }

                        try {
                            mathHundred = countObject.getString("100-999");
                        } catch (Exception exception) {
                        }
                    }

                    String operationData = "";
                    if (jsonObject.has("numerical_operation_levels")) {
                        operationData = jsonObject.getString("numerical_operation_levels").toString();
                    }
                    // Numerical operations fill the shared addition, subtraction, multiplication
                    // and division variables. fraction is read only for program "12" and
                    // word_problem only for program "23".
                    if (testParameter.contains("numerical_operations") && !operationData.equals("")) {
                        JSONObject operateObject = jsonObject.getJSONObject("numerical_operation_levels");

                        try {
                            operateBeginner = operateObject.getString("beginner");
                        } catch (Exception exception) {
                        }
                        try {
                            mathAddition = operateObject.getString("addition");
                        } catch (Exception exception) {
                        }
                        try {
                            mathSubtraction = operateObject.getString("subtraction");
                        } catch (Exception exception) {
                        }
                        try {
                            mathMultiplication = operateObject.getString("multiplication");
                        } catch (Exception exception) {
                        }
                        try {
                            mathDivision = operateObject.getString("division");
                        } catch (Exception exception) {
                        }
                        if (programId.equals("12")){
                            try {
                                mathFraction = operateObject.getString("fraction");
                            } catch (Exception exception) {
                            }
                        }
                        if (programId.equals("23")){
                            try {
                                wordProblem = operateObject.has("word_problem") ? operateObject.getString("word_problem") : "";
                            } catch (Exception exception) {
                            }
                        }
                    }

                    String mathData = "";
                    if (jsonObject.has("math_learning_levels")) {
                        mathData = jsonObject.getString("math_learning_levels").toString();
                    }

                    // Used only when the parameter string names neither number_recognition nor
                    // numerical_operations, so this block and the two above never both fill the
                    // math variables. For example, a parameter of "math_learning" with a non-empty
                    // math_learning_levels fills every math field here, including fraction and
                    // word_problem for any program.
                    if (!testParameter.contains("number_recognition") && !testParameter.contains("numerical_operations") && !mathData.equals("")) {
                        JSONObject mathObject = jsonObject.getJSONObject("math_learning_levels");

                        try {
                            mathBeginner = mathObject.getString("beginner");
                        } catch (Exception exception) {
                        }
                        try {
                            mathOne = mathObject.getString("1-9");
                        } catch (Exception exception) {
                        }
                        try {
                            mathTen = mathObject.getString("10-99");
                        } catch (Exception exception) {
                        }
                        try {
                            mathHundred = mathObject.getString("100-999");
                        } catch (Exception exception) {
                        }
                        try {
                            mathAddition = mathObject.getString("addition");
                        } catch (Exception exception) {
                        }
                        try {
                            mathSubtraction = mathObject.getString("subtraction");
                        } catch (Exception exception) {
                        }
                        try {
                            mathMultiplication = mathObject.getString("multiplication");
                        } catch (Exception exception) {
                        }
                        try {
                            mathDivision = mathObject.getString("division");
                        } catch (Exception exception) {
                        }
                        try {
                            if (mathObject.has("word_problem"))
                                wordProblem = mathObject.getString("word_problem");
                        } catch (Exception exception) {
                        }
                        try {
                            mathFraction = mathObject.getString("fraction");
                        } catch (Exception exception) {
                        }
                        try {
                            mathLearningLevel = mathObject.has("math_pen_paper") ? mathObject.getString("math_pen_paper") : "";
                        } catch (Exception exception) {
                        }

                    }

                    // For program "12" the keys letter, word, para and story go into the capital,
                    // small, word and sentence variables. Other programs use capital, small, word
                    // and sentence directly. generateRequest applies the same key mapping in
                    // reverse on upload.
                    if (testParameter.contains("english_learning")) {
                        JSONObject englishObject = jsonObject.getJSONObject(("english_learning_levels"));
                        try {
                            englishBeginner = englishObject.getString("beginner");
                        } catch (Exception exception) {
                        }
                        if (programId.equals("12")) {
                            try {
                                englishCapital = englishObject.getString("letter");
                            } catch (Exception exception) {
                            }
                            try {
                                englishSmall = englishObject.getString("word");
                            } catch (Exception exception) {
                            }
                            try {
                                englishWord = englishObject.getString("para");
                            } catch (Exception exception) {
                            }
                            try {
                                englishSentence = englishObject.getString("story");
                            } catch (Exception exception) {
                            }
                        } else {
                            try {
                                englishCapital = englishObject.getString("capital");
                            } catch (Exception exception) {
                            }
                            try {
                                englishSmall = englishObject.getString("small");
                            } catch (Exception exception) {
                            }
                            try {
                                englishWord = englishObject.getString("word");
                            } catch (Exception exception) {
                            }
                            try {
                                englishSentence = englishObject.getString("sentence");
                            } catch (Exception exception) {
                            }
                        }
                    }

                    // Insert the test if it is not available yet, otherwise update it or remove it when inactive.
                    if (!dbHelper.isTestAvailable(testId)) {
                        dbHelper.insertTest(testId, schoolProgramId, schoolId, programId, category, ownerId, testDate, latitude, longitude, totalStudentEnrolled, totalStudents, applicableClass,
                                "0", testType, present, govtOfficial, syvitixPersonell, "0", "0", testingVerified, type_of_data, langBeginner, langLetter, langWord, langPara, langStory,
                                mathBeginner, mathOne, mathTen, mathHundred, operateBeginner, mathAddition, mathSubtraction, mathMultiplication, mathDivision, wordProblem, mathFraction, englishBeginner,
                                englishCapital, englishSmall, englishWord, englishSentence, langLearningLevel, mathLearningLevel, ref_test_id, createdAt, modifiedAt, active, 1);
                    } else {
                        if (active == 1) {
                            // The update call takes no category or ref_test_id, so those keep the
                            // values stored at insert time.
                            dbHelper.updateTest(testId, schoolProgramId, schoolId, programId, ownerId, testDate, latitude, longitude, totalStudentEnrolled, totalStudents, applicableClass,
                                    "0", testType, present, govtOfficial, syvitixPersonell, testingVerified, type_of_data, langBeginner, langLetter, langWord, langPara, langStory,
                                    mathBeginner, mathOne, mathTen, mathHundred, operateBeginner, mathAddition, mathSubtraction, mathMultiplication, mathDivision, wordProblem, mathFraction, englishBeginner,
                                    englishCapital, englishSmall, englishWord, englishSentence, langLearningLevel, mathLearningLevel, createdAt, modifiedAt, active, 1);
                        } else {
                            dbHelper.removeTest(testId, 1);
                        }
                    }
                }

                // All transfer flags are cleared before the list is applied. A school missing from
                // pending_transfers therefore ends with no transfer flag, and an empty list clears
                // them all. Empty-string ids are skipped.
                dbHelper.resetSchoolOwnerTransferStatus();
                JSONArray pendingTransfers = Result.getJSONArray("pending_transfers");
                for (int i = 0; i < pendingTransfers.length(); i++) {
                    String id = pendingTransfers.getString(i);
                    if (!id.equals(""))
                        dbHelper.updateSchoolOwnerTransferStatus(id, 1);
                }
                JSONArray batchesArray = Result.optJSONArray("batches");
                // batches is the one optional top-level section. When it is absent, batch
                // acknowledgements are skipped and the sync continues.
                if (batchesArray != null) {
                    for (int i = 0; i < batchesArray.length(); i++) {
                        JSONObject jsonObject = batchesArray.getJSONObject(i);
                        String action = jsonObject.getString("action");
                        // For an "i" batch, each nested training "i" links its app_local_id to
                        // training_id and then links its data rows. A training "u" marks that
                        // visit_id as synced. Attendance ids are linked next, and the batch's own
                        // server id is stored last. A "u" batch only marks its app_local_id as
                        // synced.
                        if (action.equals("i")) {
                            String local_id = jsonObject.getString("app_local_id");
                            String batch_id = jsonObject.getString("batch_id");
                            JSONArray trainingsArray = jsonObject.optJSONArray("trainings");
                            for (int j = 0; j < trainingsArray.length(); j++) {
                                JSONObject trainingsObject = trainingsArray.getJSONObject(j);
                                String action1 = trainingsObject.getString("action");
                                if (action1.equals("i")) {
                                    String local_id1 = trainingsObject.getString("app_local_id");
                                    String training_id = trainingsObject.getString("training_id");
                                    dbHelper.updateLocalTrainingVisitID(local_id1, training_id);
                                    JSONArray dataArray = trainingsObject.optJSONArray("data");
                                    for (int k = 0; k < dataArray.length(); k++) {
                                        JSONObject dataObject = dataArray.getJSONObject(k);
                                        String tdata_id = dataObject.getString("tdata_id");
                                        String app_local_id1 = dataObject.getString("app_local_id");
                                        dbHelper.updateLocalTrainingVisitData(app_local_id1, training_id, tdata_id);
                                    }
                                } else if (action1.equals("u")) {
                                    String visit_id = trainingsObject.getString("visit_id");
                                    dbHelper.updateTrainingVisitSyncStatusByVID(visit_id, 1);
                                }
                            }

                            JSONArray trainingAttendanceArray = jsonObject.optJSONArray("attendance");
                            for (int p = 0; p < trainingAttendanceArray.length(); p++) {
                                JSONObject trainingAttendanceObject = trainingAttendanceArray.getJSONObject(p);
                                String app_local_id1 = trainingAttendanceObject.getString("app_local_id");
                                String attendance_id = trainingAttendanceObject.getString("att_log_id");
                                dbHelper.updateLocalTrainingAttendaceID(app_local_id1, attendance_id);
                            }
                            dbHelper.updateBatchOwnerID(local_id, batch_id);
                        } else if (action.equals("u")) {
                            String local_id = jsonObject.getString("app_local_id");
                            dbHelper.updateBatchSyncStatusByLID(local_id, 1);
                        }
                    }
                }

                //School Profile Data download and upload starts
                JSONArray schoolProfileArray = Result.getJSONArray(("school_profile"));
                for (int i = 0; i < schoolProfileArray.length(); i++) {
                    // After either action, updateSchoolProfileData(local_id) runs. "i" first
                    // stores the server sp_id, and "u" first updates the sync status.
                    JSONObject jsonObject = schoolProfileArray.getJSONObject(i);
                    String action = jsonObject.getString("action");
                    if (action.equals("i")) {
                        String local_id = jsonObject.getString("local_id");
                        String school_profile_id = jsonObject.getString("sp_id");
                        dbHelper.updateSchoolProfileId(local_id, school_profile_id);
                        dbHelper.updateSchoolProfileData(local_id);
                    } else if (action.equals("u")) {
                        String local_id = jsonObject.getString("local_id");
                        dbHelper.updateSchoolProfileSyncStatus(local_id);
                        dbHelper.updateSchoolProfileData(local_id);
                    }
                }

                //School Profile data download and upload    ends
                dbHelper.close();
                //set new timestamp
                JSONObject jsonTimestamps = Result.getJSONObject("timestamps");
                // Every timestamp key is required, and a missing one throws after all database
                // changes were already made, leaving the old timestamps in place.
                String stampStates = jsonTimestamps.getString("states");
                Log.e(TAG, "stampStates : " + stampStates);
                String stampDistricts = jsonTimestamps.getString("districts");
                Log.e(TAG, "stampDistricts : " + stampDistricts);
                String stampBlocks = jsonTimestamps.getString("blocks");
                Log.e(TAG, "stampBlocks : " + stampBlocks);
                String stampClusters = jsonTimestamps.getString("clusters");
                Log.e(TAG, "stampClusters : " + stampClusters);
                String stampPersonnelTypes = jsonTimestamps.getString("personnel_types");
                Log.e(TAG, "stampPersonnel : " + stampPersonnelTypes);
                String stampSchools = jsonTimestamps.getString("schools");
                Log.e(TAG, "stampSchools : " + stampSchools);
                String stampVisits = jsonTimestamps.getString("visits");
                Log.e(TAG, "stampVisits : " + stampVisits);
                String stampTests = jsonTimestamps.getString("tests");
                Log.e(TAG, "stampTests : " + stampTests);

                // The reply's "trainings" timestamp is saved as TIMESTAMP_BATCHES, which the next
                // request sends under the key "batches".
                String stampBatches = jsonTimestamps.getString("trainings");
                Log.e(TAG, "stampBatches : " + stampBatches);


                sharedPreferences = context.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(PreferencesClass.TIMESTAMP_STATES, stampStates);
                editor.putString(PreferencesClass.TIMESTAMP_DISTRICTS, stampDistricts);
                editor.putString(PreferencesClass.TIMESTAMP_BLOCKS, stampBlocks);
                editor.putString(PreferencesClass.TIMESTAMP_CLUSTERS, stampClusters);
                editor.putString(PreferencesClass.TIMESTAMP_PERSONNEL_TYPES, stampPersonnelTypes);
                editor.putString(PreferencesClass.TIMESTAMP_SCHOOLS, stampSchools);
                editor.putString(PreferencesClass.TIMESTAMP_VISITS, stampVisits);
                editor.putString(PreferencesClass.TIMESTAMP_TESTS, stampTests);
                editor.putString(PreferencesClass.TIMESTAMP_BATCHES, stampBatches);
                // commit() writes synchronously, so the new timestamps are saved before "success"
                // is published.
                editor.commit();
                dbHelper.open();
                // Deleting removed records comes after the timestamps are saved. It also runs on
                // the JSONException path below, but not on a non-success status.
                dbHelper.deleteRemovedRecords();
                dbHelper.close();
                asyncTaskDelegate.PublishTaskResult("success");
                return;
            } else {
                asyncTaskDelegate.PublishTaskResult("error");
                // Showing a Toast here works because onPostExecute runs on the main thread.
                Toast.makeText(context, "Something went wrong with Background Service. Please contact App Developer.", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only when a JSONException was thrown, including when the body was empty or
        // malformed.
        dbHelper.open();
        dbHelper.deleteRemovedRecords();
        dbHelper.close();
        asyncTaskDelegate.PublishTaskResult("error");


    }

    /**
     * Builds the request JSON. Its top-level keys are user, timestamps, profile, schools, visits,
     * tests, batches, test_verifications and school_profile, and every record's action is "i" when
     * it has no server id yet and "u" otherwise. Any exception ends building at that point, and
     * the keys put so far are still returned and sent.
     */
    public String generateRequest() {
        JSONObject request = new JSONObject();
        JSONObject profile = new JSONObject();
        JSONObject timestamps = new JSONObject();
        JSONArray schoolArray = new JSONArray();
        JSONArray visitArray = new JSONArray();
        JSONArray testArray = new JSONArray();
        JSONArray enumeratorArray = new JSONArray();
        JSONArray schoolProfileArray = new JSONArray();
        JSONArray batchesArray = new JSONArray();
        JSONArray testVerificationArray = new JSONArray();
        //Getting values from shared preferences
        sharedPreferences = context.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        // An absent user id is sent as "".
        USER_ID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        Log.e(TAG, "USER_ID : " + USER_ID);
        TIMESTAMP_STATES = sharedPreferences.getString(PreferencesClass.TIMESTAMP_STATES, "");
        Log.e(TAG, "TIMESTAMP_STATES : " + TIMESTAMP_STATES);
        TIMESTAMP_DISTRICTS = sharedPreferences.getString(PreferencesClass.TIMESTAMP_DISTRICTS, "");
        Log.e(TAG, "TIMESTAMP_DISTRICTS : " + TIMESTAMP_DISTRICTS);
        TIMESTAMP_BLOCKS = sharedPreferences.getString(PreferencesClass.TIMESTAMP_BLOCKS, "");
        Log.e(TAG, "TIMESTAMP_BLOCKS : " + TIMESTAMP_BLOCKS);
        TIMESTAMP_CLUSTERS = sharedPreferences.getString(PreferencesClass.TIMESTAMP_CLUSTERS, "");
        Log.e(TAG, "TIMESTAMP_CLUSTERS : " + TIMESTAMP_CLUSTERS);
        TIMESTAMP_PERSONNEL_TYPES = sharedPreferences.getString(PreferencesClass.TIMESTAMP_PERSONNEL_TYPES, "");
        Log.e(TAG, "TIMESTAMP_PERSONNEL_TYPES : " + TIMESTAMP_PERSONNEL_TYPES);
        TIMESTAMP_SCHOOLS = sharedPreferences.getString(PreferencesClass.TIMESTAMP_SCHOOLS, "");
        Log.e(TAG, "TIMESTAMP_SCHOOLS : " + TIMESTAMP_SCHOOLS);
        TIMESTAMP_VISITS = sharedPreferences.getString(PreferencesClass.TIMESTAMP_VISITS, "");
        Log.e(TAG, "TIMESTAMP_VISITS : " + TIMESTAMP_VISITS);
        TIMESTAMP_TESTS = sharedPreferences.getString(PreferencesClass.TIMESTAMP_TESTS, "");
        Log.e(TAG, "TIMESTAMP_TESTS : " + TIMESTAMP_TESTS);

        TIMESTAMP_BATCHES = sharedPreferences.getString(PreferencesClass.TIMESTAMP_BATCHES, "");
        Log.e(TAG, "TIMESTAMP_BATCHES : " + TIMESTAMP_BATCHES);


        try {
            request.put("user", USER_ID);

            // Setting time stamps in request
            timestamps.put("states", TIMESTAMP_STATES);
            timestamps.put("districts", TIMESTAMP_DISTRICTS);
            timestamps.put("blocks", TIMESTAMP_BLOCKS);
            timestamps.put("clusters", TIMESTAMP_CLUSTERS);
            timestamps.put("personnel_types", TIMESTAMP_PERSONNEL_TYPES);
            timestamps.put("schools", TIMESTAMP_SCHOOLS);
            timestamps.put("visits", TIMESTAMP_VISITS);
            timestamps.put("tests", TIMESTAMP_TESTS);
            timestamps.put("batches", TIMESTAMP_BATCHES);

            request.put("timestamps", timestamps);

            //Getting profile details
            dbHelper.open();
            // The profile goes out only while its sync status is 0; otherwise "profile" is an
            // empty object. onPostExecute sets this status on every successful reply. When several
            // profile rows exist, each one overwrites the same keys, so the last row is sent.
            if (dbHelper.getProfileSyncStatus() == 0) { // Send profile data only if it is not synced
                for (DOProfile obj : dbHelper.getProfile()) {
                    String first_name = (obj.FirstName);
                    String last_name = (obj.LastName);
                    String dob = (obj.BirthDate);
                    String gender = (obj.Gender);
                    String type = (obj.PersonnelType);
                    String mobile = (obj.PhoneNumber);
                    String password = (obj.Password);
                    String last_login = (obj.LastLogin);
                    int LanguageID = (obj.LanguageID);
                    String userDetailsId = (obj.user_detail_id);
                    String dietId = (obj.diet_id);
                    String district_id = (obj.district_id);

                    profile.put("first_name", first_name);
                    profile.put("last_name", last_name);
                    profile.put("dob", dob);
                    profile.put("gender", gender);
                    profile.put("personnel_type", type);
                    profile.put("mobile", mobile);
                    profile.put("password", password);
                    profile.put("preferred_language_id", LanguageID);
                    profile.put("last_login", last_login);
                    // In org.json, putting a null value removes the key, so geo_location is not
                    // included in the profile.
                    profile.put("geo_location", null);
                    profile.put("user_detail_id", userDetailsId);
                    profile.put("district_id", district_id);
                    profile.put("diet_id", dietId);
                }
            }
            request.put("profile", profile);

            //Getting school details one by one
            for (SOSchools obj : dbHelper.getSchoolsForSync_V2()) {
                JSONObject school = new JSONObject();
                String local_id = obj.LocalID;
                String program_id = obj.ProgramID;
                String school_program_id = obj.SchoolProgramID;
                String school_detail_id = obj.SchoolDetailsID;
                String total_teachers_trained = obj.TotalTrained;
                String total_teachers = obj.OverallTeachers;
                String dedicated_hm = obj.DedicatedHM;
                int favourite = obj.Fav;
                int active = obj.Active;
                int hide = obj.hide_school;
                String geo_location = obj.GeoLocation;
                int reason_id = obj.reason_id;
                String reason_text = obj.reason_text;
                String std3Enrollment = obj.STD3;


                if (school_detail_id.equals("")) {
                    school.put("action", "i");
                } else {
                    school.put("action", "u");
                    school.put(("reason_id"), reason_id);
                    school.put(("reason_text"), reason_text);
                }

                school.put("local_id", local_id);
                school.put("program_id", program_id);
                school.put("school_program_id", school_program_id);
                school.put("school_detail_id", school_detail_id);
                school.put("total_teachers_trained", total_teachers_trained);
                school.put("total_teachers", total_teachers);
                school.put("dedicated_hm", dedicated_hm);
                school.put("favourite", favourite);
                school.put("active", active);
                school.put("hide", hide);
                // Blank enrollment text is sent as "", and other text is sent as a parsed JSON
                // object. Text that fails to parse leaves class_enrollments out, but the school is
                // still sent.
                if (std3Enrollment == null || std3Enrollment.equals("") || std3Enrollment.trim().length() <= 0) {
                    school.put("class_enrollments", "");
                } else {
                    try {
                        school.put("class_enrollments", new JSONObject(std3Enrollment));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // A geo location string that fails to parse leaves geo_location out of this
                // school.
                try {
                    school.put("geo_location", new JSONObject(geo_location));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                schoolArray.put(school);
            }
            request.put("schools", schoolArray);

            //Getting visit data one by one
            for (SOVisit obj : dbHelper.getNewVisitsForSync()) {
                JSONObject visit = new JSONObject();
                String local_id = obj.LocalID;
                String visit_id = obj.VisitID;
                String school_program_id = obj.SchoolProgramID;
                String school_id = obj.SchoolID;
                String program_id = obj.ProgramID;
                String visit_date = obj.VisitDate;
                String geo_location = obj.GeoLocation;
                String applicable_class = obj.ApplicableClass;
                String total_attendance = obj.Attendance;
                String local_created_at = obj.CreatedAt;
                String local_modified_at = obj.ModifiedAt;
                String reference_visit_id = obj.RefVisitID;
                String reference_visit_server_id = obj.RefVisitServerID;
                String Category = obj.Category;
                String typeOfData = obj.TypeOfData;


                Gson gson = new GsonBuilder().create();
                JsonArray myCustomArray = gson.toJsonTree(obj.visitData).getAsJsonArray();
                String active = obj.Active;

                // An empty visit_id means the server has not seen this visit, so it is sent as
                // "i".
                if (visit_id.equals("")) {
                    visit.put("action", "i");
                } else {
                    visit.put("action", "u");
                }

                visit.put("local_id", local_id);
                visit.put("visit_id", visit_id);
                visit.put("reference_visit_id", reference_visit_id);
                visit.put("reference_visit_server_id", reference_visit_server_id);
                visit.put("is_category", Category);
                visit.put("school_program_id", school_program_id);
                visit.put("school_id", school_id);
                visit.put("program_id", program_id);
                visit.put("visit_date", visit_date);
                visit.put("type_of_data", typeOfData);
                // A stored geo location that does not parse leaves geo_location out, but the
                // visit is still sent.
                try {
                    visit.put("geo_location", new JSONObject(geo_location));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                visit.put("applicable_class", applicable_class);
                visit.put("total_attendance", total_attendance);
                visit.put("local_created_at", local_created_at);
                visit.put("local_modified_at", local_modified_at);
                visit.put("active", active);
                //Saving the visit image as a JPEG file and attaching it to the multipart request
                if (obj.visitImage == null) {
                    visit.put("visit_images", "");
                } else {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(obj.visitImage, 0, obj.visitImage.length);
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            File path = Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES);
                            path.mkdirs();
                            // The file name joins local id, school program id and the current time
                            // in milliseconds. For example, local id 5 and school program id 40
                            // give visit_5_40_<millis>.jpg, which keeps names from clashing
                            // between visits.
                            String sname = "visit_" + local_id + "_" + school_program_id + "_" + System.currentTimeMillis() + ".jpg";
                            file = new File(path, sname);
                        } else {
                            String root = Environment.getExternalStorageDirectory().toString();
                            File myDir = new File(root + "/saved_images");
                            myDir.mkdirs();
                            String fname = "visit_" + local_id + "_" + school_program_id + "_" + System.currentTimeMillis() + ".jpg";
                            file = new File(myDir, fname);
                        }
                        if (file.exists())
                            file.delete();
                        OutputStream fOut = null;
                        fOut = new BufferedOutputStream(new FileOutputStream(file));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.close();

                        // The file part uses the name visit_images[] and the JSON stores the same
                        // file name so the server can pair them. If any step from decoding to
                        // writing throws, visit_images is left out for this visit.
                        if (file != null) {
                            MediaType MEDIA_TYPE_JPG = MediaType.parse(getMimeType(file.toString()));
                            builder.addFormDataPart("visit_images[]",
                                    file.getName(),
                                    RequestBody.create(MEDIA_TYPE_JPG, file));
                            visit.put("visit_images", file.getName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                visit.put("data", new JSONArray(myCustomArray.toString()));
                visitArray.put(visit);
            }
            request.put("visits", visitArray);

            //Getting test data one by one
            for (SOTests obj : dbHelper.getTestsForSync()) {
                JSONObject test = null;
                test = new JSONObject();
                String local_id = obj.LocalID;
                String test_id = obj.TestID;
                String school_program_id = obj.SchoolProgramID;
                String school_id = obj.SchoolID;
                String program_id = obj.ProgramID;
                String owner_id = obj.OwnerID;
                String test_date = obj.TestDate;
                String latitude = obj.Latitude;
                String longitude = obj.Longitude;
                String applicable_class = obj.ApplicableClass;
                String section = obj.Section;
                String total_student = obj.TotalStudents;
                String total_enrolled = obj.TotalEnrolled;
                String govt_officials = obj.GovtOfficials;
                String syvitix_personnell = obj.SyvitixPersonnel;
                String new_enrolled = obj.totalNewEnrolled;
                String specialStudents = obj.totalSpecialStutdents;
                String test_type = obj.TestType;
                String present = obj.Present;
                String tesingVerified = obj.TestingVerified;
                String typeOfData = obj.TypeOfData;
                String langBeginner = obj.LangBeginner;
                String langLetter = obj.LangLetter;
                String langWord = obj.LangWord;
                String langPara = obj.LangPara;
                String langStory = obj.LangStory;
                String mathBeginner = obj.MathBeginner;
                String mathOne = obj.MathOne;
                String mathTen = obj.MathTen;
                String mathHundred = obj.MathHundred;
                String operateBeginner = obj.OperateBeginner;
                String mathAdd = obj.MathAddition;
                String mathSub = obj.MathSubtraction;
                String mathMulti = obj.MathMultiplication;
                String mathDivs = obj.MathDivision;
                String wordProblem = obj.WordProblem;
                String fraction = obj.MathFraction;
                String engBeginner = obj.EngBeginner;
                String engCapital = obj.EngCapital;
                String engSmall = obj.EngSmall;
                String engWord = obj.EngWord;
                String engSent = obj.EngSentence;
                String langLearningLevel = obj.LangLearningLevel;
                String mathLearningLevel = obj.MathLearningLevel;
                String isCategory = obj.Is_category;
                String refTestId = obj.RefTestId;
                String refTestServerId = obj.RefTestServerId;
                String localCreatedAt = obj.CreatedAt;
                String localModifiedAt = obj.ModifiedAt;
                int active = obj.Active;


                Gson gson = new GsonBuilder().create();
                JsonArray myCustomArray = gson.toJsonTree(obj.TestData).getAsJsonArray();

                // Looks up the same parameter string that onPostExecute uses, so the blocks sent
                // here match the blocks read back.
                String testParameter = dbHelper.getTestParameter(program_id);

                JSONObject geo_location = new JSONObject();
                // Coordinates that are null or exactly "0.0" count as missing. For example,
                // latitude "18.52" with longitude "0.0" sends no geo_location.
                if (latitude != null && longitude != null && !latitude.equals("0.0") && !longitude.equals("0.0")) {
                    geo_location.put("lat", latitude);
                    geo_location.put("long", longitude);
                }

                if (test_id.equals("")) {
                    test.put("action", "i");
                } else {
                    test.put("action", "u");
                }

                test.put("local_id", local_id);
                test.put("test_id", test_id);
                test.put("school_program_id", school_program_id);
                test.put("school_id", school_id);
                test.put("program_id", program_id);
                test.put("owner_id", owner_id);
                test.put("test_date", test_date);
                if (geo_location.has("lat") && geo_location.has("long")) {
                    test.put("geo_location", geo_location);
                }

                test.put("total_students", total_student);
                test.put("total_enrolled", total_enrolled);
                test.put("govt_officials", govt_officials);
                test.put("syvitix_personnel", syvitix_personnell);
                test.put("total_new_enrolled", new_enrolled);
                test.put("total_special_students", specialStudents);
                test.put("applicable_class", applicable_class);
                test.put("section", section);
                test.put("test_type", test_type);
                test.put("present", present);
                test.put("is_category", isCategory);

                // testing_verified is sent only for program "12", and the reference test ids only
                // for the program ids listed on the next lines.
                if (program_id.equals("12"))
                    test.put("testing_verified", tesingVerified);
                if (program_id.equals("93") || program_id.equals("94") || program_id.equals("95") || program_id.equals("96")
                        || program_id.equals("97") || program_id.equals("110") || program_id.equals("136")) {
                    test.put("ref_test_id", refTestId);
                    test.put("ref_test_server_id", refTestServerId);
                }

                test.put("type_of_data", typeOfData);

                // language_levels is sent only when the pen-and-paper text is non-null, and that
                // text is parsed as a JSON object when non-empty. A parse failure here is caught
                // by the outer catch, so the tests after it and all later sections are not built.
                if (testParameter.contains("language_learning")) {
                    JSONObject langObject = new JSONObject();
                    langObject.put("beginner", langBeginner);
                    langObject.put("letter", langLetter);
                    langObject.put("word", langWord);
                    langObject.put("para", langPara);
                    langObject.put("story", langStory);
                    if (langLearningLevel != null) {
                        if (!langLearningLevel.equals("")) {
                            langObject.put("language_pen_paper", new JSONObject(langLearningLevel));
                        }
                        test.put("language_levels", langObject);
                    }

                }

                // The upload keys number_recognition, numerical_operations, language_levels,
                // math_levels and english_levels differ from the "..._levels" and
                // "..._learning_levels" keys that onPostExecute reads back.
                if (testParameter.contains("number_recognition")) {
                    JSONObject countObject = new JSONObject();
                    countObject.put("beginner", mathBeginner);
                    countObject.put("1-9", mathOne);
                    countObject.put("10-99", mathTen);
                    countObject.put("100-999", mathHundred);
                    test.put("number_recognition", countObject);
                }
                if (testParameter.contains("numerical_operations")) {
                    JSONObject operateObject = new JSONObject();
                    operateObject.put("beginner", operateBeginner);
                    operateObject.put("addition", mathAdd);
                    operateObject.put("subtraction", mathSub);
                    operateObject.put("multiplication", mathMulti);
                    operateObject.put("division", mathDivs);
                    // For program "12" a stored fraction that is not JSON object text leaves
                    // fraction out of this test.
                    if (program_id.equals("12")) {
                        try {
                            operateObject.put("fraction", new JSONObject(fraction));
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    test.put("numerical_operations", operateObject);
                }

                // math_levels is used only when neither number_recognition nor
                // numerical_operations applies, the parameter names math_learning and the program
                // is not "29". Like language_levels, it is sent only when the pen-and-paper text
                // is non-null.
                if (!testParameter.contains("number_recognition") && !testParameter.contains("numerical_operations") &&
                        testParameter.contains("math_learning") && !program_id.equals("29")) {
                    JSONObject mathObject = new JSONObject();
                    mathObject.put("beginner", mathBeginner);
                    mathObject.put("1-9", mathOne);
                    mathObject.put("10-99", mathTen);
                    mathObject.put("100-999", mathHundred);
                    mathObject.put("addition", mathAdd);
                    mathObject.put("subtraction", mathSub);
                    mathObject.put("multiplication", mathMulti);
                    mathObject.put("division", mathDivs);

                    if (mathLearningLevel != null) {
                        if (!mathLearningLevel.equals("")) {
                            mathObject.put("math_pen_paper", new JSONObject(mathLearningLevel));
                        }
                        test.put("math_levels", mathObject);
                    }

                }

                if (testParameter.contains("english_learning")) {
                    JSONObject englishObject = new JSONObject();
                    englishObject.put("beginner", engBeginner);
                    // Program "12" maps the capital, small, word and sentence fields to the keys
                    // letter, word, para and story, mirroring the download mapping.
                    if (program_id.equals("12")) {
                        englishObject.put("letter", engCapital);
                        englishObject.put("word", engSmall);
                        englishObject.put("para", engWord);
                        englishObject.put("story", engSent);
                    } else {
                        englishObject.put("capital", engCapital);
                        englishObject.put("small", engSmall);
                        englishObject.put("word", engWord);
                        englishObject.put("sentence", engSent);
                    }
                    test.put("english_levels", englishObject);
                }
                test.put("local_created_at", localCreatedAt);
                test.put("local_modified_at", localModifiedAt);
                test.put("active", active);
                test.put("data", new JSONArray(myCustomArray.toString()));

                testArray.put(test);
            }
            request.put("tests", testArray);

            //Batches data
            for (SOBatches obj : dbHelper.getBatchesForSync()) {
                JSONObject batch = new JSONObject();

                String app_local_id = obj.LocalID;
                String program_id = obj.ProgramID;
                String batch_id = obj.BatchID;
                String user_id = obj.OwnerID;
                String batch_name = obj.BatchName;
                String state = obj.State;
                String district_id = obj.DistrictID;
                String block_id = obj.BlockID;
                String training_start_date = obj.TrainingStartDate;
                String expected_participants = obj.ParticipantsExpected;
                String first_time_attendants = obj.ParticipantsAttended;
                String total_training_days = obj.TrainingDays;
                int verified = obj.Verified;
                int favourite = obj.Fav;
                int active = obj.Active;

                // Unlike the other records, batches test batch_id for null rather than for an
                // empty string. A batch with a non-null id is sent as "u" and includes that id.
                if (batch_id != null) {
                    batch.put("action", "u");
                    batch.put("batch_id", batch_id);
                } else {
                    batch.put("action", "i");
                }
                batch.put("app_local_id", app_local_id);
                batch.put("program_id", program_id);
                batch.put("user_id", user_id);
                batch.put("batch_name", batch_name);
                batch.put("state", state);
                batch.put("district_id", district_id);
                batch.put("block_id", block_id);
                batch.put("training_start_date", training_start_date);
                batch.put("expected_participants", expected_participants);
                batch.put("first_time_attendants", first_time_attendants);
                batch.put("total_training_days", total_training_days);
                batch.put("verified", verified);
                batch.put("favourite", favourite);
                batch.put("active", active);

                JSONArray visitsArray = new JSONArray();
                // Training visits are looked up by the batch's app_local_id. Each one sends only
                // its local id, date, creation time, active flag and data rows.
                for (SOTrainingVisit visit : dbHelper.getTrainingVisitsForSync(app_local_id)) {
                    JSONObject visits = new JSONObject();
                    String app_local_id1 = visit.LocalID;
                    String visit_id = visit.VisitID;
                    String batch_id1 = visit.BatchID;
                    String program_id1 = visit.ProgramID;
                    String visit_date = visit.VisitDate;
                    String geo_loc = visit.GeoLocation;
                    String created_at = visit.CreatedAt;

                    Gson gson = new GsonBuilder().create();
                    JsonArray myCustomArray = gson.toJsonTree(visit.VisitData).getAsJsonArray();
                    String active1 = visit.Active;

                    visits.put("app_local_id", app_local_id1);
                    visits.put("visit_date", visit_date);
                    visits.put("app_local_created_at", created_at);
                    visits.put("active", active1);
                    visits.put("data", new JSONArray(myCustomArray.toString()));

                    visitsArray.put(visits);
                }
                batch.put("trainings", visitsArray);


                JSONArray attendanceArray = new JSONArray();
                // Attendance rows are also looked up by the batch's local id and nested under
                // "attendance", which is how the server acknowledgement in onPostExecute finds
                // them.
                for (SOAttendance attendance : dbHelper.getAttendanceForSync(app_local_id)) {
                    JSONObject att = new JSONObject();
                    String app_local_id1 = attendance.LocalID;
                    String attendance_id = attendance.AttendanceID;
                    String batch_id1 = attendance.BatchID;
                    String program_id1 = attendance.ProgramID;
                    String visit_day = attendance.Day;
                    String participants_attended = attendance.Participants;
                    String local_created_at = attendance.CreatedAt;
                    int active1 = attendance.Active;

                    att.put("app_local_id", app_local_id1);
                    att.put("visit_day", visit_day);
                    att.put("participants_attended", participants_attended);
                    att.put("app_local_created_at", local_created_at);
                    att.put("active", active1);

                    attendanceArray.put(att);
                }
                batch.put("attendance", attendanceArray);

                batchesArray.put(batch);
            }
            request.put("batches", batchesArray);

            //Upload test verifications data to server
            ArrayList<VerificationTest> verificationTestList = dbHelper.getVerificationTestForSync();
            for (int t = 0; t < verificationTestList.size(); t++) {
                JSONArray child_data = new JSONArray();
                JSONObject testverificationObject = new JSONObject();
                VerificationTest verificationTest = verificationTestList.get(t);
                ArrayList<CheckVerifyModal> verifyModalArrayList = dbHelper.getVerificationChildForSync(verificationTest.getId());
                for (int c = 0; c < verifyModalArrayList.size(); c++) {
                    JSONArray parameterData = new JSONArray();
                    JSONObject childdata = new JSONObject();
                    CheckVerifyModal verifyModal = verifyModalArrayList.get(c);

                    ArrayList<ParameterModal> parameterModalArrayList = dbHelper.getVerificationParameterForSync(verifyModal.getVerification_test_id(), verifyModal.getId());
                    for (int i = 0; i < parameterModalArrayList.size(); i++) {
                        JSONObject parameterdata = new JSONObject();
                        ParameterModal parameterModal = parameterModalArrayList.get(i);

                        parameterdata.put("local_id", parameterModal.getId());
                        parameterdata.put("user_type", parameterModal.getUser_type());
                        parameterdata.put("parameter_id", parameterModal.getParameter_id());
                        parameterdata.put("active", parameterModal.getActive());
                        parameterdata.put("sync", parameterModal.getSync());
                        parameterData.put(parameterdata);
                    }

                    childdata.put("local_id", verifyModal.getId());
                    childdata.put("child_id", verifyModal.getChild_id());
                    childdata.put("child_name", verifyModal.getChild_name());
                    childdata.put("child_class", verifyModal.getChild_class());
                    childdata.put("hh_head_id", verifyModal.getHh_head());
                    childdata.put("hh_head_name", verifyModal.getHh_head_name());
                    childdata.put("child_class_group", verifyModal.getChild_class_group());
                    childdata.put("reference_id", verifyModal.getHh_local_id());
                    childdata.put("reference_server_id", verifyModal.getHh_server_id());
                    childdata.put("active", verifyModal.getActive());
                    childdata.put("sync", verifyModal.getSync());
                    childdata.put("parameter_data", parameterData);
                    child_data.put(childdata);
                }
                testverificationObject.put("local_id", verificationTest.getId());
                // An empty verification id is sent as "i" with tverification_id "", and any other
                // id as "u" with that id.
                if (verificationTest.getVerificationId().equals("")) {
                    testverificationObject.put("action", "i");
                    testverificationObject.put("tverification_id", "");
                } else {
                    testverificationObject.put("action", "u");
                    testverificationObject.put("tverification_id", verificationTest.getVerificationId());
                }
                testverificationObject.put("school_program_id", verificationTest.getSchool_program_id());
                testverificationObject.put("assessment_cycle", verificationTest.getAssessment_cycle());
                testverificationObject.put("date_of_teacher_assessment", verificationTest.getAssessment_date());
                testverificationObject.put("date_of_verification", verificationTest.getVerification_date());
                testverificationObject.put("total_tested_by_teacher", verificationTest.getTotal_tested());
                testverificationObject.put("total_verified", verificationTest.getTotal_verified());
                testverificationObject.put("state_id", verificationTest.getState_id());
                testverificationObject.put("program_id", verificationTest.getProgram_id());
                testverificationObject.put("district_id", verificationTest.getDistrict_id());
                testverificationObject.put("block_id", verificationTest.getBlock_id());
                testverificationObject.put("retesting_required", verificationTest.getIs_failed());
                testverificationObject.put("type_of_data", verificationTest.getType_of_data());
                testverificationObject.put("local_created_at", verificationTest.getCreated_at());
                testverificationObject.put("local_modified_at", verificationTest.getModified_at());
                testverificationObject.put("active", verificationTest.getActive());
                testverificationObject.put("sync", verificationTest.getSync());
                testverificationObject.put("section", verificationTest.getSection());
                testverificationObject.put("child_data", child_data);
                testVerificationArray.put(testverificationObject);
            }
            request.put("test_verifications", testVerificationArray);

            //School Profile Data Download and Upload Starts
            for (SchoolProfile obj : dbHelper.getSchoolProfileForSync()) {
                JSONObject profileObject = new JSONObject();
                String local_id = obj.getId();
                String school_profile_info_id = obj.getSchool_profile_info_id();
                String school_program_id = obj.getSchool_program_id();
                String type_of_data = obj.getType_of_data();
                String total_student_enrolled = obj.getTotal_student_enrolled();
                String applicable_class = obj.getApplicable_class();
                String program_id = obj.getProgram_id();
                String state_id = obj.getState_id();
                String local_created_at = obj.getLocal_created_at();
                String local_modified_at = obj.getLocal_modified_at();
                Gson gson = new GsonBuilder().create();
                JsonArray myCustomArray = gson.toJsonTree(obj.getSchoolProfileData()).getAsJsonArray();
                String active = obj.getActive();

                // An empty school_profile_info_id marks a profile the server has not stored yet,
                // so it is sent as "i".
                if (school_profile_info_id.equals("")) {
                    profileObject.put("action", "i");
                } else {
                    profileObject.put("action", "u");
                }

                profileObject.put("local_id", local_id);
                profileObject.put("school_profile_info_id", school_profile_info_id);
                profileObject.put("school_program_id", school_program_id);
                profileObject.put("type_of_data", type_of_data);
                profileObject.put("total_student_enrolled", total_student_enrolled);
                profileObject.put("applicable_class", applicable_class);
                profileObject.put("program_id", program_id);
                profileObject.put("state_id", state_id);
                profileObject.put("local_created_at", local_created_at);
                profileObject.put("local_modified_at", local_modified_at);
                profileObject.put("active", active);
                profileObject.put("data", new JSONArray(myCustomArray.toString()));

                schoolProfileArray.put(profileObject);
            }
            request.put("school_profile", schoolProfileArray);
            //School Profile Data Download and Upload Ends

            dbHelper.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The JSON string is returned even after an exception, so doInBackground always posts
        // something.
        return request.toString();
    }

    /**
     * Reads the extension from the path and asks Android's MimeTypeMap for its type. For example,
     * ".../visit_5_40_<millis>.jpg" gives "jpg" and then "image/jpeg". When no mapping is found,
     * the result is null.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
