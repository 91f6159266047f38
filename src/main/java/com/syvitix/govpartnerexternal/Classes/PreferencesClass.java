/*
 * Holds the app's shared string constants: a preferences name, server endpoint URLs and the names
 * of stored keys. Each endpoint is a base host joined with a path while the class initializes, and
 * the base comes from the "govpartner.server" system property when it is set. The property is read
 * only at that point, so setting it later changes nothing. The fields are public, static and not
 * final, so a later assignment changes only the field assigned; URLs already built from SERVER_URL
 * keep the base they were built with.
 */
package com.syvitix.govpartnerexternal.Classes;

public class PreferencesClass {

    //    COMMON PREFERENCES
    public static String APP_PREFERENCES="GPPreferences";

    /**
     * The system property "govpartner.server" (a base URL ending with "/") points all three hosts
     * at one server, e.g. a stand-in on this machine; unset, each host keeps its default.
     */
    private static String server(String defaultHost) {
        return System.getProperty("govpartner.server", defaultHost);
    }
    /**
     * This must stay declared above the fields that read it, because Java rejects a forward
     * reference to a static field by its simple name in an initializer.
     */
    private static String SERVER_URL=server("https://main.appserver.example/");
    public static String SERVER_URL_REGISTER=SERVER_URL+"2.0/api/user/v2.2/register";
    public static String SERVER_URL_DISTRICTS=SERVER_URL+"api/school/list-all";
    public static String SERVER_URL_PROFILE_DISTRICTS=SERVER_URL+"3.0/index.php/Aggregate_V2/user_loaction";
    public static String SERVER_URL_LOGIN=SERVER_URL+"2.0/api/user/v2.3/login";
    public static String SERVER_URL_GET_PASSWORD=SERVER_URL+"/api/user/forgot-password";
    public static String SERVER_URL_POST_DATA=SERVER_URL+"2.0/api/sync/v2.15/user";
    public static String SERVER_URL_SCHOOL_RESULTS=SERVER_URL+"2.0/api/school/v2.1/list-all";
    public static String SERVER_URL_BACKGROUND=SERVER_URL+"2.0/api/sync/v2.14/background";
    public static String SERVER_URL_USER_INFO=SERVER_URL+"api/user/info";
    public static String SERVER_URL_OWNERSHIP_CHECK=SERVER_URL+"api/ownership/check";
    public static String SERVER_URL_OWNERSHIP_REQUEST=SERVER_URL+"api/ownership/request";
    public static String SERVER_URL_OWNERSHIP_TRANSFER=SERVER_URL+"api/ownership/transfer";
    public static String SERVER_URL_VISIT_RESULTS=SERVER_URL+"api/report/visit/overall-parameters";
    public static String SERVER_URL_ASSESSMENT_RESULTS=SERVER_URL+"api/report/test/overall";
    public static String SERVER_URL_SEND_TOKEN=SERVER_URL+"api/update-fcm.php";
    public static String SERVER_URL_LOG_TRACK=SERVER_URL+"2.0/api/issue/log-track.php";
    public static String SERVER_URL_GET_OTP=SERVER_URL+"3.0/index.php/Api_V2/otp";
    public static String SERVER_URL_OTPVERIFICATION=SERVER_URL+"3.0/index.php/Api_V2/otpverification";
    public static String SERVER_URL_STUDENTINFO=SERVER_URL+"3.0/index.php/Student_info/Studentinfo";
    public static String SERVER_URL_STUDENTSYNC=SERVER_URL+"3.0/index.php/Student_sync/sync";
    public static String SERVER_URL_FETCH_TEST=SERVER_URL+"3.0/index.php/Testing_get/Get_testing";
    public static String SERVER_URL_AGGREGATE_REPORT=SERVER_URL+"3.0/index.php/Aggregate_V2/report";
    public static String SERVER_URL_ECE_AGGREGATE_REPORT=SERVER_URL+"3.0/index.php/Aggregate_V2/reportece";
    public static String SERVER_URL_AGGREGATE_VISIT_NO_REPORT=SERVER_URL+"3.0/index.php/Aggregate_V2/visitinfo";
    public static String SERVER_URL_AGGREGATE_SCHOOL_PROFILE_REPORT=SERVER_URL+"3.0/index.php/Other_report/report";
    /**
     * These three fields mirror report, visitinfo and reportece above but point to the
     * Aggregate_V2_olddata controller.
     */
    public static String SERVER_URL_AGGREGATE_REPORT_2018_19=SERVER_URL+"3.0/index.php/Aggregate_V2_olddata/report";
    public static String SERVER_URL_AGGREGATE_VISIT_NO_REPORT_2018_19=SERVER_URL+"3.0/index.php/Aggregate_V2_olddata/visitinfo";
    public static String SERVER_URL_ECE_AGGREGATE_REPORT_2018_19=SERVER_URL+"3.0/index.php/Aggregate_V2_olddata/reportece";
    public static String SERVER_URL_FILTER_ITEM=SERVER_URL+"3.0/index.php/Aggregate_V2/report_depth";
    public static String SERVER_URL_FILTER_AVG_ATTENDANCE=SERVER_URL+"3.0/index.php/Aggregate_V2/report_avg_attend";
    /**
     * These two fields use the Aggregate_V3 controller instead of Aggregate_V2.
     */
    public static String SERVER_URL_AGGREGATE_VISIT_OUT_SCH_DIST_REPORT=SERVER_URL+"3.0/index.php/Aggregate_V3/report";
    public static String SERVER_URL_AGGREGATE_VISIT_BY_USER_REPORT=SERVER_URL+"3.0/index.php/Aggregate_V3/report_visits_by_users";

    /**
     * Comparison endpoints; their olddata counterparts follow, again differing only in the
     * controller name.
     */
    public static String SERVER_URL_FILTER_COMPARISON=SERVER_URL+"3.0/index.php/Aggregate_V2/comparision";
    public static String SERVER_URL_FILTER_ECE_COMPARISON=SERVER_URL+"3.0/index.php/Aggregate_V2/reportececomparision";
    public static String SERVER_URL_FILTER_AVG_ATTENDANCE_2018_19=SERVER_URL+"3.0/index.php/Aggregate_V2_olddata/report_avg_attend";
    public static String SERVER_URL_FILTER_COMPARISON_2018_19=SERVER_URL+"3.0/index.php/Aggregate_V2_olddata/comparision";
    public static String SERVER_URL_FILTER_ECE_COMPARISON_2018_19=SERVER_URL+"3.0/index.php/Aggregate_V2_olddata/reportececomparision";
    /**
     * Assessment reports on Testing_V3: reading, math (reportm1), math operations (reportm2),
     * other reading (reportother) and the ece report.
     */
    public static String SERVER_URL_ASSESSMENT_READING_REPORT=SERVER_URL+"3.0/index.php/Testing_V3/report";
    public static String SERVER_URL_ASSESSMENT_MATH_REPORT=SERVER_URL+"3.0/index.php/Testing_V3/reportm1";
    public static String SERVER_URL_ASSESSMENT_MATH_OPERATION_REPORT=SERVER_URL+"3.0/index.php/Testing_V3/reportm2";
    public static String SERVER_URL_ASSESSMENT_READING_URDU_REPORT=SERVER_URL+"3.0/index.php/Testing_V3/reportother";
    public static String SERVER_URL_ASSESSMENT_ECE_REPORT=SERVER_URL+"3.0/index.php/Testing_V3/reportece";
    /**
     * Counterparts on Testing_V3_olddata, except that the last one uses the path reporturdu where
     * the current one uses reportother.
     */
    public static String SERVER_URL_ASSESSMENT_READING_REPORT_2018_19=SERVER_URL+"3.0/index.php/Testing_V3_olddata/report";
    public static String SERVER_URL_ASSESSMENT_MATH_REPORT_2018_19=SERVER_URL+"3.0/index.php/Testing_V3_olddata/reportm1";
    public static String SERVER_URL_ASSESSMENT_MATH_OPERATION_REPORT_2018_19=SERVER_URL+"3.0/index.php/Testing_V3_olddata/reportm2";
    public static String SERVER_URL_ASSESSMENT_READING_URDU_REPORT_2018_19=SERVER_URL+"3.0/index.php/Testing_V3_olddata/reporturdu";
    public static String SERVER_URL_FILTER_TEST_COMPARISON=SERVER_URL+"3.0/index.php/Testing_V3/reportececomparision";
    /**
     * Both tracking reports share the Tracking_report controller and differ only in the method
     * path.
     */
    public static String SERVER_URL_COMMON_REPORT=SERVER_URL+"3.0/index.php/Tracking_report/report";
    public static String SERVER_URL_CRC_REPORT=SERVER_URL+"3.0/index.php/Tracking_report/report_crc";

    public static String SERVER_URL_FORM_LIST=server("https://admin.appserver.example/")+"cf/api/form_list/";
    public static String SERVER_URL_FORM_PARAMETER_LIST=server("https://admin.appserver.example/")+"cf/api/parameter_list/";
    public static String SERVER_URL_BACKGROUND_FORM=server("https://admin.appserver.example/")+"cf/api/form_data_save_or_get_app/";

    /**
     * Ends with '/', so a relative resource name can be appended directly.
     */
    public static String SERVER_URL_USER_CONTENT=server("https://content.appserver.example/")+"teacher-resources/";

    /**
     * Every key string in this class is distinct, so no two constants name the same entry; the
     * comparison is case-sensitive, so "UserID" and "userID" would be different keys.
     */
    public static String USER_ID="UserID";
    public static String PERSONNEL_TYPE="PersonnelType";
    public static String USER_TYPE="UserType";
    public static String LOGIN_STATUS="LoginStatus";
    public static String DATE_OF_TESTING="DateOftesting";

    /**
     * One timestamp key for each data set (states, districts, blocks, clusters, personnel types,
     * schools, visits, tests, batches, batch visits, batch attendance), plus a general
     * lastTimestamp key that starts with a lowercase letter.
     */
    public static String TYPE_OF_DATA="TypeOfData";
    public static String LASTTIMESTAMP="lastTimestamp";
    public static String TIMESTAMP_STATES="TimestampStates";
    public static String TIMESTAMP_DISTRICTS="TimestampDistricts";
    public static String TIMESTAMP_BLOCKS="TimestampBlocks";
    public static String TIMESTAMP_CLUSTERS="TimestampClusters";
    public static String TIMESTAMP_PERSONNEL_TYPES="TimestampPersonnelTypes";
    public static String TIMESTAMP_SCHOOLS="TimestampSchools";
    public static String TIMESTAMP_VISITS = "TimestampVisits";
    public static String TIMESTAMP_TESTS = "TimestampTests";
    public static String TIMESTAMP_BATCHES = "TimestampBatches";
    public static String TIMESTAMP_BATCH_VISITS = "TimestampBatchVisits";
    public static String TIMESTAMP_BATCH_ATTENDANCE = "TimestampBatchAttendance";

}
