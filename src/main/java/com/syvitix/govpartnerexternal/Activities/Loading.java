/*
 * Runs the post-login sync screen. onCreate reads the stored user id, starts a sliding-puzzle
 * indicator and launches PostLogin. PostLogin posts the id to the server, inflates the compressed
 * reply and copies each JSON section into the local database through DBHelper. If every section
 * parses, the reply's sync timestamps go into shared preferences, the last-login flag is updated
 * and the dashboard opens; otherwise backToLogin wipes the session and database and returns to
 * Login. PostRegister follows the same request, parse and store pattern for geography and
 * personnel types, but on failure only shows a toast.
 */
package com.syvitix.govpartnerexternal.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Classes.SlidingPuzzleView;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Model.CheckVerifyModal;
import com.syvitix.govpartnerexternal.Model.VerificationTest;
import com.syvitix.govpartnerexternal.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.InflaterInputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that stays on screen only while a sync task runs. Both task classes are non-static
 * inner classes, so they read USER_ID, write sharedPreferences and call startActivity, finish and
 * backToLogin on this instance.
 */
public class Loading extends AppCompatActivity {

    /**
     * Set to the activity itself in onCreate. It is passed to DBHelper and PostLogin, and used for
     * the Login intent.
     */
    Context context;
    /**
     * Reassigned from the same preferences file in onCreate, backToLogin and both tasks before
     * each use, so it always points at the APP_PREFERENCES store.
     */
    SharedPreferences sharedPreferences;
    /**
     * Activity-level helper used only by backToLogin. Each task builds its own helper in a field
     * with the same name, which shadows this one inside the task.
     */
    DBHelper dbHelper;
    /**
     * USER_ID is read once in onCreate and sent as the "user" form field by both tasks, so it must
     * be set before a task executes.
     */
    private String USER_ID, test_parameters, supportingClasses, perClassData;
    /**
     * Tag for the Log.e lines that print each sync timestamp received by PostLogin.
     */
    static String TAG = "GovPartnerLoading";

    /**
     * The order matters here: the layout is set before findViewById, and USER_ID is loaded before
     * PostLogin starts, because doInBackground reads the field on its worker thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        context = Loading.this;
        dbHelper = new DBHelper(context);

        // sliding puzzle shown as the progress indicator
        SlidingPuzzleView gov_progress = findViewById(R.id.gov_progress);
        // Starts the animation before the request so the screen shows activity during the
        // download. Both outcomes in PostLogin.onPostExecute finish this activity, which ends the
        // screen.
        gov_progress.start();

        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        // Falls back to an empty string when no user is stored. The request is still sent with
        // that empty value, and the server's reply decides success or failure.
        USER_ID = sharedPreferences.getString(PreferencesClass.USER_ID, "");

        getIntent().getStringExtra("FROM");

        // Runs the sync off the main thread with no arguments; doInBackground ignores its varargs.
        // Its result string is handed back to onPostExecute on the main thread.
        new PostLogin(context).execute();
    }

    /**
     * Undoes a login after a failed sync. It blanks the user id and all nine timestamp keys that
     * PostLogin writes, resets the local database, then returns to Login. It runs on the main
     * thread from PostLogin.onPostExecute.
     */
    private void backToLogin(){

        sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The empty user id and empty timestamps mean the next sync starts as a fresh first login,
        // not an incremental one.
        editor.putString(PreferencesClass.USER_ID, "");
        editor.putString(PreferencesClass.TIMESTAMP_STATES, "");
        editor.putString(PreferencesClass.TIMESTAMP_DISTRICTS, "");
        editor.putString(PreferencesClass.TIMESTAMP_BLOCKS, "");
        editor.putString(PreferencesClass.TIMESTAMP_CLUSTERS, "");
        editor.putString(PreferencesClass.TIMESTAMP_PERSONNEL_TYPES, "");
        editor.putString(PreferencesClass.TIMESTAMP_SCHOOLS, "");
        editor.putString(PreferencesClass.TIMESTAMP_VISITS, "");
        editor.putString(PreferencesClass.TIMESTAMP_TESTS, "");
        editor.putString(PreferencesClass.TIMESTAMP_BATCHES, "");
        // commit writes synchronously, so the cleared values are on disk before Login is started
        // below. Its boolean result is not checked.
        editor.commit();

        // The helper is opened before resetDatabase and closed right after, the same open, call,
        // close pattern used around every insert in this file.
        dbHelper.open();
        dbHelper.resetDatabase();
        dbHelper.close();

        Intent intent = new Intent(context, Login.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a Login instance already exists in the task, the
        // activities above it are removed. finish() then drops this screen so Back does not return
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Background task that posts the "post-register" action and stores the returned states,
     * districts, blocks, clusters and personnel types. It then saves their five timestamps and
     * opens the dashboard. On failure it only shows a toast; it does not clear data.
     */
    private class PostRegister extends AsyncTask<String, String, String> {

        /**
         * Each task instance creates its own OkHttpClient, so nothing is shared between
         * PostRegister and PostLogin.
         */
        OkHttpClient okHttpClient = new OkHttpClient();
        /**
         * Both tasks post to the same endpoint; only the "action" form field tells the server
         * which reply to build.
         */
        String SERVER = PreferencesClass.SERVER_URL_POST_DATA;

        DBHelper dbHelper;
        Context context;

        /**
         * Takes the context so the task can build its own DBHelper and show the toast and intent
         * in onPostExecute.
         */
        public PostRegister(Context context) {
            this.context = context;
            dbHelper = new DBHelper(context);
        }

        /**
         * Runs on the worker thread. The result stays "FAILURE" unless the reply is
         * HTTP-successful, parses as JSON, has status "success", and every array is stored without
         * a JSONException or IOException. Rows inserted before an exception stay in the database.
         */
        @Override
        protected String doInBackground(String... strings) {

            String result = "FAILURE";

            // Form-encoded body with exactly two fields: the action name and the stored user id.
            FormBody formBody = new FormBody.Builder()
                    .add("action", "post-register")
                    .add("user", USER_ID)
                    .build();

            Request request = new Request.Builder()
                    .url(SERVER)
                    .post(formBody)
                    .build();

            try {
                // execute() blocks until the reply arrives, which is allowed only because this
                // runs off the main thread.
                Response response = okHttpClient.newCall(request).execute();

                // Any non-2xx status skips parsing entirely and returns "FAILURE".
                if (response.isSuccessful()) {

                    // string() reads the whole body into memory as text; this reply is parsed as
                    // plain JSON with no decompression, unlike the PostLogin reply.
                    String resp = response.body().string();

                    try {

                        JSONObject jsonObject = new JSONObject(resp);

                        // getString throws JSONException when "status" is absent, which the catch
                        // below turns into "FAILURE". Any value other than "success" also leaves
                        // "FAILURE".
                        if (jsonObject.getString("status").equals("success")) {

                            JSONArray stateArray = jsonObject.optJSONArray("states");
                            for (int i = 0; i < stateArray.length(); i++) {
                                JSONObject object = stateArray.getJSONObject(i);
                                String state_id = object.getString("state_id");
                                String state_code = object.getString("state_code");
                                String name_of_state = object.getString("name_of_state");
                                int active = object.getInt("active");

                                // Each row gets its own open, insert and close, so the helper is
                                // not held open across loop iterations. N states mean N open/close
                                // pairs.
                                dbHelper.open();
                                dbHelper.insertState(state_id, state_code, name_of_state, active);
                                dbHelper.close();
                            }

                            // Districts carry a state_id, blocks a district_id and clusters a
                            // block_id. These link the levels by server id, not by local row.
                            JSONArray districtArray = jsonObject.optJSONArray("districts");
                            for (int i = 0; i < districtArray.length(); i++) {
                                JSONObject object = districtArray.getJSONObject(i);
                                String district_id = object.getString("district_id");
                                String district_name = object.getString("district_name");
                                String state_id = object.getString("state_id");
                                int active = object.getInt("active");

                                dbHelper.open();
                                dbHelper.insertDistrict(district_id, district_name, state_id, active);
                                dbHelper.close();
                            }

                            JSONArray blockArray = jsonObject.optJSONArray("blocks");
                            for (int i = 0; i < blockArray.length(); i++) {
                                JSONObject object = blockArray.getJSONObject(i);
                                String block_id = object.getString("block_id");
                                String block_name = object.getString("block_name");
                                String district_id = object.getString("district_id");
                                int active = object.getInt("active");

                                dbHelper.open();
                                dbHelper.insertBlock(block_id, block_name, district_id, active);
                                dbHelper.close();
                            }

                            JSONArray clusterArray = jsonObject.optJSONArray("clusters");
                            for (int i = 0; i < clusterArray.length(); i++) {
                                JSONObject object = clusterArray.getJSONObject(i);
                                String cluster_id = object.getString("cluster_id");
                                String cluster_name = object.getString("cluster_name");
                                String block_id = object.getString("block_id");
                                int active = object.getInt("active");

                                dbHelper.open();
                                dbHelper.insertCluster(cluster_id, cluster_name, block_id, active);
                                dbHelper.close();
                            }

                            // Personnel types are stored with a fixed active value of 1, because
                            // no "active" field is read from the reply.
                            JSONArray personnelTypeArray = jsonObject.optJSONArray("personnel_types");
                            for (int i = 0; i < personnelTypeArray.length(); i++) {
                                JSONObject object = personnelTypeArray.getJSONObject(i);
                                String pt_id = object.getString("pt_id");
                                String personnel_type = object.getString("personnel_type");

                                dbHelper.open();
                                dbHelper.insertPersonnel(pt_id, personnel_type, 1);
                                dbHelper.close();
                            }

                            // Timestamps are stored only after all five arrays are inserted. A
                            // JSONException in any array skips this block and leaves the previous
                            // timestamps in place.
                            JSONObject jsonTimestamps = jsonObject.optJSONObject("timestamps");
                            sharedPreferences = getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Each getString here throws JSONException if its key is missing,
                            // which aborts before commit, so either all five timestamps are
                            // written or none are.
                            editor.putString(PreferencesClass.TIMESTAMP_STATES, jsonTimestamps.getString("states"));
                            editor.putString(PreferencesClass.TIMESTAMP_DISTRICTS, jsonTimestamps.getString("districts"));
                            editor.putString(PreferencesClass.TIMESTAMP_BLOCKS, jsonTimestamps.getString("blocks"));
                            editor.putString(PreferencesClass.TIMESTAMP_CLUSTERS, jsonTimestamps.getString("clusters"));
                            editor.putString(PreferencesClass.TIMESTAMP_PERSONNEL_TYPES, jsonTimestamps.getString("personnel_types"));
                            editor.commit();

                            dbHelper.open();
                            // Marks the last login only after the timestamps are committed.
                            dbHelper.updateLastLogin(1);
                            dbHelper.close();
                            // Reached only when every step above finished, which is the single
                            // path to "SUCCESS".
                            result = "SUCCESS";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Runs on the main thread. A failure keeps the user on the loading screen with a toast;
         * success opens the dashboard and finishes this activity so Back skips it.
         */
        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);

            if (!str.equals("SUCCESS")) {
                Toast.makeText(context, "Something went wrong.", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(context, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Main sync task started from onCreate. It fetches the user's schools, visit and test tools,
     * visits, tests, training batches, verifications, children and school profiles, and stores
     * them locally. It then records nine sync timestamps. Any failed run ends in backToLogin.
     */
    private class PostLogin extends AsyncTask<String, String, String> {

        OkHttpClient okHttpClient = new OkHttpClient();
        String SERVER = PreferencesClass.SERVER_URL_POST_DATA;

        /**
         * Shadows the activity's dbHelper. Every insert in this task goes through this per-task
         * instance.
         */
        DBHelper dbHelper;
        Context context;

        public PostLogin(Context context) {
            this.context = context;
            dbHelper = new DBHelper(context);
        }

        /**
         * The order of the sections below matters. Schools, the two tools, batches, verifications,
         * children and school profiles have no per-item catch, so one bad entry raises
         * JSONException and fails the whole run. Visits and tests each have their own try, so a
         * bad entry there is only skipped.
         */
        @Override
        protected String doInBackground(String... strings) {

            // Stays "FAILURE" for a non-2xx reply, an IOException, an empty or unparsable body, a
            // non-"success" status, or any JSONException in the sections below.
            String result = "FAILURE";

            // Same two-field form as PostRegister, with the "post-login" action.
            FormBody formBody = new FormBody.Builder()
                    .add("action", "post-login")
                    .add("user", USER_ID)
                    .build();

            Request request = new Request.Builder()
                    .removeHeader("Content-Encoding")
                    .url(SERVER)
                    .post(formBody)
                    .build();

            try {
                Response response = okHttpClient.newCall(request).execute();

                if (response.isSuccessful()) {

                    // response body is deflate-compressed
                    InflaterInputStream inflaterInputStream = new InflaterInputStream(response.body().byteStream());
                    // Stays empty when inflation fails. new JSONObject("") then throws
                    // JSONException, so a broken stream ends as "FAILURE" instead of a crash.
                    String stringData = "";

                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // read() returns each decompressed byte as 0 to 255, or -1 at end of
                        // stream. The cast to byte keeps the same eight bits for the buffer.
                        int result2 = inflaterInputStream.read();
                        while (result2 != -1) {
                            byte b = (byte) result2;
                            byteArrayOutputStream.write(b);
                            result2 = inflaterInputStream.read();
                        }
                        byteArrayOutputStream.close();
                        // toString() decodes the collected bytes with the platform's default
                        // charset.
                        stringData = byteArrayOutputStream.toString();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(stringData);

                        // Only a "success" status reaches the stores; any other value returns
                        // "FAILURE" and sends the user back to Login.
                        if (jsonObject.getString("status").equals("success")) {

                            //schools
                            JSONArray school_array = jsonObject.optJSONArray("schools");
                            // Each school yields one school row and eight class mappings. For
                            // example, three schools produce three rows and twenty-four mappings.
                            for (int i = 0; i < school_array.length(); i++) {
                                JSONObject object = school_array.getJSONObject(i);
                                String school_program_id = object.getString("school_program_id");
                                String school_id = object.getString("school_id");
                                String program_id = object.getString("program_id");
                                String school_name = object.getString("school_name");
                                String dise_code = object.getString("dise_code");
                                String school_type = object.getString("school_type");
                                String state_id = object.getString("state_id");
                                String district_name = object.getString("district_name");
                                String block_name = object.getString("block_name");
                                String cluster_name = object.getString("cluster_name");
                                String village_id = object.getString("village_id");
                                int favourite = object.getInt("favourite");
                                // "hide" arrives as a string and is converted with
                                // Integer.parseInt, unlike "favourite", which is read directly as
                                // an int.
                                int hideSchool = Integer.parseInt(object.getString("hide"));

                                // getJSONObject requires "details" to be an object; if it is
                                // missing, the whole run fails with JSONException.
                                JSONObject details = object.getJSONObject("details");

                                String school_detail_id = details.getString("school_detail_id");
                                String owner_id = details.getString("owner_id");
                                String hm_name = details.getString("hm_name");
                                String hm_contact = details.getString("hm_contact");
                                String crcc_name = details.getString("crcc_name");
                                String crcc_contact = details.getString("crcc_contact");
                                String total_teachers_trained = details.getString("total_teachers_trained");
                                String total_teachers = details.getString("total_teachers");
                                String dedicated_hm = details.getString("dedicated_hm");

                                String panchayatWard = details.getString("panchayat_ward");
                                String anganwadiRoleBasisType = details.getString("sevika_info");
                                String chainging_trained_sevika = details.getString("trained_sevika_sahaika");
                                String chainging_trained_kishori = details.getString("trained_kishori");
                                String chainging_kishoris_using_tab = details.getString("kishoris_using_tab");
                                String chainging_age_groups_using_tab = details.getString("age_groups_using_tab");
                                String school_permanent_teachers = "";
                                String school_guest_teachers = "";

                                // paid_teachers must be present as an object. Permanent and guest
                                // counts stay empty strings when that object lacks either key.
                                JSONObject paidTeachers = details.getJSONObject("paid_teachers");
                                if (paidTeachers.length() > 0) {
                                    if (paidTeachers.has("permanent"))
                                        school_permanent_teachers = paidTeachers.getString("permanent");
                                    if (paidTeachers.has("guest"))
                                        school_guest_teachers = paidTeachers.getString("guest");
                                }

                                // Defaults to an empty object, so a missing geo_location is stored
                                // as the text "{}" instead of being left out.
                                JSONObject geoLocation = new JSONObject();
                                try {
                                    if (details.optJSONObject("geo_location") != null) {
                                        geoLocation = details.optJSONObject("geo_location");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                int verified = details.getInt("verified");
                                int active = details.getInt("active");

                                // class_enrollments is optional. Any exception from reading it
                                // leaves the empty string.
                                String classEnrollments = "";
                                try {
                                    classEnrollments = details.getString("class_enrollments");
                                } catch (Exception e) {
                                }

                                // The school row and its class mappings are written under one
                                // open/close, so the helper stays open across all nine inserts for
                                // this school.
                                dbHelper.open();
                                dbHelper.insertSchool(school_program_id, school_id, program_id, owner_id, school_detail_id, dise_code, school_name,
                                        school_type, state_id, district_name, block_name, cluster_name, village_id, hm_name, hm_contact, crcc_name, crcc_contact,
                                        total_teachers_trained, total_teachers, dedicated_hm, verified, classEnrollments, "", "",
                                        geoLocation.toString(), favourite, active, 1, hideSchool);
                                // Classes 1 through 8 inclusive, each mapped with the same fixed
                                // flags 0, 1 and 1.
                                for (int std = 1; std <= 8; std++) {
                                    dbHelper.insertSchoolStdMapping(school_program_id, std, 0, 1, 1);
                                }
                                dbHelper.close();
                            }

                            //visit_paramters
                            JSONArray visit_paramter_array = jsonObject.optJSONArray("visit_tool");
                            // Each visit-tool parameter is inserted first. Its values and program
                            // mappings follow and are linked to the parameter's local insert
                            // result.
                            for (int i = 0; i < visit_paramter_array.length(); i++) {
                                JSONObject object = visit_paramter_array.getJSONObject(i);
                                String parameter_id = object.getString("parameter_id");
                                String tagged_state_ids = object.getString("tagged_state_ids");
                                String tagged_program_ids = object.getString("tagged_program_ids");
                                String parameter_name = object.getString("parameter_name");
                                // Optional fields get defaults when their key is absent: an empty
                                // description, is_dependent "0" and expression "1".
                                String parameter_description = (object.has("parameter_description")) ? object.getString("parameter_description") : "";
                                String value_type = object.getString("value_type");
                                String is_category = object.getString("is_category");
                                String parent_id = object.getString("parent_id");
                                String is_dependent = (object.has("is_dependent")) ? object.getString("is_dependent") : "0";
                                String allow_multiple = object.getString("allow_multiple");
                                String minimum_value = object.getString("minimum_value");
                                String maximum_value = object.getString("maximum_value");
                                String expression = (object.has("expression")) ? object.getString("expression") : "1";

                                dbHelper.open();
                                // The value returned by insertVisitParameter, turned into a
                                // string, becomes the parent reference for every value and mapping
                                // below, in place of the server parameter_id.
                                String visit_parameter_rowID = String.valueOf(dbHelper.insertVisitParameter(parameter_id, tagged_state_ids, tagged_program_ids, parameter_name, parameter_description,
                                        value_type, is_category, parent_id, is_dependent, allow_multiple, minimum_value, maximum_value, expression, 1, 0));
                                dbHelper.close();

                                JSONArray values_array = object.optJSONArray("values");
                                // optJSONArray gives null when "values" is absent, so every
                                // visit-tool entry is expected to carry a values array, even an
                                // empty one.
                                for (int n = 0; n < values_array.length(); n++) {
                                    JSONObject object2 = values_array.getJSONObject(n);
                                    String parameter_value_id = object2.getString("id");
                                    String value = object2.getString("value");
                                    String description = (object2.has("description")) ? object2.getString("description") : "";
                                    String dependent_parameter_id = (object2.has("dependent_parameter_id")) ? object2.getString("dependent_parameter_id") : "";
                                    // Missing description, dependent parameter or answer id are
                                    // stored as empty strings rather than skipped.
                                    String value_answer_id = (object2.has("value_answer_id") && object2.get("value_answer_id") != null) ? object2.getString("value_answer_id") : "";

                                    dbHelper.open();
                                    dbHelper.insertVisitParameterValues(parameter_value_id, visit_parameter_rowID, value, description, dependent_parameter_id, value_answer_id, 1, 0);
                                    dbHelper.close();
                                }

                                JSONArray mappings_array = object.optJSONArray("mappings");
                                for (int p = 0; p < mappings_array.length(); p++) {
                                    JSONObject object2 = mappings_array.getJSONObject(p);
                                    String mapping_program_id = object2.getString("program_id");
                                    String display_order = object2.getString("display_order");

                                    dbHelper.open();
                                    // Mappings store the program and display order against the
                                    // local parameter reference, with fixed flags 1 and 1.
                                    dbHelper.insertVisitParameterMappings(visit_parameter_rowID, mapping_program_id, display_order, 1, 1);
                                    dbHelper.close();
                                }
                            }

                            //test_parameters
                            JSONArray test_parameter_array = jsonObject.optJSONArray("test_tool");
                            // Unlike the visit tool, every test-tool field is required. is_active
                            // comes as a string and is parsed to an int.
                            for (int i = 0; i < test_parameter_array.length(); i++) {
                                JSONObject object = test_parameter_array.getJSONObject(i);
                                String test_parameter_id = object.getString("parameter_id");
                                String tagged_program_ids = object.getString("tagged_program_ids");
                                String applicable_group_ids = object.getString("applicable_group_ids");
                                String parameter_name = object.getString("parameter_name");
                                String value_type = object.getString("value_type");
                                String parent_id = object.getString("parent_id");
                                String is_dependent = object.getString("is_dependent");
                                String is_category = object.getString("is_category");
                                String minimum_value = object.getString("minimum_value");
                                String maximum_value = object.getString("maximum_value");
                                String type_of_class = object.getString("type_of_class");
                                String type_of_testing = object.getString("type_of_testing");
                                String expression = object.getString("expression");
                                int is_active = Integer.parseInt(object.getString("is_active"));

                                dbHelper.open();
                                // Same linking as the visit tool: the returned value, as a string,
                                // becomes the parent key for this parameter's values and mappings.
                                String test_parameter_rowID = String.valueOf(dbHelper.insertTestParameter(test_parameter_id, tagged_program_ids, applicable_group_ids, parameter_name,
                                        value_type, parent_id, is_dependent, is_category, minimum_value, maximum_value, type_of_class,
                                        type_of_testing, expression, is_active, 0));
                                dbHelper.close();

                                JSONArray values_array = object.optJSONArray("values");
                                for (int n = 0; n < values_array.length(); n++) {
                                    JSONObject object2 = values_array.getJSONObject(n);
                                    String parameter_value_id = object2.getString("id");
                                    String program_id = object2.getString("program_id");
                                    String depend_total_id = object2.getString("depend_total_id");
                                    String value = object2.getString("value");
                                    // The foreign value id defaults to "0" when the key is absent.
                                    String parameter_value_foreign_id = (object2.has("parameter_value_id") && object2.get("parameter_value_id") != null) ? object2.getString("parameter_value_id") : "0";

                                    dbHelper.open();
                                    dbHelper.insertTestParameterValues(parameter_value_id, test_parameter_rowID, value, depend_total_id, program_id, parameter_value_foreign_id, 1, 0);
                                    dbHelper.close();
                                }

                                JSONArray mappings_array = object.optJSONArray("mappings");
                                for (int p = 0; p < mappings_array.length(); p++) {
                                    JSONObject object2 = mappings_array.getJSONObject(p);
                                    String mapping_program_id = object2.getString("program_id");
                                    String display_order = object2.getString("display_order");
                                    String depend_value_id = object2.getString("depend_value_id");

                                    dbHelper.open();
                                    // Test mappings also record depend_value_id, which visit
                                    // mappings do not have.
                                    dbHelper.insertTestParameterMappings(test_parameter_rowID, mapping_program_id, depend_value_id, display_order, 1, 1);
                                    dbHelper.close();
                                }
                            }

                            //visit
                            JSONArray visits_array = jsonObject.optJSONArray("visits");
                            // Each visit sits in its own try. A missing key or unparsable date
                            // prints the stack trace and skips only that visit, while later visits
                            // are still stored.
                            for (int v = 0; v < visits_array.length(); v++) {
                                try {
                                    JSONObject object = visits_array.getJSONObject(v);
                                    JSONObject geo_location = object.getJSONObject("geo_location");
                                    String school_program_id = object.getString("school_program_id");
                                    // The server's visit_id, school_id and program_id are passed
                                    // into the insert in the positions of the local variables
                                    // user_id, owner_id and school_user_id; the argument order of
                                    // insertNewVisit depends on this.
                                    String user_id = object.getString("visit_id");
                                    String owner_id = object.getString("school_id");
                                    String school_user_id = object.getString("program_id");
                                    // Reorders the server date from year-month-day to
                                    // day-month-year before storing. A ParseException falls into
                                    // this visit's catch.
                                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(object.getString("visit_date"));
                                    String formatted_visit_date = new SimpleDateFormat("dd-MM-yyyy").format(date);
                                    String visit_type_of_data = object.has("type_of_data") ? object.getString("type_of_data") : "";
                                    String totalAttendance = object.getString("total_attendance");
                                    String applicableClass = object.getString("applicable_class");
                                    String reference_visit_id = object.getString("reference_visit_id");
                                    String ref_visit_id_check = object.getString("reference_visit_id");
                                    String is_category = object.has("is_category") ? object.getString("is_category") : "0";
                                    String local_created_at = object.getString("local_created_at");
                                    String local_modified_at = object.getString("local_modified_at");
                                    String imageNames = object.getString("visit_images");
                                    int active = object.getInt("active");

                                    dbHelper.open();
                                    // The returned row id is the parent key for this visit's data
                                    // rows, passed as a string by concatenating with "".
                                    long rowId = dbHelper.insertNewVisit(user_id, school_program_id, owner_id, school_user_id, formatted_visit_date, visit_type_of_data,
                                            geo_location.toString(), totalAttendance, applicableClass, local_created_at, local_modified_at,
                                            reference_visit_id, ref_visit_id_check, is_category, 0, active, 1);
                                    // Images are written in a separate update, and only when
                                    // visit_images is non-empty.
                                    if (!imageNames.equals("")) {
                                        dbHelper.updateVisitImage(rowId, imageNames);
                                    }
                                    JSONArray data = object.optJSONArray("data");
                                    // Data rows are inserted while the helper is still open from
                                    // the visit insert, so the whole visit uses one open/close.
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject object2 = data.getJSONObject(i);
                                        String parameter_id = object2.getString("parameter_id");
                                        String parameter_value_id = object2.getString("value_id");
                                        String value_text = object2.getString("value_text");
                                        String data_id = object2.getString("data_id");
                                        String group_no = object2.getString("group_no");
                                        dbHelper.insertVisitData(data_id, rowId + "", parameter_id, parameter_value_id, value_text, group_no, 1, 1);
                                    }
                                    // A reference id of "0" means no referenced visit; any other
                                    // value is passed to updateRefVisitID before the helper is
                                    // closed.
                                    if (!ref_visit_id_check.equals("0")) {
                                        dbHelper.updateRefVisitID(ref_visit_id_check);
                                    }
                                    dbHelper.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            //tests
                            JSONArray tests_array = jsonObject.optJSONArray("tests");
                            // Tests use the same per-item try as visits: one malformed test is
                            // logged and skipped, and the rest continue.
                            for (int i = 0; i < tests_array.length(); i++) {
                                try {
                                    JSONObject object = tests_array.getJSONObject(i);
                                    JSONObject geo_location = new JSONObject();
                                    // isNull is true for a missing key or a JSON null. The string
                                    // check also skips a geo_location holding the text "null",
                                    // leaving an empty object.
                                    if(!object.isNull("geo_location") && !object.get("geo_location").equals("null"))
                                        geo_location = object.getJSONObject("geo_location");

                                    String school_program_id = object.getString("school_program_id");
                                    String test_id = object.getString("test_id");
                                    String school_id = object.getString("school_id");
                                    String program_id = object.getString("program_id");
                                    String owner_id = object.getString("owner_id");
                                    // Same year-month-day to day-month-year conversion as visits,
                                    // and a parse failure skips only this test.
                                    Date test_dated = new SimpleDateFormat("yyyy-MM-dd").parse(object.getString("test_date"));
                                    String formatted_test_date = new SimpleDateFormat("dd-MM-yyyy").format(test_dated);

                                    String lat = "";
                                    // Latitude and longitude default to empty strings when the
                                    // location object lacks "lat" or "long".
                                    if (geo_location.has("lat"))
                                        lat = geo_location.getString("lat");

                                    String lon = "";
                                    if (geo_location.has("long"))
                                        lon = geo_location.getString("long");

                                    String test_type = object.getString("test_type");
                                    String total_students = object.getString("total_students");
                                    // Optional test fields use two kinds of default: counts and
                                    // ids such as total_new_enrolled, section and ref_test_id
                                    // become "0", while descriptive fields become "".
                                    String total_students_enrolled = object.has("total_students_enrolled") ? object.getString("total_students_enrolled") : "";
                                    String govt_officials = object.has("govt_officials") ? object.getString("govt_officials") : "";
                                    String syvitix_personnel = object.has("syvitix_personnel") ? object.getString("syvitix_personnel") : "";
                                    String total_new_enrolled = object.has("total_new_enrolled") ? object.getString("total_new_enrolled") : "0";
                                    String total_special_students = object.has("total_special_students") ? object.getString("total_special_students") : "0";
                                    String applicable_class = object.has("applicable_class") ? object.getString("applicable_class") : "";
                                    String section = object.has("section") ? object.getString("section") : "0";
                                    String is_category = object.has("is_category") ? object.getString("is_category") : "0";
                                    String ref_test_id = object.has("ref_test_id") ? object.getString("ref_test_id") : "0";
                                    String present_during_test = object.getString("present_during_test");
                                    String testing_verified = object.has("testing_verified") ? object.getString("testing_verified") : "";
                                    String type_of_data = object.has("type_of_data") ? object.getString("type_of_data") : "";
                                    String local_created_at = object.getString("local_created_at");
                                    String local_modified_at = object.getString("local_modified_at");
                                    int active = object.getInt("active");

                                    //language levels
                                    String language_beginner = "", language_letter = "", language_word = "", language_para = "",
                                            language_story = "", language_pen_paper = "";
                                    // Reads language levels only when the key exists and is not an
                                    // empty string. If the value is not an object, language_levels
                                    // is set to null, and each guarded getString below fails
                                    // inside its own catch, so all six fields keep "".
                                    if (object.has("language_learning_levels") && !object.getString("language_learning_levels").equals("")) {
                                        JSONObject language_levels;
                                        try {
                                            language_levels = object.getJSONObject("language_learning_levels");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            language_levels = null;
                                        }
                                        // Each level sits in its own try, so a missing key leaves
                                        // just that field empty without affecting the others.
                                        try { language_beginner = language_levels.getString("beginner"); } catch (Exception e) { }
                                        try { language_letter = language_levels.getString("letter"); } catch (Exception e) { }
                                        try { language_word = language_levels.getString("word"); } catch (Exception e) { }
                                        try { language_para = language_levels.getString("para"); } catch (Exception e) { }
                                        try { language_story = language_levels.getString("story"); } catch (Exception e) { }
                                        try {
                                            language_pen_paper = language_levels.has("language_pen_paper") ? language_levels.getString("language_pen_paper") : "";
                                        } catch (Exception e) { }
                                    }

                                    //number recognition levels
                                    String number_beginner = "", number_1_9 = "", number_10_99 = "", number_100_999 = "";
                                    // The value is first read as text so a JSON null, which reads
                                    // as "null", or an empty string skips the block. A non-object
                                    // value still makes getJSONObject throw, which skips the whole
                                    // test through the outer catch.
                                    String number_levels = object.has("number_recognition_levels") ? object.getString("number_recognition_levels") : null;
                                    if (number_levels != null && number_levels.length() != 0 && !number_levels.equals("null")) {
                                        JSONObject number_object = object.getJSONObject("number_recognition_levels");
                                        try { number_beginner = number_object.getString("beginner"); } catch (Exception e) { }
                                        try { number_1_9 = number_object.getString("1-9"); } catch (Exception e) { }
                                        try { number_10_99 = number_object.getString("10-99"); } catch (Exception e) { }
                                        try { number_100_999 = number_object.getString("100-999"); } catch (Exception e) { }
                                    }

                                    //numerical operation levels
                                    String operation_beginner = "", addition = "", subtraction = "", multiplication = "", division = "",
                                            fraction = "", word_problem = "";
                                    // Same presence check as number levels, applied to numerical
                                    // operations.
                                    String operation_levels = object.has("numerical_operation_levels") ? object.getString("numerical_operation_levels") : null;
                                    if (operation_levels != null && operation_levels.length() != 0 && !operation_levels.equals("null")) {
                                        JSONObject operation_object = object.getJSONObject("numerical_operation_levels");
                                        try { operation_beginner = operation_object.getString("beginner"); } catch (Exception e) { }
                                        try { addition = operation_object.getString("addition"); } catch (Exception e) { }
                                        try { subtraction = operation_object.getString("subtraction"); } catch (Exception e) { }
                                        try { multiplication = operation_object.getString("multiplication"); } catch (Exception e) { }
                                        try { division = operation_object.getString("division"); } catch (Exception e) { }
                                        // fraction is read only for program id 12 and word_problem
                                        // only for program id 23; for every other program both
                                        // stay empty.
                                        if (program_id.equals("12")) {
                                            try { fraction = operation_object.getString("fraction"); } catch (Exception e) { fraction = ""; }
                                        }
                                        if (program_id.equals("23")) {
                                            try { word_problem = operation_object.getString("word_problem"); } catch (Exception e) { word_problem = ""; }
                                        }
                                    }

                                    //math levels, overriding the number and operation levels when present
                                    String math_pen_paper = "";
                                    String math_levels = object.has("math_learning_levels") ? object.getString("math_learning_levels") : null;
                                    // Math levels are processed after number and operation levels,
                                    // so they can overwrite values set above.
                                    if (math_levels != null && math_levels.length() != 0 && !math_levels.equals("null")) {
                                        JSONObject math_object = object.getJSONObject("math_learning_levels");
                                        // For program id 16, the whole math object is stored as
                                        // JSON text in math_pen_paper, but only when it has both
                                        // "operations" and "measurement_geometry"; the number and
                                        // operation fields are left untouched.
                                        if (program_id.equals("16")) {
                                            if (math_object.has("operations") && math_object.has("measurement_geometry"))
                                                math_pen_paper = math_object.toString();
                                        } else {
                                            // A key missing from the math object throws before
                                            // assignment, so the earlier value survives. For
                                            // example, if operation levels gave addition a value
                                            // and math levels lack "addition", that value is kept.
                                            try { number_beginner = math_object.getString("beginner"); } catch (Exception e) { }
                                            try { number_1_9 = math_object.getString("1-9"); } catch (Exception e) { }
                                            try { number_10_99 = math_object.getString("10-99"); } catch (Exception e) { }
                                            try { number_100_999 = math_object.getString("100-999"); } catch (Exception e) { }
                                            try { addition = math_object.getString("addition"); } catch (Exception e) { }
                                            try { subtraction = math_object.getString("subtraction"); } catch (Exception e) { }
                                            try { multiplication = math_object.getString("multiplication"); } catch (Exception e) { }
                                            try { division = math_object.getString("division"); } catch (Exception e) { }
                                            try {
                                                // word_problem is overwritten only when the math
                                                // object has the key, for every program except 16,
                                                // not just program 23.
                                                if (math_object.has("word_problem"))
                                                    word_problem = math_object.getString("word_problem");
                                            } catch (Exception e) { }
                                            try {
                                                math_pen_paper = math_object.has("math_pen_paper") ? math_object.getString("math_pen_paper") : "";
                                            } catch (Exception e) {
                                                math_pen_paper = "";
                                            }
                                        }
                                    }

                                    //english levels: program 12 uses letter/word/para/story, others capital/small/word/sentence
                                    String english_beginner = "", english_1 = "", english_2 = "", english_3 = "", english_4 = "";
                                    String english_levels = object.has("english_learning_levels") ? object.getString("english_learning_levels") : null;
                                    // Same presence check as the other level groups. The four
                                    // numbered english fields take different keys depending on the
                                    // program.
                                    if (english_levels != null && english_levels.length() != 0 && !english_levels.equals("null")) {
                                        JSONObject english_object = object.getJSONObject("english_learning_levels");
                                        try { english_beginner = english_object.getString("beginner"); } catch (Exception e) { }
                                        if (program_id.equals("12")) {
                                            try { english_1 = english_object.getString("letter"); } catch (Exception e) { }
                                            try { english_2 = english_object.getString("word"); } catch (Exception e) { }
                                            try { english_3 = english_object.getString("para"); } catch (Exception e) { }
                                            try { english_4 = english_object.getString("story"); } catch (Exception e) { english_4 = ""; }
                                        } else {
                                            try { english_1 = english_object.getString("capital"); } catch (Exception e) { }
                                            try { english_2 = english_object.getString("small"); } catch (Exception e) { }
                                            try { english_3 = english_object.getString("word"); } catch (Exception e) { }
                                            try { english_4 = english_object.getString("sentence"); } catch (Exception e) { english_4 = ""; }
                                        }
                                    }

                                    // The argument order must match insertTest's parameters. Note
                                    // that word_problem is passed before fraction, and
                                    // language_pen_paper and math_pen_paper come after the english
                                    // fields.
                                    dbHelper.open();
                                    long rowId = dbHelper.insertTest(test_id, school_program_id, school_id, program_id, is_category, owner_id, formatted_test_date,
                                            lat, lon, total_students_enrolled, total_students, applicable_class, section, test_type,
                                            present_during_test, govt_officials, syvitix_personnel, total_new_enrolled, total_special_students,
                                            testing_verified, type_of_data,
                                            language_beginner, language_letter, language_word, language_para, language_story,
                                            number_beginner, number_1_9, number_10_99, number_100_999,
                                            operation_beginner, addition, subtraction, multiplication, division, word_problem, fraction,
                                            english_beginner, english_1, english_2, english_3, english_4,
                                            language_pen_paper, math_pen_paper, ref_test_id, local_created_at, local_modified_at, active, 1);
                                    JSONArray data = object.optJSONArray("data");
                                    // Test data rows are inserted under the same open/close as the
                                    // test, keyed by the returned row id.
                                    for (int j = 0; j < data.length(); j++) {
                                        JSONObject object2 = data.getJSONObject(j);
                                        String parameter_id = object2.getString("parameter_id");
                                        String value_id = object2.getString("value_id");
                                        String value_text = object2.getString("value_text");
                                        String data_id = object2.getString("data_id");
                                        String group_no = object2.getString("group_no");
                                        // A JSON null value_id reads as the text "null" and is
                                        // stored as an empty string instead.
                                        dbHelper.insertTestData(data_id, rowId + "", parameter_id, value_id.equals("null") ? "" : value_id,
                                                value_text, group_no, 1, 1);
                                    }
                                    dbHelper.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            //batches
                            JSONArray batches_array = jsonObject.optJSONArray("batches");
                            // Batches have no per-item catch, so one malformed batch, training or
                            // attendance entry fails the whole sync and triggers backToLogin.
                            for (int i = 0; i < batches_array.length(); i++) {
                                JSONObject object = batches_array.getJSONObject(i);
                                String app_local_id = object.getString("app_local_id");
                                String user_id = object.getString("user_id");
                                String batch_id = object.getString("batch_id");
                                String program_id = object.getString("program_id");
                                String batch_name = object.getString("batch_name");
                                String district_id = object.getString("district_id");
                                String district_name = object.getString("district_name");
                                String block_id = object.getString("block_id");
                                String block_name = object.getString("block_name");
                                String training_start_date = object.getString("training_start_date");
                                String expected_participants = object.getString("expected_participants");
                                String first_time_attendants = object.getString("first_time_attendants");
                                String total_training_days = object.getString("total_training_days");

                                // Trainings and attendance are stored before the batch row itself.
                                // They are linked by the batch's app_local_id string, not by a
                                // returned row id, so the insert order does not break the link.
                                JSONArray trainings_array = object.getJSONArray("trainings");
                                for (int j = 0; j < trainings_array.length(); j++) {
                                    JSONObject object2 = trainings_array.getJSONObject(j);
                                    String training_app_local_id = object2.getString("app_local_id");
                                    String training_id = object2.getString("training_id");
                                    String visit_date = object2.getString("visit_date");
                                    object2.getString("batch_id");

                                    JSONArray training_data_array = object2.getJSONArray("data");
                                    // Each training's data rows are stored before the training row
                                    // and reference it through training_app_local_id.
                                    for (int k = 0; k < training_data_array.length(); k++) {
                                        JSONObject object3 = training_data_array.getJSONObject(k);
                                        String tparameter_id = object3.getString("tparameter_id");
                                        String tp_value_id = object3.getString("tp_value_id");
                                        String value_id = tp_value_id == null ? "" : tp_value_id;
                                        String tp_value_text = object3.getString("tp_value_text");
                                        String value_text = tp_value_text == null ? "" : tp_value_text;

                                        dbHelper.open();
                                        // The empty first and sixth arguments are fixed blanks for
                                        // every server-loaded training data row.
                                        dbHelper.insertTrainingVisitData("", training_app_local_id, tparameter_id, value_id, value_text, "", 1, 1);
                                        dbHelper.close();
                                    }

                                    dbHelper.open();
                                    // The training row ties its own app_local_id to the batch's
                                    // app_local_id and program_id.
                                    dbHelper.insertTrainingVisitFromServer(training_app_local_id, training_id, program_id, app_local_id, visit_date, "", "", 1, 1);
                                    dbHelper.close();
                                }

                                JSONArray attendance_array = object.getJSONArray("attendance");
                                for (int j = 0; j < attendance_array.length(); j++) {
                                    JSONObject object2 = attendance_array.getJSONObject(j);
                                    String visit_day = object2.getString("visit_day");
                                    String participants_attended = object2.getString("participants_attended");

                                    dbHelper.open();
                                    // Attendance is keyed by the batch's program_id and
                                    // app_local_id, one row per visit day.
                                    dbHelper.insertAttendance(program_id, app_local_id, visit_day, participants_attended, "", "", 1, 1);
                                    dbHelper.close();
                                }

                                dbHelper.open();
                                // The batch row is written last, after all its trainings and
                                // attendance, with fixed flags 1 and 1.
                                dbHelper.insertBatchFromServer(app_local_id, batch_id, program_id, user_id, batch_name, "", district_id, district_name,
                                        block_id, block_name, training_start_date, expected_participants, first_time_attendants,
                                        total_training_days, 1, 1);
                                dbHelper.close();
                            }

                            //verifications
                            JSONArray verifications_array = jsonObject.getJSONArray("verifications");
                            // Captured once before the loop. Every verification and child row gets
                            // this same value for both created and modified times.
                            String current_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            for (int i = 0; i < verifications_array.length(); i++) {
                                JSONObject object = verifications_array.getJSONObject(i);
                                String tverification_id = object.getString("tverification_id");
                                String school_program_id = object.getString("school_program_id");
                                String program_id = object.getString("program_id");
                                String assessment_cycle = object.getString("assessment_cycle");
                                String date_of_teacher_assessment = object.getString("date_of_teacher_assessment");
                                String date_of_verification = object.getString("date_of_verification");
                                String total_tested_by_teacher = object.getString("total_tested_by_teacher");
                                String total_verified = object.getString("total_verified");
                                String retesting_required = object.getString("retesting_required");
                                String type_of_data = object.getString("type_of_data");
                                String section = object.has("section") ? object.getString("section") : "0";

                                // Three fields are passed as empty strings, and section defaults
                                // to "0" when absent.
                                dbHelper.insertVerificationDataAfterLogin(new VerificationTest(tverification_id, school_program_id, program_id,
                                        "", "", "", assessment_cycle, date_of_teacher_assessment, date_of_verification,
                                        total_tested_by_teacher, total_verified, retesting_required, type_of_data,
                                        current_date_time, current_date_time, section));
                            }

                            //children
                            JSONArray childs_array = jsonObject.getJSONArray("childs");
                            // The "childs" array is also required through getJSONArray. Each child
                            // becomes one CheckVerifyModal row.
                            for (int i = 0; i < childs_array.length(); i++) {
                                JSONObject object = childs_array.getJSONObject(i);
                                String child_id = object.getString("child_id");
                                String school_program_id = object.getString("school_program_id");
                                String child_name = object.getString("child_name");
                                String child_class = object.getString("class");
                                String hh_head_id = object.has("hh_head_id") ? object.getString("hh_head_id") : "0";
                                String hh_head_name = object.has("hh_head_name") ? object.getString("hh_head_name") : "";
                                // When child_class_group is present, it replaces the household
                                // head name passed to the model.
                                if (object.has("child_class_group")) {
                                    hh_head_name = object.getString("child_class_group");
                                }
                                String reference_id = object.has("reference_id") ? object.getString("reference_id") : "0";
                                // The fallback chain is reference_server_id, then reference_id,
                                // then "0". For example, an entry with only reference_id "7"
                                // stores "7".
                                String reference_server_id = object.has("reference_server_id") ? object.getString("reference_server_id") : reference_id;

                                dbHelper.insertChildDataAfterLogin(new CheckVerifyModal(child_id, school_program_id, child_name, child_class,
                                        hh_head_id, hh_head_name, "0", reference_server_id, "0", current_date_time, current_date_time));
                            }

                            //school profile
                            JSONArray school_profile_array = jsonObject.getJSONArray("school_profile");
                            // School profiles are required, and each profile's data rows link to
                            // the value returned by insertSchoolProfile.
                            for (int i = 0; i < school_profile_array.length(); i++) {
                                JSONObject object = school_profile_array.getJSONObject(i);
                                String school_program_id = object.getString("school_program_id");
                                String sp_id = object.getString("sp_id");
                                String applicable_class = object.getString("applicable_class");
                                String program_id = object.getString("program_id");
                                String total_students_enrolled = object.getString("total_students_enrolled");
                                String type_of_data = object.getString("type_of_data");
                                String state_id = object.getString("state_id");
                                String local_created_at = object.getString("local_created_at");
                                String active = object.getString("active");

                                dbHelper.open();
                                // active arrives as a string and is parsed to an int for the
                                // insert.
                                String school_profile_rowID = String.valueOf(dbHelper.insertSchoolProfile(school_program_id, sp_id, type_of_data,
                                        total_students_enrolled, applicable_class, program_id, state_id, local_created_at,
                                        Integer.parseInt(active), 1));
                                dbHelper.close();

                                JSONArray data = object.optJSONArray("data");
                                for (int j = 0; j < data.length(); j++) {
                                    JSONObject object2 = data.getJSONObject(j);
                                    object2.getString("data_id");
                                    String parameter_id = object2.getString("parameter_id");
                                    String value_text = object2.getString("value_text");

                                    dbHelper.open();
                                    // Profile data rows reuse the profile's local_created_at, not
                                    // the creation time captured before the loop.
                                    dbHelper.insertSchoolProfileData(school_profile_rowID, parameter_id, value_text, local_created_at, 1, 1);
                                    dbHelper.close();
                                }
                            }

                            // Read only after every section above is stored. A JSONException from
                            // any missing key skips the commit, so the stored timestamps stay
                            // unchanged.
                            JSONObject jsonTimestamps = jsonObject.optJSONObject("timestamps");
                            String stampStates = jsonTimestamps.getString("states");
                            Log.e(TAG, "stampStates : " + stampStates);
                            String stampDistricts = jsonTimestamps.getString("districts");
                            Log.e(TAG, "stampDistricts : " + stampDistricts);
                            String stampBlocks = jsonTimestamps.getString("blocks");
                            Log.e(TAG, "stampBlocks : " + stampBlocks);
                            String stampClusters = jsonTimestamps.getString("clusters");
                            Log.e(TAG, "stampClusters : " + stampClusters);
                            String stampPersonnel = jsonTimestamps.getString("personnel_types");
                            Log.e(TAG, "stampPersonnel : " + stampPersonnel);
                            String stampSchools = jsonTimestamps.getString("schools");
                            Log.e(TAG, "stampSchools : " + stampSchools);
                            String stampVisits = jsonTimestamps.getString("visits");
                            Log.e(TAG, "stampVisits : " + stampVisits);
                            String stampTests = jsonTimestamps.getString("tests");
                            Log.e(TAG, "stampTests : " + stampTests);
                            // The server key "trainings" is stored under TIMESTAMP_BATCHES; the
                            // other eight keys map by matching names.
                            String stampBatches = jsonTimestamps.getString("trainings");
                            Log.e(TAG, "stampBatches : " + stampBatches);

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
                            editor.putString(PreferencesClass.TIMESTAMP_BATCHES, stampBatches);
                            // Synchronous write of all nine timestamps, the same set that
                            // backToLogin clears.
                            editor.commit();

                            dbHelper.open();
                            // The last-login update happens only after the timestamps are
                            // committed, matching the order in PostRegister.
                            dbHelper.updateLastLogin(1);
                            dbHelper.close();

                            result = "SUCCESS";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * On the main thread, any result other than "SUCCESS" first wipes the session and database
         * through backToLogin, then shows the toast. Success opens the dashboard and finishes this
         * screen.
         */
        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);

            if (!str.equals("SUCCESS")) {
                backToLogin();
                Toast.makeText(context, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(context, DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

}
