/*
 * Keeps an on-device database in step with a server. Once started, the service reschedules itself
 * every 60 seconds on a Handler and starts SyncService whenever a network is connected.
 * SyncBackgroundData carries out one exchange in two steps. In doInBackground, generateRequest
 * packs the user id, per-table timestamps, a not-yet-synced profile and pending school, visit and
 * test changes into one JSON string, which is posted as a form field. In onPostExecute, the reply
 * is written into DBHelper tables and the returned timestamps are stored in SharedPreferences.
 * Records uploaded with action "i" or "u" come back under the same action, so each local row can
 * take its server ids or be marked synced.
 */
package com.syvitix.govpartnerexternal.Services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Database.DOProfile;
import com.syvitix.govpartnerexternal.Database.SOSchools;
import com.syvitix.govpartnerexternal.Database.SOTests;
import com.syvitix.govpartnerexternal.Database.SOVisits;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundService extends Service {
    /**
     * Application context set in onCreate. repeatTask uses it to build the SyncService Intent.
     */
    Context context;
    /**
     * Created in onCreate. generateRequest opens and closes this instance, while
     * SyncBackgroundData creates and uses its own DBHelper.
     */
    DBHelper dbHelper;
    /**
     * Reassigned on every generateRequest call and in onPostExecute, so it holds no state between
     * calls that the code relies on.
     */
    SharedPreferences sharedPreferences;
    /**
     * Copies of preference values. generateRequest refreshes them on each call and reads them only
     * within that call, so they carry nothing from one request to the next.
     */
    private String USER_ID, TIMESTAMP_STATES, TIMESTAMP_DISTRICTS, TIMESTAMP_BLOCKS, TIMESTAMP_CLUSTERS, TIMESTAMP_SCHOOLS,
            TIMESTAMP_VISITS,TIMESTAMP_TESTS, TIMESTAMP_PERSONNEL_TYPES, TIMESTAMP_BATCHES;

    /**
     * Log tag for the Log.e calls in generateRequest that print the user id and each timestamp
     * before a request is built.
     */
    String TAG = "BackgroundService";
    @Override
    public void onCreate() {
        super.onCreate();
        context=getApplicationContext();
        dbHelper=new DBHelper(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try{
            repeatTask();
        }catch(Exception e){
        }
        return START_STICKY;
    }

    public void repeatTask(){
        // A Handler built without a Looper attaches to the calling thread's Looper. onStartCommand
        // runs on the main thread, so every run() below also runs there. Each recursive call
        // builds a new Handler on that same thread.
        Handler handler=new Handler();
        // The delay of 60000 ms is one minute. The first network check therefore happens one
        // minute after the service starts, not right away.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When no network is connected, this tick skips starting SyncService but still
                // schedules the next one, so checks go on every minute whether or not the device
                // is online.
                if(isNetworkAvailable()) {
                    Intent intent = new Intent(context, SyncService.class);
                    // If SyncService is already running, startService delivers another
                    // onStartCommand to the existing instance instead of creating a new one.
                    startService(intent);
                }
                // The next run is scheduled only after this one finishes. Each tick therefore
                // posts exactly one successor, and ticks are spaced by at least 60 seconds.
                repeatTask();

            }
        }, 60000);
    }

    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, such as in airplane
        // mode, so the null check on the next line is required.
        ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // isConnected is true only when the network can carry data. A network that is still
        // connecting counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * A non-static inner class, so doInBackground can call the enclosing service's
     * generateRequest. As an AsyncTask, doInBackground runs on a worker thread and onPostExecute
     * on the main thread. Its own context and dbHelper fields hide the service's fields of the
     * same names.
     */
    public class SyncBackgroundData extends AsyncTask<String,String,String>{

        /**
         * One OkHttp client is created for each task instance, and each AsyncTask instance can
         * execute only once.
         */
        OkHttpClient okHttpClient=new OkHttpClient();

        /**
         * The endpoint is read from PreferencesClass when the task object is built, so a later
         * change to that constant does not affect a task already created.
         */
        String SERVER = PreferencesClass.SERVER_URL_BACKGROUND;
        Context context;
        DBHelper dbHelper;
        /**
         * The DBHelper built here from the passed context is the one onPostExecute writes to. The
         * request side uses the service's dbHelper through generateRequest.
         */
        public SyncBackgroundData(Context context){
            this.context=context;
            dbHelper=new DBHelper(context);
        }

        @Override
        protected String doInBackground(String... params) {
            String responseString="";
            // generateRequest reads preferences and the database here on the worker thread, before
            // any network traffic.
            String myRequest=generateRequest();
            // The whole JSON document goes out as a single URL-encoded form field named "request",
            // not as a JSON body.
            FormBody requestBody=new FormBody.Builder()
                    .add("request",myRequest)
                    .build();
            Request request=new Request.Builder()
                    .url(SERVER)
                    .post(requestBody)
                    .build();
            try {
                // execute() blocks until the reply arrives. That is allowed here only because
                // doInBackground runs off the main thread, where Android would throw
                // NetworkOnMainThreadException.
                Response response=okHttpClient.newCall(request).execute();
                // A non-2xx status leaves responseString as "". The JSONObject constructor in
                // onPostExecute rejects that, so nothing is applied to the database.
                if(response.isSuccessful()) {
                    responseString = response.body().string();
                }
            } catch (IOException e) {
                // Connection or read failures are only printed, and "" is returned, giving the
                // same no-op result as an error status.
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String resposeString) {
            super.onPostExecute(resposeString);
            try {
                // An empty or non-JSON body throws JSONException here, which the catch below only
                // prints.
                JSONObject responseJSON=new JSONObject(resposeString);
                String status=responseJSON.getString("status");
                // Any status other than "success", or a missing status key, leaves the database
                // untouched. The first case shows a toast; the second goes to the catch.
                if(status.equals("success")){
                    dbHelper.open();
                    // Marks the profile as synced. generateRequest sends profile fields only while
                    // getProfileSyncStatus() is 0, so after one successful exchange the profile is
                    // no longer uploaded.
                    dbHelper.updateProfileSync(1,1);
                    String sState_ID,sStateCode,sLStateName;
                    int sActiveState;
                    // Each state record carries its id, code, name and an integer active flag,
                    // which are passed unchanged to updateState. The array is required, even if it
                    // is empty.
                    JSONArray states=responseJSON.getJSONArray("states");
                    for (int i=0;i<states.length();i++){
                        JSONObject  rec_state=states.getJSONObject(i);
                        sState_ID  =rec_state.getString("state_id");
                        sStateCode =rec_state.getString("state_code");
                        sLStateName =rec_state.getString("name_of_state");
                        sActiveState =rec_state.getInt("active");
                        dbHelper.updateState(sState_ID,sStateCode,sLStateName,sActiveState);
                    }
                    String sDistrict_ID,sDeviceStateID;
                    String sDeviceDistrictName;
                    int sActiveDistrict;
                    // District records carry their parent state_id. They are applied after states,
                    // in the same pattern.
                    JSONArray districts = responseJSON.getJSONArray("districts");
                    for (int i = 0; i < districts.length(); i++) {
                        JSONObject rec_districts = districts.getJSONObject(i);
                        sDistrict_ID = rec_districts.getString("district_id");
                        sDeviceDistrictName = rec_districts.getString("district_name");
                        sDeviceStateID= rec_districts.getString("state_id");
                        sActiveDistrict = rec_districts.getInt("active");
                        dbHelper.updateDistrict(sDistrict_ID, sDeviceDistrictName, sDeviceStateID, sActiveDistrict);
                    }
                    String sBlockID,sBlockName,sDeviceBlockDistrictID;
                    int sActiveBlock;
                    // Block records carry their parent district_id and follow the same
                    // read-then-update pattern.
                    JSONArray blocks= responseJSON.getJSONArray("blocks");
                    for(int i=0;i<blocks.length();i++){
                        JSONObject rec_blocks=blocks.getJSONObject(i);
                        sBlockID = rec_blocks.getString("block_id");
                        sBlockName = rec_blocks.getString("block_name");
                        sDeviceBlockDistrictID = rec_blocks.getString("district_id");
                        sActiveBlock = rec_blocks.getInt("active");
                        dbHelper.updateBlock(sBlockID, sBlockName, sDeviceBlockDistrictID, sActiveBlock);
                    }
                    String sClusterID,sClusterName,sDeviceClusterBlockID;
                    int sActiveCluster;
                    // Cluster records carry their parent block_id and are the last level of this
                    // location hierarchy.
                    JSONArray clusters= responseJSON.getJSONArray("clusters");
                    for(int i=0;i<clusters.length();i++){
                        JSONObject rec_clusters=clusters.getJSONObject(i);
                        sClusterID = rec_clusters.getString("cluster_id");
                        sClusterName = rec_clusters.getString("cluster_name");
                        sDeviceClusterBlockID = rec_clusters.getString("block_id");
                        sActiveCluster = rec_clusters.getInt("active");
                        dbHelper.updateCluster(sClusterID, sClusterName, sDeviceClusterBlockID, sActiveCluster);

                    }
                    String sPT_ID,sPersonnelType;
                    int sActivePersonnel;
                    // Personnel types come as id, label and active flag. They are handled like the
                    // location tables.
                    JSONArray personnels=responseJSON.getJSONArray("personnel_types");
                    dbHelper.open();
                    for(int i=0;i<personnels.length();i++){
                        JSONObject rec_personnels=personnels.getJSONObject(i);
                        sPT_ID=rec_personnels.getString("pt_id");
                        sPersonnelType=rec_personnels.getString("personnel_type");
                        sActivePersonnel=rec_personnels.getInt("active");
                        dbHelper.updatePersonnel(sPT_ID,sPersonnelType,sActivePersonnel);
                    }


                    // The server echoes each school row uploaded by generateRequest, under the
                    // action it was sent with. For "i", the row found by local_id receives the
                    // server-issued owner and detail ids. For "u", that row is marked synced. Any
                    // other action value is ignored.
                    JSONArray recSchools=responseJSON.getJSONArray("schools");
                    for(int i=0;i<recSchools.length();i++){
                        JSONObject rec_schools=recSchools.getJSONObject(i);
                        String action=rec_schools.getString("action");
                        if(action.equals("i")){
                            String sLocalID=rec_schools.getString("local_id");
                            String sSchoolOwnerID=rec_schools.getString("owner_id");
                            String sSchoolDetailsID=rec_schools.getString("school_detail_id");
                            dbHelper.updateSchoolOwnerID(sLocalID,sSchoolOwnerID,sSchoolDetailsID);
                        }else if(action.equals("u")){
                            String sLocalID=rec_schools.getString("local_id");
                            dbHelper.updateSchoolSyncStatusByLID(sLocalID,1);
                        }
                    }
                    // Server-side school changes, keyed by school_program_id. A key not yet
                    // present locally is inserted. For an existing key, active 1 updates the row
                    // and any other value removes it. For example, a new id with active 0 is still
                    // inserted, with active 0, because the active check applies only to rows
                    // already present.
                    JSONArray recCreatedSchools=responseJSON.getJSONArray("schools_modified");
                    for(int i=0;i<recCreatedSchools.length();i++){
                        JSONObject rec_schools=recCreatedSchools.getJSONObject(i);
                        String sSchoolProgramID=rec_schools.getString("school_program_id");
                        String sSchoolID=rec_schools.getString("school_id");
                        String sProgramID=rec_schools.getString("program_id");
                        String sSchoolName=rec_schools.getString("school_name");
                        String sSchoolUDISE=rec_schools.getString("dise_code");
                        String sSchoolType=rec_schools.getString("school_type");
                        String sSchoolState=rec_schools.getString("state_id");
                        String sSchoolDistrict=rec_schools.getString("district_id");
                        String sSchoolBlock=rec_schools.getString("block_id");
                        String sSchoolCluster=rec_schools.getString("cluster_id");
                        String sSchoolVillage=rec_schools.getString("village_id");
                        int sSchoolFav=rec_schools.getInt("favourite");

                        // The details object is required. If it is missing, getJSONObject throws
                        // and the remaining sections of the reply are not applied.
                        JSONObject schoolInformation=rec_schools.getJSONObject("details");
                        String sSchoolDetailsID=schoolInformation.getString("school_detail_id");
                        String sSchoolOwnerID=schoolInformation.getString("owner_id");
                        String sSchoolHMName=schoolInformation.getString("hm_name");
                        String sSchoolHMContact=schoolInformation.getString("hm_contact");
                        String sSchoolCRCCName=schoolInformation.getString("crcc_name");
                        String sSchoolCRCCContact=schoolInformation.getString("crcc_contact");
                        String sSchoolTrainedTeachers=schoolInformation.getString("total_teachers_trained");
                        int sSchoolVerified=schoolInformation.getInt("verified");
                        int sSchoolActive=schoolInformation.getInt("active");
                        // Missing enrollments fall back to an empty object, missing classes to ""
                        JSONObject classEnrollments=new JSONObject();
                        try {
                            classEnrollments=schoolInformation.getJSONObject("class_enrollments");
                        }catch (Exception e){
                        }
                        String sSchool3,sSchool4,sSchool5;
                        try {
                            sSchool3=classEnrollments.getString("class_3");
                        }catch (Exception e){
                            sSchool3="";
                        }
                        try {
                            sSchool4=classEnrollments.getString("class_4");
                        }catch (Exception e){
                            sSchool4="";
                        }
                        try {
                            sSchool5=classEnrollments.getString("class_5");
                        }catch (Exception e){
                            sSchool5="";
                        }
                        // No class-6 value is read from the reply. insertSchool always receives ""
                        // in that position, and updateSchool receives no class-6 argument.
                        String sSchool6="";

                        if(!dbHelper.isSchoolAvailable(sSchoolProgramID)) {
                            // The two literal "" arguments and the trailing 1 and 0 fill
                            // insertSchool parameters that this reply does not supply.
                            dbHelper.insertSchool(sSchoolProgramID, sSchoolID, sProgramID,
                                    sSchoolOwnerID, sSchoolDetailsID, sSchoolUDISE,
                                    sSchoolName, sSchoolType, sSchoolState, sSchoolDistrict, sSchoolBlock,
                                    sSchoolCluster, sSchoolVillage, sSchoolHMName, sSchoolHMContact, sSchoolCRCCName,
                                    sSchoolCRCCContact, sSchoolTrainedTeachers, "", "", sSchoolVerified,
                                    sSchool3, sSchool4, sSchool5, sSchool6, sSchoolFav, sSchoolActive,1,0);
                        }else{
                            // Only an active flag of exactly 1 keeps an existing school. Any other
                            // integer sends it to removeSchool.
                            if(sSchoolActive==1){
                                dbHelper.updateSchool(sSchoolProgramID, sSchoolID, sProgramID,
                                    sSchoolOwnerID, sSchoolDetailsID, sSchoolUDISE,
                                    sSchoolName, sSchoolType, sSchoolState, sSchoolDistrict, sSchoolBlock,
                                    sSchoolCluster, sSchoolVillage, sSchoolHMName, sSchoolHMContact, sSchoolCRCCName,
                                    sSchoolCRCCContact, sSchoolTrainedTeachers,sSchoolVerified,
                                    sSchool3, sSchool4, sSchool5, sSchoolFav, sSchoolActive,1);
                            }else{
                                dbHelper.removeSchool(sSchoolProgramID,1,"","");
                            }

                        }
                    }
                    // Visit acknowledgements. For "i", the row found by local_id receives the
                    // server visit_id and reference_visit_server_id. For "u", the row is matched
                    // by server visit_id, not by local_id as schools are.
                    JSONArray recSchoolVisits=responseJSON.getJSONArray("visits");
                    for(int i=0;i<recSchoolVisits.length();i++){
                        JSONObject rec_school_visits=recSchoolVisits.getJSONObject(i);
                        String action=rec_school_visits.getString("action");
                        if(action.equals("i")){
                            String sLocalID=rec_school_visits.getString("local_id");
                            String sSchoolVisitID=rec_school_visits.getString("visit_id");
                            String sRefLocalVisitID=rec_school_visits.getString("reference_visit_server_id");
                            dbHelper.updateLocalVisitID(sLocalID,sSchoolVisitID,sRefLocalVisitID);
                        }else if(action.equals("u")){
                            String sSchoolVisitID=rec_school_visits.getString("visit_id");
                            dbHelper.updateVisitSyncStatusByVID(sSchoolVisitID,1);
                        }
                    }

                    // Server-side visit changes, keyed by visit_id. The nested geo_location object
                    // supplies lat and long, and it is required like the other fields read with
                    // getString.
                    JSONArray recCreatedVisits=responseJSON.getJSONArray("visits_modified");
                    for(int i=0;i<recCreatedVisits.length();i++){
                        JSONObject rec_school_visits=recCreatedVisits.getJSONObject(i);
                        JSONObject geoLocation=rec_school_visits.getJSONObject("geo_location");
                        String sSchoolProgramID=rec_school_visits.getString("school_program_id");
                        String sSchoolDateID=rec_school_visits.getString("visit_id");
                        String sSchoolID=rec_school_visits.getString("school_id");
                        String sProgramID=rec_school_visits.getString("program_id");
                        String sSchoolDate=rec_school_visits.getString("visit_date");
                        String sSchoolLat=geoLocation.getString("lat");
                        String sSchoolLong=geoLocation.getString("long");
                        String sStudentAttendance=rec_school_visits.getString("total_attendance");
                        String sClassStatus=rec_school_visits.getString("class_conducted");
                        String sGroupings=rec_school_visits.getString("grouped_learning");
                        String sChildrenActivity=rec_school_visits.getString("activities_learning");
                        String sMaterialUsed=rec_school_visits.getString("material_used");
                        String sChildrenEngagement=rec_school_visits.getString("engagement");
                        int sSchoolVisitActive=rec_school_visits.getInt("active");

                        // The same rule as for schools applies: an unknown visit_id is inserted
                        // whatever its active flag, while a known one is updated when active is 1
                        // and removed otherwise.
                        if(!dbHelper.isVisitAvailable(sSchoolDateID)) {
                            dbHelper.insertVisit(sSchoolDateID, sSchoolProgramID, sSchoolID,
                                    sProgramID, sSchoolDate, sSchoolLat, sSchoolLong,
                                    sStudentAttendance, sClassStatus, sGroupings,
                                    sChildrenActivity, sMaterialUsed, sChildrenEngagement, sSchoolVisitActive, 1);
                        }else{
                            if(sSchoolVisitActive==1) {
                                dbHelper.updateVisit(sSchoolDateID, sSchoolProgramID, sSchoolID,
                                        sProgramID, sSchoolDate, sSchoolLat, sSchoolLong,
                                        sStudentAttendance, sClassStatus, sGroupings,
                                        sChildrenActivity, sMaterialUsed, sChildrenEngagement, sSchoolVisitActive, 1);
                            }else{
                                dbHelper.removeVisit(sSchoolDateID,1);
                            }
                        }
                    }
                    // Test acknowledgements follow the visit pattern. For "i", the row found by
                    // local_id gets its server test_id, with a fixed "0" third argument. For "u",
                    // the row is matched by test_id.
                    JSONArray recSchoolTests=responseJSON.getJSONArray("tests");
                    for(int i=0;i<recSchoolTests.length();i++){
                        JSONObject rec_data_test=recSchoolTests.getJSONObject(i);
                        String action=rec_data_test.getString("action");
                        if(action.equals("i")){
                            String sLocalID=rec_data_test.getString("local_id");
                            String testID=rec_data_test.getString("test_id");
                            dbHelper.updateLocalTestID(sLocalID,testID,"0");
                        }else if(action.equals("u")){
                            String testID=rec_data_test.getString("test_id");
                            dbHelper.updateTestSyncStatusByTID(testID,1);
                        }
                    }
                    // Server-side test changes, keyed by test_id. Top-level fields and both level
                    // objects are required. Only the individual level values inside those objects
                    // fall back to "".
                    JSONArray recCreatedTests=responseJSON.getJSONArray("tests_modified");
                    for(int i=0;i<recCreatedTests.length();i++){
                        JSONObject rec_data_tests=recCreatedTests.getJSONObject(i);
                        JSONObject geoLocation=rec_data_tests.getJSONObject("geo_location");
                        String sSchoolProgramID=rec_data_tests.getString("school_program_id");
                        String sTestID=rec_data_tests.getString("test_id");
                        String sSchoolID=rec_data_tests.getString("school_id");
                        String sProgramID=rec_data_tests.getString("program_id");
                        String sTestedBy=rec_data_tests.getString("owner_id");
                        String sTestDate= rec_data_tests.getString("test_date");
                        String sTestLat= geoLocation.getString("lat");
                        String sTestLong=geoLocation.getString("long");
                        String sTestType= rec_data_tests.getString("test_type");
                        String sStudentsPresent= rec_data_tests.getString("total_students");
                        String sTestedClass= rec_data_tests.getString("applicable_class");
                        String sPresentInTest= rec_data_tests.getString("present_during_test");
                        String sTestingVerified= rec_data_tests.getString("testing_verified");
                        String sTestCreatedAt= rec_data_tests.getString("local_created_at");
                        String sTestUpdatedAt= rec_data_tests.getString("local_modified_at");
                        int sTestActive=rec_data_tests.getInt("active");

                        // The language_learning_levels object itself must exist. A missing key
                        // inside it becomes "" through the catch blocks below, so older replies
                        // without some levels still load.
                        JSONObject testLanguageLevels=rec_data_tests.getJSONObject("language_learning_levels");
                        String sLangBeginner,sLangLetter, sLangWord, sLangPara,sLangStory;
                        try {
                             sLangBeginner=testLanguageLevels.getString("beginner");
                        }catch (Exception e){
                             sLangBeginner="";
                        }
                        try {
                             sLangLetter=testLanguageLevels.getString("letter");
                        }catch (Exception e){
                             sLangLetter="";
                        }
                        try {
                             sLangWord=testLanguageLevels.getString("word");
                        }catch (Exception e){
                             sLangWord="";
                        }
                        try {
                             sLangPara=testLanguageLevels.getString("para");
                        }catch (Exception e){
                             sLangPara="";
                        }
                        try {
                             sLangStory=testLanguageLevels.getString("story");
                        }catch (Exception e){
                             sLangStory="";
                        }
                        String sLangPenPaper;
                        try {
                            // The has() check and the catch both lead to "", so an absent key and
                            // an unreadable value are stored the same way.
                            if(testLanguageLevels.has("language_pen_paper")){
                                sLangPenPaper=testLanguageLevels.getString("language_pen_paper");
                            }else {
                                sLangPenPaper="";
                            }
                        }catch (Exception e){
                            sLangPenPaper="";
                        }

                        JSONObject testMathLevels=rec_data_tests.getJSONObject("math_learning_levels");
                        String sMathBeginner,sMath1To9, sMath10To99, sMath100To999,sMathAddition;
                        String sMathSubtraction,sMathMultiplication, sMathDivision,sMathFraction;
                        String sMathWordProb,sMathPenPaper;
                        try {
                             sMathBeginner=testMathLevels.getString("beginner");
                        }catch (Exception e){
                             sMathBeginner="";
                        }
                        try {
                             // The number-recognition levels use the literal keys "1-9", "10-99"
                             // and "100-999", the same keys generateRequest writes when uploading.
                             sMath1To9=testMathLevels.getString("1-9");
                        }catch (Exception e){
                             sMath1To9="";
                        }
                        try {
                             sMath10To99=testMathLevels.getString("10-99");
                        }catch (Exception e){
                             sMath10To99="";
                        }
                        try {
                             sMath100To999=testMathLevels.getString("100-999");
                        }catch (Exception e){
                             sMath100To999="";
                        }
                        try {
                             sMathAddition=testMathLevels.getString("addition");
                        }catch (Exception e){
                             sMathAddition="";
                        }
                        try {
                             sMathSubtraction=testMathLevels.getString("subtraction");
                        }catch (Exception e){
                             sMathSubtraction="";
                        }
                        try {
                             sMathMultiplication=testMathLevels.getString("multiplication");
                        }catch (Exception e){
                             sMathMultiplication="";
                        }
                        try {
                             sMathDivision=testMathLevels.getString("division");
                        }catch (Exception e){
                             sMathDivision="";
                        }
                        try {
                             sMathFraction=testMathLevels.getString("fraction");
                        }catch (Exception e){
                             sMathFraction="";
                        }
                        try{
                            // word_problem and math_pen_paper are optional, like
                            // language_pen_paper, and both default to "" when absent.
                            if(testMathLevels.has("word_problem")){
                                sMathWordProb=testMathLevels.getString("word_problem");
                            }else{
                                sMathWordProb="";
                            }
                        }catch (Exception e){
                            sMathWordProb="";
                        }
                        try{
                            if(testMathLevels.has("math_pen_paper")){
                                sMathPenPaper=testMathLevels.getString("math_pen_paper");
                            }else {
                                sMathPenPaper="";
                            }
                        }catch (Exception e){
                            sMathPenPaper="";
                        }


                        if(!dbHelper.isTestAvailable(sTestID)) {
                            // The "" and "0" literals fill insertTest columns that the reply does
                            // not provide. The final 1 is passed in the same trailing position as
                            // the other server-origin inserts.
                            dbHelper.insertTest(sTestID,sSchoolProgramID,sSchoolID,
                                    sProgramID,"",sTestedBy, sTestDate, sTestLat,
                                    sTestLong,"", sStudentsPresent,  sTestedClass,
                                    "", sTestType,sPresentInTest,"",
                                    "","0","0",sTestingVerified,
                                    "",sLangBeginner, sLangLetter, sLangWord,  sLangPara,  sLangStory,
                                    sMathBeginner, sMath1To9,sMath10To99, sMath100To999,"",
                                    sMathAddition,sMathSubtraction,sMathMultiplication,  sMathDivision, sMathWordProb,  sMathFraction,
                                    "","","", "","",
                                    sLangPenPaper,  sMathPenPaper,"0", sTestCreatedAt, sTestUpdatedAt,sTestActive,1);
                        }else{
                            // Only active exactly 1 keeps an existing test. Any other flag removes
                            // it through removeTest.
                            if(sTestActive==1) {
                                dbHelper.updateTest(sTestID, sSchoolProgramID,sSchoolID, sProgramID,
                                        sTestedBy, sTestDate, sTestLat, sTestLong,
                                        "", sStudentsPresent, sTestedClass, "", sTestType, sPresentInTest,
                                        "","",sTestingVerified,
                                        "",sLangBeginner, sLangLetter, sLangWord,  sLangPara,  sLangStory,
                                        sMathBeginner, sMath1To9,sMath10To99, sMath100To999,"",
                                        sMathAddition,sMathSubtraction,sMathMultiplication, sMathDivision, sMathWordProb, sMathFraction,
                                        "","","","","", sLangPenPaper,  sMathPenPaper,
                                        sTestCreatedAt, sTestUpdatedAt, sTestActive,1);
                            }else{
                                dbHelper.removeTest(sTestID,1);
                            }

                        }

                    }
                    // The reset runs before the list is applied, so a program id dropped from
                    // pending_transfers is cleared. For example, if the last reply listed A and B
                    // and this one lists only B, the reset clears both and only B is set back to
                    // 1.
                    dbHelper.resetSchoolOwnerTransferStatus();
                    JSONArray arrayTransfers=responseJSON.getJSONArray("pending_transfers");
                    for(int i=0;i<arrayTransfers.length();i++){
                        String sProgramId=arrayTransfers.getString(i);
                        // Empty strings in the array are skipped rather than passed to
                        // updateSchoolOwnerTransferStatus.
                        if(!sProgramId.equals("")){
                            dbHelper.updateSchoolOwnerTransferStatus(sProgramId,1);
                        }
                    }
                    // The database is closed before the timestamps are read, since the timestamps
                    // go to SharedPreferences, not to DBHelper.
                    dbHelper.close();
                    // The timestamps object and all nine keys are required. A missing key throws
                    // here, after every table write has already been made, so the preferences keep
                    // their old values.
                    JSONObject timestamps=responseJSON.getJSONObject("timestamps");

                    String sStateTS=timestamps.getString("states");
                    String sDistrictTS=timestamps.getString("districts");
                    String sBlockTS=timestamps.getString("blocks");
                    String sClusterTS=timestamps.getString("clusters");
                    String sPersonnelTS=timestamps.getString("personnel_types");
                    String sSchoolTS=timestamps.getString("schools");
                    String sVisitTS=timestamps.getString("visits");
                    String sTestTS=timestamps.getString("tests");
                    String sBatchTrackerTS=timestamps.getString("batches");

                    // The timestamps are written only after every table above has been applied. If
                    // processing fails earlier, the next generateRequest sends the previous
                    // timestamps again. The batches value is stored as well, but generateRequest
                    // reads back only the other eight.
                    sharedPreferences=context.getSharedPreferences(PreferencesClass.APP_PREFERENCES,MODE_PRIVATE);
                    SharedPreferences.Editor sharedPreferencesEditor=sharedPreferences.edit();
                    sharedPreferencesEditor.putString(PreferencesClass.TIMESTAMP_STATES,sStateTS);
                    sharedPreferencesEditor.putString(PreferencesClass.TIMESTAMP_DISTRICTS,sDistrictTS);
                    sharedPreferencesEditor.putString(PreferencesClass.TIMESTAMP_BLOCKS,sBlockTS);
                    sharedPreferencesEditor.putString(PreferencesClass.TIMESTAMP_CLUSTERS,sClusterTS);
                    sharedPreferencesEditor.putString(PreferencesClass.TIMESTAMP_PERSONNEL_TYPES,sPersonnelTS);
                    sharedPreferencesEditor.putString(PreferencesClass.TIMESTAMP_SCHOOLS,sSchoolTS);
                    sharedPreferencesEditor.putString(PreferencesClass.TIMESTAMP_VISITS,sVisitTS);
                    sharedPreferencesEditor.putString(PreferencesClass.TIMESTAMP_TESTS,sTestTS);
                    sharedPreferencesEditor.putString(PreferencesClass.TIMESTAMP_BATCHES,sBatchTrackerTS);
                    // apply() updates the in-memory preferences at once and writes to disk
                    // asynchronously, so the next generateRequest already sees the new values.
                    sharedPreferencesEditor.apply();

                    dbHelper.open();
                    // Runs last, after all downloaded inserts, updates and removals, in a separate
                    // open and close of the database.
                    dbHelper.deleteRemovedRecords();
                    dbHelper.close();
                }else{
                    // Runs on the main thread, as toasts require, using the context passed to the
                    // task's constructor.
                    Toast.makeText(context,"Something went wrong with Background Service. Please contact App Developer.",Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // JSON errors are only printed. Everything written before the failing key remains,
                // and the timestamps are not advanced.
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the upload as one JSON object with the keys user, timestamps, profile, schools,
     * visits and tests. It is called from doInBackground on a worker thread. If any exception
     * occurs while building, the object is returned with only the sections added before it. For
     * example, a failure inside the tests loop still returns user, timestamps, profile, schools
     * and visits.
     */
    public String generateRequest() {
        JSONObject myRequest = new JSONObject();
        JSONObject myProfile=new JSONObject();
        JSONObject myTimestamp = new JSONObject();
        JSONArray myDataOfTransactions = new JSONArray();
        JSONArray myDataOfVisitTransactions = new JSONArray();
        JSONArray myDataOfTestTransactions = new JSONArray();

        // Keys that were never written default to "". On the first sync, for example, every
        // timestamp is sent empty, which leaves it to the server to decide what to return.
        sharedPreferences=getSharedPreferences(PreferencesClass.APP_PREFERENCES,MODE_PRIVATE);
        USER_ID = sharedPreferences.getString(PreferencesClass.USER_ID, "");
        Log.e(TAG,"USER_ID : "+USER_ID);
        TIMESTAMP_STATES= sharedPreferences.getString(PreferencesClass.TIMESTAMP_STATES,"");
        Log.e(TAG,"TIMESTAMP_STATES : "+TIMESTAMP_STATES);
        TIMESTAMP_DISTRICTS = sharedPreferences.getString(PreferencesClass.TIMESTAMP_DISTRICTS, "");
        Log.e(TAG,"TIMESTAMP_DISTRICTS : "+TIMESTAMP_DISTRICTS);
        TIMESTAMP_BLOCKS = sharedPreferences.getString(PreferencesClass.TIMESTAMP_BLOCKS, "");
        Log.e(TAG,"TIMESTAMP_BLOCKS : "+TIMESTAMP_BLOCKS);
        TIMESTAMP_CLUSTERS = sharedPreferences.getString(PreferencesClass.TIMESTAMP_CLUSTERS, "");
        Log.e(TAG,"TIMESTAMP_CLUSTERS : "+TIMESTAMP_CLUSTERS);
        TIMESTAMP_PERSONNEL_TYPES = sharedPreferences.getString(PreferencesClass.TIMESTAMP_PERSONNEL_TYPES,"");
        Log.e(TAG,"TIMESTAMP_PERSONNEL_TYPES : "+TIMESTAMP_PERSONNEL_TYPES);
        TIMESTAMP_SCHOOLS = sharedPreferences.getString(PreferencesClass.TIMESTAMP_SCHOOLS, "");
        Log.e(TAG,"TIMESTAMP_SCHOOLS : "+TIMESTAMP_SCHOOLS);
        TIMESTAMP_VISITS = sharedPreferences.getString(PreferencesClass.TIMESTAMP_VISITS,"");
        Log.e(TAG,"TIMESTAMP_VISITS : "+TIMESTAMP_VISITS);
        TIMESTAMP_TESTS = sharedPreferences.getString(PreferencesClass.TIMESTAMP_TESTS,"");
        Log.e(TAG,"TIMESTAMP_TESTS : "+TIMESTAMP_TESTS);

        // The eight timestamps go into a nested "timestamps" object whose keys match the ones
        // onPostExecute reads back, apart from batches.
        try {
            myRequest.put("user", USER_ID);
            myTimestamp.put("states",TIMESTAMP_STATES);
            myTimestamp.put("districts", TIMESTAMP_DISTRICTS);
            myTimestamp.put("blocks", TIMESTAMP_BLOCKS);
            myTimestamp.put("clusters", TIMESTAMP_CLUSTERS);
            myTimestamp.put("personnel_types", TIMESTAMP_PERSONNEL_TYPES);
            myTimestamp.put("schools", TIMESTAMP_SCHOOLS);
            myTimestamp.put("visits", TIMESTAMP_VISITS);
            myTimestamp.put("tests", TIMESTAMP_TESTS);
            myRequest.put("timestamps", myTimestamp);

            dbHelper.open();

            // Profile fields are added only while the profile is unsynced; otherwise "profile" is
            // sent as an empty object. If getProfile returns several rows, each put overwrites the
            // same keys, so the last row's values are the ones sent.
            if(dbHelper.getProfileSyncStatus()==0){
                for(DOProfile myProfileObject:dbHelper.getProfile()){
                    String sFirstName=myProfileObject.FirstName;
                    String sLastName=myProfileObject.LastName;
                    String sBirthDate=myProfileObject.BirthDate;
                    String sGender=myProfileObject.Gender;
                    String sPersonnelType=myProfileObject.PersonnelType;
                    String sPhoneNumber=myProfileObject.PhoneNumber;
                    String sPassword=myProfileObject.Password;
                    String sLastLogin=myProfileObject.LastLogin;
                    myProfile.put("first_name",sFirstName);
                    myProfile.put("last_name",sLastName);
                    myProfile.put("dob",sBirthDate);
                    myProfile.put("gender",sGender);
                    myProfile.put("personnel_type",sPersonnelType);
                    myProfile.put("mobile",sPhoneNumber);
                    myProfile.put("password",sPassword);
                    myProfile.put("last_login",sLastLogin);
                }
            }
            myRequest.put("profile",myProfile);

            // Each pending school row becomes one entry. The action is "i" when SchoolDetailsID is
            // "" and "u" otherwise. The server's echo of that action is handled by the "schools"
            // loop in onPostExecute.
            for (SOSchools mySchoolObject : dbHelper.getSchoolsForSync()) {
                JSONObject myDataOfTransaction = new JSONObject();
                String sSchoolLocalID=mySchoolObject.LocalID;
                String sSchoolProgramID=mySchoolObject.SchoolProgramID;
                String sSchoolDetailID=mySchoolObject.SchoolDetailsID;
                String sHMName=mySchoolObject.HMName;
                String sHMContact=mySchoolObject.HMContact;
                String sCRCCName=mySchoolObject.CRCName;
                String sCRCCContact=mySchoolObject.CRCContact;
                String sTotalTrained=mySchoolObject.TotalTrained;
                String sClass3=mySchoolObject.STD3;
                String sClass4=mySchoolObject.STD4;
                String sClass5=mySchoolObject.STD5;
                int sSchoolFav=mySchoolObject.Fav;
                int sSchoolActive=mySchoolObject.Active;
                if(sSchoolDetailID.equals("")){
                    myDataOfTransaction.put("action","i");
                }else{
                    myDataOfTransaction.put("action","u");
                }
                myDataOfTransaction.put("local_id", sSchoolLocalID);
                myDataOfTransaction.put("school_program_id", sSchoolProgramID);
                myDataOfTransaction.put("school_detail_id", sSchoolDetailID);
                myDataOfTransaction.put("hm_name", sHMName);
                myDataOfTransaction.put("hm_contact", sHMContact);
                myDataOfTransaction.put("crcc_name", sCRCCName);
                myDataOfTransaction.put("crcc_contact", sCRCCContact);
                myDataOfTransaction.put("total_teachers_trained", sTotalTrained);

                // Enrollments are nested under class_enrollments with the keys class_3, class_4
                // and class_5, the same shape onPostExecute reads from schools_modified.
                JSONObject classEnrollments=new JSONObject();
                classEnrollments.put("class_3",sClass3);
                classEnrollments.put("class_4",sClass4);
                classEnrollments.put("class_5",sClass5);
                myDataOfTransaction.put("class_enrollments", classEnrollments);

                myDataOfTransaction.put("favourite", sSchoolFav);
                myDataOfTransaction.put("active", sSchoolActive);
                myDataOfTransactions.put(myDataOfTransaction);
            }
            myRequest.put("schools", myDataOfTransactions);

            // Pending visits follow the school rule, keyed on the server VisitID: "" produces "i",
            // and anything else produces "u". local_id is always included so the reply can be
            // matched back to the row.
            for(SOVisits myVisitObject:dbHelper.getVisitsForSync()){
                JSONObject myDataOfVisit=new JSONObject();
                String sVisitLocalID=myVisitObject.LocalID;
                String sVisitServerID=myVisitObject.VisitID;
                String sSchoolProgramID=myVisitObject.SchoolProgramID;
                String sSchoolID=myVisitObject.SchoolID;
                String sProgramID=myVisitObject.ProgramID;
                String sVisitDate=myVisitObject.VisitDate;
                String sVisitLat=myVisitObject.Latitude;
                String sVisitLong=myVisitObject.Longitude;
                String sStudentAttendance=myVisitObject.Attendance;
                String sClassStatus=myVisitObject.ClassUnderway;
                String sGroupings=myVisitObject.Grouping;
                String sChildrenActivity=myVisitObject.Activities;
                String sMaterialUsed=myVisitObject.TLM;
                String sChildrenEngagement=myVisitObject.Engagement;
                int sSchoolVisitActive=myVisitObject.Active;

                // Latitude and longitude are nested under geo_location, matching the shape read
                // from visits_modified.
                JSONObject geoLocation=new JSONObject();
                geoLocation.put("lat",sVisitLat);
                geoLocation.put("long",sVisitLong);

                if(sVisitServerID.equals("")){
                    myDataOfVisit.put("action","i");
                }else{
                    myDataOfVisit.put("action","u");
                }
                myDataOfVisit.put("local_id", sVisitLocalID);
                myDataOfVisit.put("visit_id", sVisitServerID);
                myDataOfVisit.put("school_program_id",sSchoolProgramID);
                myDataOfVisit.put("school_id", sSchoolID);
                myDataOfVisit.put("program_id", sProgramID);
                myDataOfVisit.put("visit_date", sVisitDate);
                myDataOfVisit.put("geo_location", geoLocation);
                myDataOfVisit.put("total_attendance", sStudentAttendance);
                myDataOfVisit.put("class_conducted",sClassStatus);
                myDataOfVisit.put("grouped_learning", sGroupings);
                myDataOfVisit.put("activities_learning", sChildrenActivity);
                myDataOfVisit.put("material_used", sMaterialUsed);
                myDataOfVisit.put("engagement", sChildrenEngagement);
                myDataOfVisit.put("active", sSchoolVisitActive);
                myDataOfVisitTransactions.put(myDataOfVisit);
            }
            myRequest.put("visits",myDataOfVisitTransactions);

            // Pending tests use the same "i"/"u" rule on TestID. Which level groups are attached
            // depends on the program's test parameters.
            for(SOTests mySchoolTest:dbHelper.getTestsForSync()){
                JSONObject myDataOfTest=new JSONObject();
                String sTestLocalID=mySchoolTest.LocalID;
                String sTestServerID=mySchoolTest.TestID;
                String sSchoolProgramID=mySchoolTest.SchoolProgramID;
                String sSchoolID=mySchoolTest.SchoolID;
                String sProgramID=mySchoolTest.ProgramID;
                String sTestedBy=mySchoolTest.OwnerID;
                String sTestDate= mySchoolTest.TestDate;
                String sTestLat= mySchoolTest.Latitude;
                String sTestLong=mySchoolTest.Longitude;
                String sTestType= mySchoolTest.TestType;
                String sStudentsPresent= mySchoolTest.TotalStudents;
                String sPresentInTest= mySchoolTest.Present;
                String sLangBeginner= mySchoolTest.LangBeginner;
                String sLangLetter= mySchoolTest.LangLetter;
                String sLangWord= mySchoolTest.LangWord;
                String sLangPara= mySchoolTest.LangPara;
                String sLangStory= mySchoolTest.LangStory;
                String sMathBeginner= mySchoolTest.MathBeginner;
                String sMath1To9= mySchoolTest.MathOne;
                String sMath10To99=mySchoolTest.MathTen;
                String sMath100To999= mySchoolTest.MathHundred;
                String sOperateBeginner= mySchoolTest.OperateBeginner;
                String sMathAddition= mySchoolTest.MathAddition;
                String sMathSubtraction= mySchoolTest.MathSubtraction;
                String sMathMultiplication= mySchoolTest.MathMultiplication;
                String sMathDivision= mySchoolTest.MathDivision;
                String sMathWordProb= mySchoolTest.WordProblem;
                int sTestActive=mySchoolTest.Active;

                // The parameter string for the test's program is searched by substring. Each named
                // group present adds its block, so the upload shape can differ from one program to
                // another.
                String testParameters=dbHelper.getTestParameter(sProgramID);
                JSONObject geoLocation=new JSONObject();
                geoLocation.put("lat",sTestLat);
                geoLocation.put("long",sTestLong);
                if(sTestServerID.equals("")){
                    myDataOfTest.put("action","i");
                }else{
                    myDataOfTest.put("action","u");
                }
                myDataOfTest.put("local_id", sTestLocalID);
                myDataOfTest.put("test_id", sTestServerID);
                myDataOfTest.put("school_program_id", sSchoolProgramID);
                myDataOfTest.put("school_id", sSchoolID);
                myDataOfTest.put("program_id", sProgramID);
                myDataOfTest.put("owner_id", sTestedBy);
                myDataOfTest.put("test_date", sTestDate);
                myDataOfTest.put("geo_location", geoLocation);
                myDataOfTest.put("total_students", sStudentsPresent);
                myDataOfTest.put("test_type", sTestType);
                myDataOfTest.put("present", sPresentInTest);
                // For example, the string "language_learning,number_recognition" adds
                // language_levels and number_recognition. It adds neither numerical_operations nor
                // math_levels, because number_recognition is present.
                if(testParameters.contains("language_learning")){
                    JSONObject langLevels=new JSONObject();
                    langLevels.put("beginner",sLangBeginner);
                    langLevels.put("letter",sLangLetter);
                    langLevels.put("word",sLangWord);
                    langLevels.put("para",sLangPara);
                    langLevels.put("story",sLangStory);
                    myDataOfTest.put("language_levels",langLevels);
                }
                if(testParameters.contains("number_recognition")){
                    JSONObject numRecognition=new JSONObject();
                    numRecognition.put("beginner",sMathBeginner);
                    numRecognition.put("1-9",sMath1To9);
                    numRecognition.put("10-99",sMath10To99);
                    numRecognition.put("100-999",sMath100To999);
                    myDataOfTest.put("number_recognition",numRecognition);
                }
                if(testParameters.contains("numerical_operations")){
                    JSONObject numOperation=new JSONObject();
                    // This block's beginner value comes from OperateBeginner, not from
                    // MathBeginner, which the number_recognition and math_levels blocks use.
                    numOperation.put("beginner",sOperateBeginner);
                    numOperation.put("addition",sMathAddition);
                    numOperation.put("subtraction",sMathSubtraction);
                    numOperation.put("multiplication",sMathMultiplication);
                    numOperation.put("division",sMathDivision);
                    myDataOfTest.put("numerical_operations",numOperation);
                }
                // math_levels is the fallback when neither math group is named. It merges
                // recognition and the four operations under one key. With "language_learning"
                // alone, the entry carries language_levels and math_levels.
                if(!testParameters.contains("number_recognition") && !testParameters.contains("numerical_operations")){
                    JSONObject mathLevels=new JSONObject();
                    mathLevels.put("beginner",sMathBeginner);
                    mathLevels.put("1-9",sMath1To9);
                    mathLevels.put("10-99",sMath10To99);
                    mathLevels.put("100-999",sMath100To999);
                    mathLevels.put("addition",sMathAddition);
                    mathLevels.put("subtraction",sMathSubtraction);
                    mathLevels.put("multiplication",sMathMultiplication);
                    mathLevels.put("division",sMathDivision);
                    myDataOfTest.put("math_levels",mathLevels);
                }
                myDataOfTest.put("active",sTestActive);
                myDataOfTestTransactions.put(myDataOfTest);
            }
            myRequest.put("tests",myDataOfTestTransactions);
            dbHelper.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the object as compact JSON text. doInBackground posts this string as the
        // "request" form value.
        return myRequest.toString();
    }



    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
