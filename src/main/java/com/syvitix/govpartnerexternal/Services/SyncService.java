/*
 * Runs one two-way sync between the app's local database and a server each time an intent reaches
 * the service. onHandleIntent opens the database and holds a partial wake lock. generateRequest
 * packs the saved per-table timestamps and any unsynced profile, schools, visits and tests into
 * one JSON text, which is posted as the form field "request". processResponse takes the reply
 * body, writes server ids back onto local rows, merges server-side changes into the database, and
 * stores the new timestamps in shared preferences for the next run. The context and dbHelper
 * fields are set at the start of onHandleIntent and read by every other method, so those methods
 * depend on that setup having run first.
 */
package com.syvitix.govpartnerexternal.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOProfile;
import com.syvitix.govpartnerexternal.Database.SOSchools;
import com.syvitix.govpartnerexternal.Database.SOTests;
import com.syvitix.govpartnerexternal.Database.SOVisit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService hands each queued intent to onHandleIntent on its own worker thread, one at a
 * time, so the blocking network call and database work below run there rather than on the main
 * thread.
 */
public class SyncService extends IntentService {

    /**
     * One client per service instance; it is used synchronously through execute() in
     * onHandleIntent.
     */
    OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Endpoint for the POST, taken from PreferencesClass when the service object is created.
     */
    String SERVER = PreferencesClass.SERVER_URL_BACKGROUND;
    /**
     * Static so the no-argument constructor can pass it to the superclass, which uses it to name
     * the worker thread; it is also the log tag throughout.
     */
    static String TAG = "GovPartnerService";
    /**
     * Application context, set at the start of each run; generateRequest, processResponse and
     * persistImage use it for preferences, the files directory and the toast.
     */
    Context context;
    /**
     * Created fresh on every run; the methods below open and close it several times, so each block
     * of database calls opens it again before use.
     */
    DBHelper dbHelper;
    PowerManager powerManager;
    /**
     * Held for the whole of onHandleIntent so the CPU keeps running while the request, the reply
     * and the database writes are in progress.
     */
    PowerManager.WakeLock wakeLock;

    /**
     * The system creates services through a public no-argument constructor, so the thread name has
     * to be supplied here rather than passed in.
     */
    public SyncService() {
        super(TAG);
    }

    /**
     * Performs one full sync. It prepares shared state, builds the request, posts it, and passes
     * whatever body came back to processResponse, which reads that text to update the database and
     * the stored timestamps. Failures in the network call or in parsing are printed and the run
     * carries on to the cleanup steps, so a failed sync simply leaves local data and timestamps as
     * they were until the next intent.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        context = getApplicationContext();
        dbHelper = new DBHelper(context);
        // Opened here first; generateRequest and processResponse each call open and close again
        // around their own work.
        dbHelper.open();
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
        // Acquired with no timeout, so the lock stays held until the release call at the end of
        // this method.
        wakeLock.acquire();

        // Stays empty when the call throws or the server answers outside the 2xx range;
        // processResponse then cannot parse it, and nothing in the database or preferences
        // changes.
        String response_string = "";
        // Built before the HTTP request because it reads the database. The whole JSON payload
        // travels as one url-encoded form field named "request".
        String request_string = generateRequest();
        FormBody requestBody = new FormBody.Builder()
                .add("request", request_string)
                .build();
        Request request = new Request.Builder()
                .url(SERVER)
                .post(requestBody)
                .build();
        try {
            // execute() blocks this worker thread until the server replies; isSuccessful() is true
            // only for HTTP status codes 200 through 299.
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // Reads the whole reply body into memory as text.
                response_string = response.body().string();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // response received, parse the response_string
        try {
            // Called even after a failed call, with an empty string. The parse failure in that
            // case is caught inside processResponse.
            processResponse(response_string);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dbHelper.close();
        // Released only after the database is closed, so the device can sleep only once all local
        // writes are finished.
        wakeLock.release();
        stopSelf();
    }

    /**
     * Assigned in generateRequest and again in processResponse, both times from the
     * PreferencesClass.APP_PREFERENCES file in private mode.
     */
    SharedPreferences sharedPreferences;

    /**
     * The user id and the per-table timestamps that the last successful processResponse stored;
     * each is "" when nothing has been saved yet, because of the getString default.
     */
    private String USER_ID, TIMESTAMP_STATES, TIMESTAMP_DISTRICTS, TIMESTAMP_BLOCKS, TIMESTAMP_CLUSTERS, TIMESTAMP_PERSONNEL_TYPES, TIMESTAMP_SCHOOLS, TIMESTAMP_VISITS, TIMESTAMP_TESTS;

    /**
     * Builds the request text: the user id, the stored timestamps, the profile when it has not
     * been synced, and the schools, visits and tests that the dbHelper query methods return. Each
     * school, visit and test carries an action of "i" when it has no server id yet and "u"
     * otherwise, and processResponse later reads the same action back from the reply. The method
     * returns whatever has been built even when a step throws, so the request can still be sent
     * with some sections missing.
     */
    public String generateRequest() {
        JSONObject jsonObjectDataToSever = new JSONObject();
        JSONObject jsonObjectProfile = new JSONObject();
        JSONObject jsonObjectTimeStamps = new JSONObject();
        JSONArray jsonArraySchools = new JSONArray();
        JSONArray jsonArrayVisits = new JSONArray();
        JSONArray jsonArrayTests = new JSONArray();

        // Every read below defaults to "", so a first run sends empty timestamps for all eight
        // tables.
        sharedPreferences = context.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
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

        try {
            // Top-level keys are user, timestamps, profile, schools, visits and tests, added in
            // that order. An exception part way through leaves out every key that comes after it.
            jsonObjectDataToSever.put("user", USER_ID);

            // The eight timestamps go up exactly as stored; processResponse replaces them with the
            // values from the reply's timestamps object.
            jsonObjectTimeStamps.put("states", TIMESTAMP_STATES);
            jsonObjectTimeStamps.put("districts", TIMESTAMP_DISTRICTS);
            jsonObjectTimeStamps.put("blocks", TIMESTAMP_BLOCKS);
            jsonObjectTimeStamps.put("clusters", TIMESTAMP_CLUSTERS);
            jsonObjectTimeStamps.put("personnel_types", TIMESTAMP_PERSONNEL_TYPES);
            jsonObjectTimeStamps.put("schools", TIMESTAMP_SCHOOLS);
            jsonObjectTimeStamps.put("visits", TIMESTAMP_VISITS);
            jsonObjectTimeStamps.put("tests", TIMESTAMP_TESTS);
            jsonObjectDataToSever.put("timestamps", jsonObjectTimeStamps);

            // The database was already opened in onHandleIntent; it is opened again here and
            // closed at the end of this try block.
            dbHelper.open();
            // The profile is filled only while its sync status is 0; otherwise an empty object is
            // sent under "profile". After a successful reply, processResponse sets the status with
            // updateProfileSync(1, 1).
            if (dbHelper.getProfileSyncStatus() == 0) {
                // Every profile row writes into the same jsonObjectProfile keys, so if getProfile
                // returns several rows, the last one's values are the ones sent.
                for (DOProfile profile : dbHelper.getProfile()) {
                    String _firstname = profile.FirstName;
                    String _lastname = profile.LastName;
                    String _dob = profile.BirthDate;
                    String _gender = profile.Gender;
                    String _personneltype = profile.PersonnelType;
                    String _phone = profile.PhoneNumber;
                    String _password = profile.Password;
                    String _lastlogin = profile.LastLogin;
                    // Defaults to null. It is replaced only when the stored text exists and is not
                    // the literal "null"; a null field throws on equals, the exception is caught,
                    // and the value stays null.
                    String _geolocation = null;
                    Log.d("jsonObjectGeoLocation",String.valueOf(profile.GeoLocation));
                    try {
                        if(!profile.GeoLocation.equals("null")) {
                            _geolocation = profile.GeoLocation;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    jsonObjectProfile.put("first_name", _firstname);
                    jsonObjectProfile.put("last_name", _lastname);
                    jsonObjectProfile.put("dob", _dob);
                    jsonObjectProfile.put("gender", _gender);
                    jsonObjectProfile.put("personnel_type", _personneltype);
                    jsonObjectProfile.put("mobile", _phone);
                    jsonObjectProfile.put("password", _password);
                    jsonObjectProfile.put("last_login", _lastlogin);
                    // On Android, putting a null value removes the key, so a profile without a
                    // location is sent with no geo_location key at all.
                    jsonObjectProfile.put("geo_location", _geolocation);
                }
            }
            jsonObjectDataToSever.put("profile", jsonObjectProfile);

            // Each school returned by getSchoolsForSync becomes one object in the "schools" array.
            for (SOSchools school : dbHelper.getSchoolsForSync()) {
                JSONObject jsonObject = new JSONObject();
                String _lid = school.LocalID;
                String _programSchoolID = school.SchoolProgramID;
                String _schoolDetailID = school.SchoolDetailsID;
                String _hmname = school.HMName;
                String _hmcontact = school.HMContact;
                String _crcname = school.CRCName;
                String _crccontact = school.CRCContact;
                String _trainedinStateWorkshop = school.TotalTrained;
                int _schoolverified = school.SchoolVerified;
                String _jsonClasswiseEnrollment = school.STD3;
                String _jsonStudentGender = school.STD4;
                String _jsonVerifiedCount = school.STD5;
                int _viaFav = school.Fav;
                int _active = school.Active;
                int _remove = school.hide_school;
                // An empty server detail id means the server has never seen this school, so it
                // goes up as an insert. processResponse then stores the returned owner id and
                // detail id against local_id.
                if (_schoolDetailID.equals("")) {
                    jsonObject.put("action", "i");
                } else {
                    jsonObject.put("action", "u");
                }
                jsonObject.put("local_id", _lid);
                jsonObject.put("school_program_id", _programSchoolID);
                jsonObject.put("school_detail_id", _schoolDetailID);
                jsonObject.put("hm_name", _hmname);
                jsonObject.put("hm_contact", _hmcontact);
                jsonObject.put("crcc_name", _crcname);
                jsonObject.put("crcc_contact", _crccontact);
                jsonObject.put("total_teachers_trained", _trainedinStateWorkshop);
                // verified, favourite, active and hide_status are sent as numbers; the other
                // school fields are sent as stored text.
                jsonObject.put("verified", _schoolverified);
                // Non-empty enrollment text must parse as a JSON object and is sent nested. Text
                // that does not parse throws to the outer catch, and from that point the schools,
                // visits and tests keys are left out. Empty text is sent as "".
                if(!_jsonClasswiseEnrollment.equals(""))
                    jsonObject.put("class_enrollments", new JSONObject(_jsonClasswiseEnrollment));
                else
                    jsonObject.put("class_enrollments", "");
                jsonObject.put("favourite", _viaFav);
                jsonObject.put("active", _active);
                jsonObject.put("hide_status", _remove);
                jsonArraySchools.put(jsonObject);
            }
            jsonObjectDataToSever.put("schools", jsonArraySchools);

            // Each visit returned by getNewVisitsForSync becomes one object in the "visits" array,
            // with its data rows nested under "data".
            for (SOVisit visit : dbHelper.getNewVisitsForSync()) {
                JSONObject jsonObject = new JSONObject();

                //insert
                Bitmap bmpLogo = null;
                String _lid = visit.LocalID;
                String _vid = visit.VisitID;
                String _programSchoolID = visit.SchoolProgramID;
                String _schoolid = visit.SchoolID;
                String _programid = visit.ProgramID;
                String _visitdate = visit.VisitDate;
                String _geolocation = visit.GeoLocation;
                String _applicableClass = visit.ApplicableClass;
                String _tattendance = visit.Attendance;
                String _createdat = visit.CreatedAt;
                String _modifiedat = visit.ModifiedAt;
                byte[] _visitimage = visit.getVisitImage();
                String _visiturl = visit.getVisiturl();
                // The stored image bytes are decoded into a Bitmap; with no image bytes the bitmap
                // stays null.
                if (_visitimage != null) {
                    bmpLogo = BitmapFactory.decodeByteArray(_visitimage, 0, _visitimage.length);
                }
                // Gson serializes visitData into a JSON tree, and getAsJsonArray requires that
                // tree to be an array. The tree is then turned back into text so it can be rebuilt
                // as an org.json JSONArray for the "data" key.
                JsonArray jsonArray = new GsonBuilder().create().toJsonTree(visit.visitData).getAsJsonArray();
                String _active = visit.Active;
                // Same insert or update rule as for schools, keyed on the server visit id.
                if (_vid.equals("")) {
                    jsonObject.put("action", "i");
                } else {
                    jsonObject.put("action", "u");
                }
                jsonObject.put("local_id", _lid);
                jsonObject.put("visit_id", _vid);
                jsonObject.put("school_program_id", _programSchoolID);
                jsonObject.put("school_id", _schoolid);
                jsonObject.put("program_id", _programid);
                try {
                    // persistImage writes the bitmap to "localID.jpg" in the app's files directory
                    // and returns that File, which becomes the visit_images value. Any failure
                    // here is caught so that the rest of the visit is still sent.
                    jsonObject.put("visit_images", persistImage(bmpLogo, "localID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jsonObject.put("visit_date", _visitdate);
                // geo_location is stored as JSON object text. Text that doesn't parse leaves
                // geo_location out, but the visit is still sent.
                try {
                    jsonObject.put("geo_location", new JSONObject(_geolocation));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jsonObject.put("applicable_class", _applicableClass);
                jsonObject.put("total_attendance", _tattendance);
                jsonObject.put("local_created_at", _createdat);
                jsonObject.put("local_modified_at", _modifiedat);
                jsonObject.put("active", _active);
                jsonObject.put("data", new JSONArray(jsonArray.toString()));
                jsonArrayVisits.put(jsonObject);
            }
            jsonObjectDataToSever.put("visits", jsonArrayVisits);

            // Each test returned by getTestsForSync becomes one object in the "tests" array. Which
            // level groups it carries depends on the parameter text for its program.
            for (SOTests tests : dbHelper.getTestsForSync()) {
                JSONObject jsonObject = new JSONObject();

                String _lid = tests.LocalID;
                String _tid = tests.TestID;
                String _programSchoolID = tests.SchoolProgramID;
                String _schoolid = tests.SchoolID;
                String _programid = tests.ProgramID;
                String _ownerId = tests.OwnerID;
                String _testDate = tests.TestDate;
                String _lat = tests.Latitude;
                String _long = tests.Longitude;
                String _applicableClass = tests.ApplicableClass;
                String _totalStudents = tests.TotalStudents;
                String _testType = tests.TestType;
                String _present = tests.Present;
                String _testingVerified = tests.TestingVerified;
                String _langBeginner = tests.LangBeginner;
                String _langLetter = tests.LangLetter;
                String _langWord = tests.LangWord;
                String _langPara = tests.LangPara;
                String _langStory = tests.LangStory;
                String _mathBeginner = tests.MathBeginner;
                String _math1_9 = tests.MathOne;
                String _math10_99 = tests.MathTen;
                String _math100_999 = tests.MathHundred;
                String _operateBeginner = tests.OperateBeginner;
                String _mathAddition = tests.MathAddition;
                String _mathSubtraction = tests.MathSubtraction;
                String _mathMultiplication = tests.MathMultiplication;
                String _mathDivision = tests.MathDivision;
                String _mathWP = tests.WordProblem;
                String _mathFraction = tests.MathFraction;
                String _engBeginner = tests.EngBeginner;
                String _engCapital = tests.EngCapital;
                String _engSmall = tests.EngSmall;
                String _engWord = tests.EngWord;
                String _engSentence = tests.EngSentence;
                String _langPenPaper = tests.LangLearningLevel;
                String _mathPenPaper = tests.MathLearningLevel;
                String _createdat = tests.CreatedAt;
                String _modifiedat = tests.ModifiedAt;
                int _active = tests.Active;

                // The parameter text for this test's program is only checked with contains for the
                // section names below, so a name that appears anywhere in the text switches its
                // group on.
                String _param = dbHelper.getTestParameter(_programid);
                // Latitude and longitude are stored in separate fields but sent nested together as
                // geo_location {lat, long}.
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("lat", _lat);
                jsonObject1.put("long", _long);

                // An empty test id means the server has not assigned one yet, so the test goes up
                // as an insert; processResponse then stores the returned test_id against local_id.
                if (_tid.equals("")) {
                    jsonObject.put("action", "i");
                } else {
                    jsonObject.put("action", "u");
                }

                jsonObject.put("local_id", _lid);
                jsonObject.put("test_id", _tid);
                jsonObject.put("school_program_id", _programSchoolID);
                jsonObject.put("school_id", _schoolid);
                jsonObject.put("program_id", _programid);
                jsonObject.put("owner_id", _ownerId);
                jsonObject.put("test_date", _testDate);
                jsonObject.put("geo_location", jsonObject1);
                jsonObject.put("total_students", _totalStudents);
                jsonObject.put("applicable_class", _applicableClass);
                jsonObject.put("test_type", _testType);
                jsonObject.put("present", _present);
                // testing_verified is sent only when the program id is exactly "12".
                if (_programid.equals("12")) {
                    jsonObject.put("testing_verified", _testingVerified);
                }
                // Language levels are sent as text counts. The optional pen-and-paper result is
                // stored as JSON object text and, when it is not empty, is sent nested; text that
                // does not parse throws to the outer catch.
                if (_param.contains("language_learning")) {
                    JSONObject jsonLang = new JSONObject();
                    jsonLang.put("beginner", _langBeginner);
                    jsonLang.put("letter", _langLetter);
                    jsonLang.put("word", _langWord);
                    jsonLang.put("para", _langPara);
                    jsonLang.put("story", _langStory);
                    if (!_langPenPaper.equals(""))
                        jsonLang.put("language_pen_paper", new JSONObject(_langPenPaper));
                    jsonObject.put("language_levels", jsonLang);
                }
                // Number recognition sends the four ranges under the keys beginner, 1-9, 10-99 and
                // 100-999.
                if (_param.contains("number_recognition")) {
                    JSONObject jsonNumberRecognition = new JSONObject();
                    jsonNumberRecognition.put("beginner", _mathBeginner);
                    jsonNumberRecognition.put("1-9", _math1_9);
                    jsonNumberRecognition.put("10-99", _math10_99);
                    jsonNumberRecognition.put("100-999", _math100_999);
                    jsonObject.put("number_recognition", jsonNumberRecognition);
                }
                // Numerical operations take their beginner count from OperateBeginner, which is a
                // separate field from the MathBeginner used for number recognition.
                if (_param.contains("numerical_operations")) {
                    JSONObject jsonNumericalOperations = new JSONObject();
                    jsonNumericalOperations.put("beginner", _operateBeginner);
                    jsonNumericalOperations.put("addition", _mathAddition);
                    jsonNumericalOperations.put("subtraction", _mathSubtraction);
                    jsonNumericalOperations.put("multiplication", _mathMultiplication);
                    jsonNumericalOperations.put("division", _mathDivision);
                    // A stored fraction that is not JSON object text leaves fraction out of this
                    // test.
                    if (_programid.equals("12")) {
                        try {
                            jsonNumericalOperations.put("fraction", new JSONObject(_mathFraction));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Program "23" sends the stored word-problem text parsed as a JSON object.
                    // Unlike fraction, this parse is not wrapped in a try, so a failure ends the
                    // request build at the outer catch.
                    if (_programid.equals("23")) {
                        jsonNumericalOperations.put("word_problem", new JSONObject(_mathWP));
                    }
                    jsonObject.put("numerical_operations", jsonNumericalOperations);
                }
                // Fallback when the parameter text names neither numeric section. For example,
                // text that mentions only language_learning produces language_levels plus this
                // single math_levels group holding all eight math counts.
                if (!_param.contains("number_recognition") && !_param.contains("numerical_operations")) {
                    JSONObject jsonMath = new JSONObject();
                    jsonMath.put("beginner", _mathBeginner);
                    jsonMath.put("1-9", _math1_9);
                    jsonMath.put("10-99", _math10_99);
                    jsonMath.put("100-999", _math100_999);
                    jsonMath.put("addition", _mathAddition);
                    jsonMath.put("subtraction", _mathSubtraction);
                    jsonMath.put("multiplication", _mathMultiplication);
                    jsonMath.put("division", _mathDivision);
                    // Program "6" adds the word problem inside math_levels; that stored text must
                    // parse as a JSON object.
                    if (_programid.equals("6")) {
                        jsonMath.put("word_problem", new JSONObject(_mathWP));
                    }
                    // As with language, math pen-and-paper text is sent only when it is not empty,
                    // and it must parse as a JSON object.
                    if (!_mathPenPaper.equals(""))
                        jsonMath.put("math_pen_paper", new JSONObject(_mathPenPaper));
                    jsonObject.put("math_levels", jsonMath);
                }
                // Program "12" sends the four English fields under the reading-style keys: capital
                // as letter, small as word, word as para, sentence as story. processResponse
                // reverses this mapping for tests that come down from the server.
                if (_param.contains("english_learning")) {
                    JSONObject jsonEnglish = new JSONObject();
                    jsonEnglish.put("beginner", _engBeginner);
                    if (_programid.equals("12")) {
                        jsonEnglish.put("letter", _engCapital);
                        jsonEnglish.put("word", _engSmall);
                        jsonEnglish.put("para", _engWord);
                        jsonEnglish.put("story", _engSentence);
                    } else {
                        jsonEnglish.put("capital", _engCapital);
                        jsonEnglish.put("small", _engSmall);
                        jsonEnglish.put("word", _engWord);
                        jsonEnglish.put("sentence", _engSentence);
                    }
                    jsonObject.put("english_levels", jsonEnglish);
                }
                jsonObject.put("local_created_at", _createdat);
                jsonObject.put("local_modified_at", _modifiedat);
                jsonObject.put("active", _active);
                jsonArrayTests.put(jsonObject);
            }
            jsonObjectDataToSever.put("tests", jsonArrayTests);
            // Closed only when the whole build succeeds. onHandleIntent closes the database again
            // after processResponse.
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns at least the user and timestamps keys, which are added first.
        return jsonObjectDataToSever.toString();
    }

    /**
     * Applies the server's reply. It does nothing unless status is "success". It then upserts
     * master data, stores server ids for rows that were sent, merges rows the server reports as
     * modified, refreshes pending transfer flags, saves the new timestamps and finally purges
     * removed records. Every required key is read with a get method, so a missing array or field
     * throws JSONException. That exception is caught at the end, which skips all later steps,
     * including saving the timestamps, while writes made earlier in the method stay.
     */
    public void processResponse(String response) throws JSONException {
        Log.e(TAG, "RESPONSE: " + response);
        JSONObject jsonObjectResponse;
        try {
            // An empty or non-JSON reply throws here and is caught at the bottom, so a failed
            // network call changes nothing.
            jsonObjectResponse = new JSONObject(response);
            String status = jsonObjectResponse.getString("status");
            // Any status other than "success" only shows the toast in the else branch; the
            // database and the stored timestamps are left untouched.
            if (status.equals("success")) {
                dbHelper.open();
                //Update local profile table
                dbHelper.updateProfileSync(1, 1);

                //Update Master Data
                JSONArray jsonArrayStates = jsonObjectResponse.getJSONArray("states");
                // Each state in the reply is passed to updateState with its active flag read as an
                // int.
                for (int i = 0; i < jsonArrayStates.length(); i++) {
                    JSONObject jsonObject = jsonArrayStates.getJSONObject(i);
                    String _stateID = jsonObject.getString("state_id");
                    String _stateCode = jsonObject.getString("state_code");
                    String _name = jsonObject.getString("name_of_state");
                    int _active = jsonObject.getInt("active");
                    dbHelper.updateState(_stateID, _stateCode, _name, _active);
                }

                // Districts are handled after states, then blocks after districts and clusters
                // after blocks; each row carries its parent's id.
                JSONArray jsonArrayDistricts = jsonObjectResponse.getJSONArray("districts");
                for (int i = 0; i < jsonArrayDistricts.length(); i++) {
                    JSONObject jsonObject = jsonArrayDistricts.getJSONObject(i);
                    String _districtID = jsonObject.getString("district_id");
                    String _name = jsonObject.getString("district_name");
                    String _stateID = jsonObject.getString("state_id");
                    int _active = jsonObject.getInt("active");
                    dbHelper.updateDistrict(_districtID, _name, _stateID, _active);
                }

                JSONArray jsonArrayBlocks = jsonObjectResponse.getJSONArray("blocks");
                for (int i = 0; i < jsonArrayBlocks.length(); i++) {
                    JSONObject jsonObject = jsonArrayBlocks.getJSONObject(i);
                    String _blockID = jsonObject.getString("block_id");
                    String _name = jsonObject.getString("block_name");
                    String _districtID = jsonObject.getString("district_id");
                    int _active = jsonObject.getInt("active");
                    dbHelper.updateBlock(_blockID, _name, _districtID, _active);
                }

                JSONArray jsonArrayClusters = jsonObjectResponse.getJSONArray("clusters");
                for (int i = 0; i < jsonArrayClusters.length(); i++) {
                    JSONObject jsonObject = jsonArrayClusters.getJSONObject(i);
                    String _clusterID = jsonObject.getString("cluster_id");
                    String _name = jsonObject.getString("cluster_name");
                    String _blockID = jsonObject.getString("block_id");
                    int _active = jsonObject.getInt("active");
                    dbHelper.updateCluster(_clusterID, _name, _blockID, _active);
                }
                // Personnel types carry an id, a name and an active flag; the database is opened
                // once more before they are written.
                JSONArray jsonArrayPersonnelTypes = jsonObjectResponse.getJSONArray("personnel_types");
                dbHelper.open();
                for (int i = 0; i < jsonArrayPersonnelTypes.length(); i++) {
                    JSONObject jsonObject = jsonArrayPersonnelTypes.getJSONObject(i);
                    String _ptid = jsonObject.getString("pt_id");
                    String _personneltype = jsonObject.getString("personnel_type");
                    int _active = jsonObject.getInt("active");
                    dbHelper.updatePersonnel(_ptid, _personneltype, _active);
                }

                //Update server IDs and Transactional Data
                JSONArray jsonArraySchools = jsonObjectResponse.getJSONArray("schools");
                // Acknowledgements for the schools that were sent. "i" rows link the server's
                // owner_id and school_detail_id to the local_id, so the next request sends them as
                // "u". "u" rows only set the sync status of the local_id to 1. Any other action is
                // ignored.
                for (int i = 0; i < jsonArraySchools.length(); i++) {
                    JSONObject jsonObject = jsonArraySchools.getJSONObject(i);
                    String _action = jsonObject.getString("action");
                    if (_action.equals("i")) {
                        String _lid = jsonObject.getString("local_id");
                        String _ownerID = jsonObject.getString("owner_id");
                        String _sid = jsonObject.getString("school_detail_id");
                        dbHelper.updateSchoolOwnerID(_lid, _ownerID, _sid);
                    } else if (_action.equals("u")) {
                        String _lid = jsonObject.getString("local_id");
                        dbHelper.updateSchoolSyncStatusByLID(_lid, 1);
                    }
                }

                // Schools changed on the server. Each one carries its location ids plus a nested
                // details object whose fields are copied into the local row.
                JSONArray jsonArraySchoolsModified = jsonObjectResponse.getJSONArray("schools_modified");
                for (int i = 0; i < jsonArraySchoolsModified.length(); i++) {
                    JSONObject jsonObject = jsonArraySchoolsModified.getJSONObject(i);
                    String _programSchoolID = jsonObject.getString("school_program_id");
                    String _schoolID = jsonObject.getString("school_id");
                    String _programID = jsonObject.getString("program_id");
                    String _schoolName = jsonObject.getString("school_name");
                    String _disecode = jsonObject.getString("dise_code");
                    String _schoolType = jsonObject.getString("school_type");
                    String _stateID = jsonObject.getString("state_id");
                    String _districtID = jsonObject.getString("district_id");
                    String _blockID = jsonObject.getString("block_id");
                    String _clusterID = jsonObject.getString("cluster_id");
                    String _villageID = jsonObject.getString("village_id");
                    int _favourite = jsonObject.getInt("favourite");
                    JSONObject jsonObjectDetails = jsonObject.getJSONObject("details");
                    String _details_schoolDetailID = jsonObjectDetails.getString("school_detail_id");
                    String _details_ownerID = jsonObjectDetails.getString("owner_id");
                    String _details_hm_name = jsonObjectDetails.getString("hm_name");
                    String _details_hm_contact = jsonObjectDetails.getString("hm_contact");
                    String _details_crcc_name = jsonObjectDetails.getString("crcc_name");
                    String _details_crcc_contact = jsonObjectDetails.getString("crcc_contact");
                    String _details_total_teachers_trained = jsonObjectDetails.getString("total_teachers_trained");
                    int _details_verified_by_status = jsonObjectDetails.getInt("verified");
                    int _details_active = jsonObjectDetails.getInt("active");
                    String _details_class_enrollment = "";

                    // class_enrollments is optional in details; when it is missing, the getString
                    // exception is swallowed and "" is stored instead.
                    try {
                        _details_class_enrollment = jsonObjectDetails.getString("class_enrollments");
                    } catch (Exception e) {
                    }

                    // Rows are matched by school_program_id: unknown ids are inserted, known
                    // active ids are updated, and known ids with details.active other than 1 are
                    // removed.
                    if (!dbHelper.isSchoolAvailable(_programSchoolID)) {          //school not available locally
                        dbHelper.insertSchool(_programSchoolID, _schoolID, _programID, _details_ownerID, _details_schoolDetailID, _disecode,
                                _schoolName, _schoolType, _stateID, _districtID, _blockID, _clusterID, _villageID, _details_hm_name,
                                _details_hm_contact, _details_crcc_name, _details_crcc_contact, _details_total_teachers_trained, "",
                                "", _details_verified_by_status, _details_class_enrollment, "", "",
                                "", _favourite, _details_active, 1, 0);
                    } else {      //school available locally: update it, or remove it if inactive on server
                        if (_details_active == 1)        //if server deleted then remove always
                            dbHelper.updateSchool(_programSchoolID, _schoolID, _programID, _details_ownerID, _details_schoolDetailID, _disecode,
                                    _schoolName, _schoolType, _stateID, _districtID, _blockID, _clusterID, _villageID, _details_hm_name,
                                    _details_hm_contact, _details_crcc_name, _details_crcc_contact, _details_total_teachers_trained,
                                    _details_verified_by_status, _details_class_enrollment, "", "",
                                    _favourite, _details_active, 1);
                        else
                            dbHelper.removeSchool(_programSchoolID, 1, "", "");
                    }
                }

                // Acknowledgements for the visits that were sent. For "i" rows, the server visit
                // id and reference id are stored against local_id, and then each returned data row
                // maps its local_id to the server data_id for that visit.
                JSONArray jsonArrayVisits = jsonObjectResponse.getJSONArray("visits");
                for (int i = 0; i < jsonArrayVisits.length(); i++) {
                    JSONObject jsonObject = jsonArrayVisits.getJSONObject(i);
                    String _action = jsonObject.getString("action");
                    if (_action.equals("i")) {
                        String _lid = jsonObject.getString("local_id");
                        String _vid = jsonObject.getString("visit_id");
                        String _reference_visit_id = jsonObject.getString("reference_visit_server_id");
                        dbHelper.updateLocalVisitID(_lid, _vid, _reference_visit_id);
                        JSONArray jsonArrayVisitData = jsonObject.optJSONArray("data");
                        for (int j = 0; j < jsonArrayVisitData.length(); j++) {
                            JSONObject jsonObject1 = jsonArrayVisitData.getJSONObject(j);
                            String _data_id = jsonObject1.getString("data_id");
                            String _localDataID = jsonObject1.getString("local_id");
                            dbHelper.updateLocalVisitData(_localDataID, _vid, _data_id);
                        }
                    } else if (_action.equals("u")) {
                        String _vid = jsonObject.getString("visit_id");
                        // An updated visit is matched by its server visit_id, not by its local id.
                        dbHelper.updateVisitSyncStatusByVID(_vid, 1);
                    }
                }
                // Visits changed on the server. geo_location must be a JSON object; it is stored
                // as its text form, the same form generateRequest parses back when sending.
                JSONArray jsonArrayVisitsModified = jsonObjectResponse.getJSONArray("visits_modified");
                for (int i = 0; i < jsonArrayVisitsModified.length(); i++) {
                    JSONObject jsonObject = jsonArrayVisitsModified.getJSONObject(i);
                    JSONObject jsonObjectVisitGeo = jsonObject.getJSONObject("geo_location");
                    String _programSchoolID = jsonObject.getString("school_program_id");
                    String _vid = jsonObject.getString("visit_id");
                    String _schoolid = jsonObject.getString("school_id");
                    String _programid = jsonObject.getString("program_id");
                    String _visitdate = jsonObject.getString("visit_date");
                    String _totalAttendance = jsonObject.getString("total_attendance");
                    String _createdat = jsonObject.getString("local_created_at");
                    String _modifiedat = jsonObject.getString("local_modified_at");
                    int _active = jsonObject.getInt("active");
                    JSONArray jsonArrayVisitData = jsonObject.optJSONArray("data");
                    // A visit unknown locally is inserted together with all of its data rows. A
                    // known visit is removed when active is not 1; an active known visit is left
                    // as it is, and its data is not refreshed.
                    if (!dbHelper.isVisitAvailable(_vid)) {
                        dbHelper.insertNewVisit(_vid, _programSchoolID, _schoolid, _programid, _visitdate,
                                "", jsonObjectVisitGeo.toString(), _totalAttendance, "",
                                _createdat, _modifiedat, _active, 1);
                        for (int j = 0; j < jsonArrayVisitData.length(); j++) {
                            JSONObject jsonObject1 = jsonArrayVisitData.getJSONObject(j);
                            String _parameterID = jsonObject1.getString("parameter_id");
                            String _valueID = jsonObject1.getString("value_id");
                            String _valueText = jsonObject1.getString("value_text");
                            String _groupNo = jsonObject1.getString("group_no");
                            dbHelper.insertVisitData("", _vid, _parameterID, _valueID, _valueText, _groupNo, 1, 1);
                        }
                    } else {
                        if (_active == 1)        //if server deleted then remove always
                        {
                        } else
                            dbHelper.removeVisit(_vid, 1);
                    }
                }

                // Acknowledgements for the tests that were sent. Inserted tests receive their
                // server test_id against local_id with "0" as the third argument; updated tests
                // are marked synced by test_id.
                JSONArray jsonArrayTests = jsonObjectResponse.getJSONArray("tests");
                for (int i = 0; i < jsonArrayTests.length(); i++) {
                    JSONObject jsonObject = jsonArrayTests.getJSONObject(i);
                    String _action = jsonObject.getString("action");
                    if (_action.equals("i")) {
                        String _lid = jsonObject.getString("local_id");
                        String _tid = jsonObject.getString("test_id");
                        dbHelper.updateLocalTestID(_lid, _tid, "0");
                    } else if (_action.equals("u")) {
                        String _tid = jsonObject.getString("test_id");
                        dbHelper.updateTestSyncStatusByTID(_tid, 1);
                    }
                }
                // Tests changed on the server. Every level variable starts as "", so any group or
                // field the reply lacks is stored empty.
                JSONArray jsonArrayTestsModified = jsonObjectResponse.getJSONArray("tests_modified");
                for (int i = 0; i < jsonArrayTestsModified.length(); i++) {
                    JSONObject jsonObject = jsonArrayTestsModified.getJSONObject(i);
                    JSONObject jsonObjectGeo = jsonObject.getJSONObject("geo_location");
                    String _programSchoolID = jsonObject.getString("school_program_id");
                    String _tid = jsonObject.getString("test_id");
                    String _schoolid = jsonObject.getString("school_id");
                    String _programid = jsonObject.getString("program_id");
                    String _ownerId = jsonObject.getString("owner_id");
                    String _testDate = jsonObject.getString("test_date");
                    String _lat = jsonObjectGeo.getString("lat");
                    String _long = jsonObjectGeo.getString("long");
                    String _applicableClass = jsonObject.getString("applicable_class");
                    String _testType = jsonObject.getString("test_type");
                    String _totalStudents = jsonObject.getString("total_students");
                    // The reply uses present_during_test, while the upload sends present;
                    // testing_verified is read only when the key exists.
                    String _present = jsonObject.getString("present_during_test");
                    String _testingVerified = "";
                    if (jsonObject.has("testing_verified"))
                        _testingVerified = jsonObject.getString("testing_verified");
                    String _createdat = jsonObject.getString("local_created_at");
                    String _modifiedat = jsonObject.getString("local_modified_at");
                    int _active = jsonObject.getInt("active");
                    String _langBeginner = "", _langLetter = "", _langWord = "", _langPara = "", _langStory = "", _langPenPaper = "", _mathBeginner = "", _math1_9 = "",
                            _math10_99 = "", _math100_999 = "", _mathAddition = "", _mathSubtraction = "", _mathMultiplication = "", _mathDivision = "", _mathWP = "",
                            _mathFraction = "", _mathPenPaper = "", _operateBeginner = "", _engBeginner = "", _engCapital = "", _engSmall = "", _engWord = "", _engSentence = "";

                    // The same local parameter text that chose the upload groups chooses which
                    // groups to read. Each group object is fetched with getJSONObject outside any
                    // try, so a listed group missing from the reply aborts the rest of
                    // processResponse.
                    String _param = dbHelper.getTestParameter(_programid);
                    if (_param.contains("language_learning")) {
                        // Downloaded groups use keys ending in _learning_levels or _levels that
                        // differ from the upload keys (language_learning_levels here versus
                        // language_levels). Each field has its own try, so one missing field
                        // leaves only that value as "".
                        JSONObject jsonOBLangugageLevels = jsonObject.getJSONObject("language_learning_levels");
                        try {
                            _langBeginner = jsonOBLangugageLevels.getString("beginner");
                        } catch (Exception e) {
                        }
                        try {
                            _langLetter = jsonOBLangugageLevels.getString("letter");
                        } catch (Exception e) {
                        }
                        try {
                            _langWord = jsonOBLangugageLevels.getString("word");
                        } catch (Exception e) {
                        }
                        try {
                            _langPara = jsonOBLangugageLevels.getString("para");
                        } catch (Exception e) {
                        }
                        try {
                            _langStory = jsonOBLangugageLevels.getString("story");
                        } catch (Exception e) {
                        }
                        try {
                            if (jsonOBLangugageLevels.has("language_pen_paper"))
                                _langPenPaper = jsonOBLangugageLevels.getString("language_pen_paper");
                        } catch (Exception e) {
                        }
                    }
                    if (_param.contains("number_recognition")) {
                        JSONObject jsonOBNumberRecognition = jsonObject.getJSONObject("number_recognition_levels");
                        try {
                            _mathBeginner = jsonOBNumberRecognition.getString("beginner");
                        } catch (Exception e) {
                        }
                        try {
                            _math1_9 = jsonOBNumberRecognition.getString("1-9");
                        } catch (Exception e) {
                        }
                        try {
                            _math10_99 = jsonOBNumberRecognition.getString("10-99");
                        } catch (Exception e) {
                        }
                        try {
                            _math100_999 = jsonOBNumberRecognition.getString("100-999");
                        } catch (Exception e) {
                        }
                    }
                    if (_param.contains("numerical_operations")) {
                        JSONObject jsonOBNumericalOperation = jsonObject.getJSONObject("numerical_operation_levels");
                        try {
                            _operateBeginner = jsonOBNumericalOperation.getString("beginner");
                        } catch (Exception e) {
                        }
                        try {
                            _mathAddition = jsonOBNumericalOperation.getString("addition");
                        } catch (Exception e) {
                        }
                        try {
                            _mathSubtraction = jsonOBNumericalOperation.getString("subtraction");
                        } catch (Exception e) {
                        }
                        try {
                            _mathMultiplication = jsonOBNumericalOperation.getString("multiplication");
                        } catch (Exception e) {
                        }
                        try {
                            _mathDivision = jsonOBNumericalOperation.getString("division");
                        } catch (Exception e) {
                        }
                        // Fraction is read only for program "12" and word problem only for program
                        // "23", the same program split that generateRequest uses.
                        if (_programid.equals("12")) {
                            try {
                                _mathFraction = jsonOBNumericalOperation.getString("fraction");
                            } catch (Exception e) {
                            }
                        }
                        if (_programid.equals("23")) {

                            try {
                                if (jsonOBNumericalOperation.has("word_problem"))
                                    _mathWP = jsonOBNumericalOperation.getString("word_problem");
                            } catch (Exception e) {
                            }
                        }
                    }

                    // Fallback group, used under the same condition as on upload; here it also
                    // picks up word_problem, fraction and math_pen_paper whenever they are
                    // present.
                    if (!_param.contains("number_recognition") && !_param.contains("numerical_operations")) {
                        JSONObject jsonOBMathLearning = jsonObject.getJSONObject("math_learning_levels");
                        try {
                            _mathBeginner = jsonOBMathLearning.getString("beginner");
                        } catch (Exception e) {
                        }
                        try {
                            _math1_9 = jsonOBMathLearning.getString("1-9");
                        } catch (Exception e) {
                        }
                        try {
                            _math10_99 = jsonOBMathLearning.getString("10-99");
                        } catch (Exception e) {

                        }
                        try {
                            _math100_999 = jsonOBMathLearning.getString("100-999");
                        } catch (Exception e) {

                        }
                        try {
                            _mathAddition = jsonOBMathLearning.getString("addition");
                        } catch (Exception e) {
                        }
                        try {
                            _mathSubtraction = jsonOBMathLearning.getString("subtraction");
                        } catch (Exception e) {
                        }
                        try {
                            _mathMultiplication = jsonOBMathLearning.getString("multiplication");
                        } catch (Exception e) {
                        }
                        try {
                            _mathDivision = jsonOBMathLearning.getString("division");
                        } catch (Exception e) {
                        }
                        try {
                            if (jsonOBMathLearning.has("word_problem"))
                                _mathWP = jsonOBMathLearning.getString("word_problem");
                        } catch (Exception e) {
                        }
                        try {
                            _mathFraction = jsonOBMathLearning.getString("fraction");
                        } catch (Exception e) {
                        }
                        try {
                            if (jsonOBMathLearning.has("math_pen_paper"))
                                _mathPenPaper = jsonOBMathLearning.getString("math_pen_paper");
                        } catch (Exception e) {
                        }
                    }
                    if (_param.contains("english_learning")) {
                        JSONObject jsonOBEnglishLevels = jsonObject.getJSONObject("english_learning_levels");
                        try {
                            _engBeginner = jsonOBEnglishLevels.getString("beginner");
                        } catch (Exception e) {

                        }
                        // Reverses the upload mapping: for program "12", letter, word, para and
                        // story fill the capital, small, word and sentence fields; every other
                        // program reads the fields under their own names.
                        if (!_programid.equals("12")) {
                            try {
                                _engCapital = jsonOBEnglishLevels.getString("capital");
                            } catch (Exception e) {

                            }
                            try {
                                _engSmall = jsonOBEnglishLevels.getString("small");
                            } catch (Exception e) {

                            }
                            try {
                                _engWord = jsonOBEnglishLevels.getString("word");
                            } catch (Exception e) {

                            }
                            try {
                                _engSentence = jsonOBEnglishLevels.getString("sentence");
                            } catch (Exception e) {

                            }
                        } else {
                            try {
                                _engCapital = jsonOBEnglishLevels.getString("letter");
                            } catch (Exception e) {

                            }
                            try {
                                _engSmall = jsonOBEnglishLevels.getString("word");
                            } catch (Exception e) {

                            }
                            try {
                                _engWord = jsonOBEnglishLevels.getString("para");
                            } catch (Exception e) {

                            }
                            try {
                                _engSentence = jsonOBEnglishLevels.getString("story");
                            } catch (Exception e) {

                            }
                        }
                    }

                    // Matched by server test_id: unknown tests are inserted, known active tests
                    // are updated with all level fields, and known tests with active other than 1
                    // are removed.
                    if (!dbHelper.isTestAvailable(_tid)) {
                        dbHelper.insertTest(_tid, _programSchoolID, _schoolid, _programid, "", _ownerId, _testDate, _lat, _long, "",
                                _totalStudents, _applicableClass, "", _testType, _present, "", "", "0", "0", _testingVerified, "",
                                _langBeginner, _langLetter, _langWord, _langPara, _langStory, _mathBeginner, _math1_9, _math10_99, _math100_999,
                                _operateBeginner, _mathAddition, _mathSubtraction, _mathMultiplication, _mathDivision, _mathWP, _mathFraction,
                                _engBeginner, _engCapital, _engSmall, _engWord, _engSentence,
                                _langPenPaper, _mathPenPaper, "0", _createdat, _modifiedat, _active, 1);
                    } else {
                        if (_active == 1) {
                            dbHelper.updateTest(_tid, _programSchoolID, _schoolid, _programid, _ownerId, _testDate, _lat, _long, "",
                                    _totalStudents, _applicableClass, "", _testType, _present, "", "", _testingVerified, "",
                                    _langBeginner, _langLetter, _langWord, _langPara, _langStory, _mathBeginner, _math1_9, _math10_99, _math100_999,
                                    _operateBeginner, _mathAddition, _mathSubtraction, _mathMultiplication, _mathDivision, _mathWP, _mathFraction,
                                    _engBeginner, _engCapital, _engSmall, _engWord, _engSentence,
                                    _langPenPaper, _mathPenPaper, _createdat, _modifiedat, _active, 1);
                        } else
                            dbHelper.removeTest(_tid, 1);
                    }
                }

                // All transfer flags are cleared first, so only the school ids listed in this
                // reply end up marked; an empty list leaves no school marked.
                dbHelper.resetSchoolOwnerTransferStatus();

                JSONArray jsonArrayTransferPendingSchool = jsonObjectResponse.getJSONArray("pending_transfers");
                for (int i = 0; i < jsonArrayTransferPendingSchool.length(); i++) {
                    // The list holds plain school id strings; empty entries are skipped.
                    String schoolid = jsonArrayTransferPendingSchool.getString(i);
                    if (!schoolid.equals(""))
                        dbHelper.updateSchoolOwnerTransferStatus(schoolid, 1);
                }
                // The database is closed before the timestamps are read, so a missing timestamp
                // key throws with no database work still pending.
                dbHelper.close();
                // The new timestamps are read only after every database step above has succeeded,
                // so any earlier failure makes the next run send the old timestamps again.
                JSONObject jsonObjectTimeStamps = jsonObjectResponse.getJSONObject("timestamps");
                String stampStates = jsonObjectTimeStamps.getString("states");
                Log.e(TAG, "stampStates : " + stampStates);
                String stampDistricts = jsonObjectTimeStamps.getString("districts");
                Log.e(TAG, "stampDistricts : " + stampDistricts);
                String stampBlocks = jsonObjectTimeStamps.getString("blocks");
                Log.e(TAG, "stampBlocks : " + stampBlocks);
                String stampClusters = jsonObjectTimeStamps.getString("clusters");
                Log.e(TAG, "stampClusters : " + stampClusters);
                String stampPersonnel = jsonObjectTimeStamps.getString("personnel_types");
                Log.e(TAG, "stampPersonnel : " + stampPersonnel);
                String stampSchools = jsonObjectTimeStamps.getString("schools");
                Log.e(TAG, "stampSchools : " + stampSchools);
                String stampVisits = jsonObjectTimeStamps.getString("visits");
                Log.e(TAG, "stampVisits : " + stampVisits);
                String stampTests = jsonObjectTimeStamps.getString("tests");
                Log.e(TAG, "stampTests : " + stampTests);

                // Re-fetched through the service itself rather than through the context field,
                // from the same preferences file that generateRequest reads.
                sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(PreferencesClass.TIMESTAMP_STATES, stampStates);
                editor.putString(PreferencesClass.TIMESTAMP_DISTRICTS, stampDistricts);
                editor.putString(PreferencesClass.TIMESTAMP_BLOCKS, stampBlocks);
                editor.putString(PreferencesClass.TIMESTAMP_CLUSTERS, stampClusters);
                editor.putString(PreferencesClass.TIMESTAMP_PERSONNEL_TYPES, stampPersonnel);
                editor.putString(PreferencesClass.TIMESTAMP_SCHOOLS, stampSchools);
                editor.putString(PreferencesClass.TIMESTAMP_VISITS, stampVisits);
                editor.putString(PreferencesClass.TIMESTAMP_TESTS, stampTests);
                // commit() writes synchronously and is finished before the removed-record cleanup
                // below starts.
                editor.commit();
                dbHelper.open();
                // Runs last, after the timestamps are saved; it is reached only when the whole
                // reply was processed without an exception.
                dbHelper.deleteRemovedRecords();
                dbHelper.close();

            } else {
                // Shown when the server reports a status other than "success"; it uses the context
                // field set in onHandleIntent.
                Toast.makeText(context, "Something went wrong with Background Service. Please contact App Developer.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes bmp as a JPEG named imageName plus ".jpg" into the app's internal files directory and
     * returns that File. A FileOutputStream replaces any existing file with that name. Any
     * exception during the write is swallowed, and the File is returned whether or not anything
     * was written.
     */
    private File persistImage(Bitmap bmp, String imageName) {
        File storageDir = context.getFilesDir();
        File imageFile = new File(storageDir, imageName + ".jpg");
        try {
            OutputStream os;
            os = new FileOutputStream(imageFile);
            // Quality 100 is the highest JPEG setting, so the image is compressed as little as the
            // format allows.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {

        }
        return imageFile;
    }
}
