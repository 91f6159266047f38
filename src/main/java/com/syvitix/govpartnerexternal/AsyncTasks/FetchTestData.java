/*
 * Downloads a school program's test records from the fetch-test server URL on a background thread,
 * inflates the zlib-compressed reply and saves each test and its data rows in the local database.
 * doInBackground posts school_program_id and user_id and reads the whole body through an
 * InflaterInputStream. It then parses the JSON and, for each element of "tests", flattens optional
 * nested level objects into plain strings before calling DBHelper.insertTest, then insertTestData
 * for each entry of the record's "data" array. Callers learn the outcome only through
 * AsyncTaskDelegate.PublishTaskResult ("TestFetchSuccess" or "TestFetchError"), since the returned
 * string is "FAILURE" on every path.
 */
package com.syvitix.govpartnerexternal.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import com.syvitix.govpartnerexternal.Database.DBHelper;
import com.syvitix.govpartnerexternal.Delegates.AsyncTaskDelegate;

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
 * Runs once per execute(); all inputs come from the constructor, so the varargs passed to execute
 * are ignored by doInBackground.
 */
public class FetchTestData extends AsyncTask<String, String, String> {
    /**
     * Each task instance builds its own OkHttpClient, used for the single synchronous POST in
     * doInBackground.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Endpoint is read from PreferencesClass when the task is constructed, so a later change to
     * that constant does not affect an existing instance.
     */
    private String SERVER = PreferencesClass.SERVER_URL_FETCH_TEST;
    private Context context;
    private DBHelper dbHelper;
    private AsyncTaskDelegate asyncTaskDelegate;
    /**
     * schoolProgramId is both a form field of the request and the key passed to updateTLoaded for
     * every stored record; user_id is only sent in the form.
     */
    private String schoolProgramId, user_id;

    /**
     * The DBHelper is created here but opened and closed per record inside doInBackground, so the
     * constructor does no database I/O.
     */
    public FetchTestData(Context ctx, AsyncTaskDelegate asyncTaskDelegate, String schoolProgramId, String user_id) {
        context = ctx;
        this.asyncTaskDelegate = asyncTaskDelegate;
        dbHelper = new DBHelper(context);
        this.schoolProgramId = schoolProgramId;
        this.user_id = user_id;
    }

    /**
     * Runs off the UI thread: one blocking HTTP call, then parsing and database writes for every
     * test. PublishTaskResult is therefore called from the background thread, not from
     * onPostExecute.
     */
    @Override
    protected String doInBackground(String... strings) {

        // Sent as an application/x-www-form-urlencoded body with the two identifiers given to the
        // constructor.
        FormBody formBody = new FormBody.Builder()
                .add("school_program_id", schoolProgramId)
                .add("user_id", user_id)
                .build();

        Request request = new Request.Builder()
                .removeHeader("Content-Encoding")
                .url(SERVER)
                .post(formBody)
                .build();

        Response response = null;
        try {
            // execute() blocks until the server answers; network failures throw IOException and
            // end in the outer catch, which reports "TestFetchError".
            response = okHttpClient.newCall(request).execute();
            String responseStr = "";
            // A non-2xx status is reported as "TestFetchError" without reading the body.
            if (!response.isSuccessful()) {
                asyncTaskDelegate.PublishTaskResult("TestFetchError");
                return "FAILURE";
            } else {
                // The body is treated as zlib (deflate) data; a plain or gzip body would make
                // inflation throw, which the inner catch swallows.
                InflaterInputStream inputStream = new InflaterInputStream(response.body().byteStream());
                try {
                    ByteArrayOutputStream s = new ByteArrayOutputStream();
                    // Reads one byte at a time until read() returns -1, buffering the whole
                    // inflated payload in memory before any parsing starts.
                    int data = inputStream.read();
                    while (data != -1) {
                        s.write(data);
                        data = inputStream.read();
                    }
                    s.close();
                    // toString() decodes with the platform default charset. If inflation failed,
                    // responseStr is still "", so the JSONObject constructor below throws and the
                    // task reports "TestFetchError".
                    responseStr = s.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            JSONObject jsonObject = null;

            try {
                jsonObject = new JSONObject(responseStr);
                // Only status "success" leads to parsing and storing; any other status returns
                // without publishing a delegate message. A missing "status" key throws
                // JSONException and is reported as an error.
                if (jsonObject.getString("status").equals("success")) {

                    JSONArray tests = jsonObject.getJSONArray("tests");
                    // Each test is handled on its own, so one malformed record is skipped while
                    // later ones are still stored.
                    for (int i = 0; i < tests.length(); i++) {
                        // Any exception in this block, including a missing required key or a bad
                        // date, abandons the rest of this record, its database writes included,
                        // and moves on to the next index.
                        try {
                            JSONObject record = tests.getJSONObject(i);
                            JSONObject jsonObject1 = new JSONObject();
                            // isNull covers both a missing key and JSON null; the string
                            // comparison also skips a value that is literally the text "null".
                            // Otherwise jsonObject1 stays an empty object and lat/lon keep their
                            // "" defaults.
                            if (!record.isNull("geo_location")) {
                                if (!record.get("geo_location").equals("null"))
                                    jsonObject1 = record.getJSONObject("geo_location");
                            }
                            String recordSchoolProgramId = record.getString("school_program_id");
                            String testId = record.getString("test_id");
                            String schoolId = record.getString("school_id");
                            String programId = record.getString("program_id");
                            String ownerId = record.getString("owner_id");
                            String strDate = record.getString("test_date");
                            String isCategory;
                            // Converts the server's yyyy-MM-dd date into dd-MM-yyyy before
                            // storing, so day and year swap ends; a value that fails to parse
                            // throws ParseException and drops the record.
                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                            Date date1 = sdf1.parse(strDate);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            strDate = sdf.format(date1);
                            String lat = "";
                            if (jsonObject1.has("lat"))
                                lat = jsonObject1.getString("lat");
                            String lon = "";
                            if (jsonObject1.has("long"))
                                lon = jsonObject1.getString("long");
                            String testType = record.getString("test_type");
                            String totalStudent = record.getString("total_students");
                            // Optional keys fall back to defaults: "" for text fields, "0" for
                            // counts such as new or special students, section, is_category and
                            // ref_test_id. Keys read with plain getString, such as total_students
                            // and present_during_test, are required.
                            String totalStudentsEnrolled = "";
                            if (record.has("total_students_enrolled"))
                                totalStudentsEnrolled = record.getString("total_students_enrolled");
                            String govtOfficials = "";
                            if (record.has("govt_officials"))
                                govtOfficials = record.getString("govt_officials");
                            String prathPersonnel = "";
                            if (record.has("syvitix_personnel"))
                                prathPersonnel = record.getString("syvitix_personnel");
                            String totalNewStudents = "0";
                            if (record.has("total_new_enrolled"))
                                totalNewStudents = record.getString("total_new_enrolled");
                            String totalSpecialStudents = "0";
                            if (record.has("total_special_students"))
                                totalSpecialStudents = record.getString("total_special_students");
                            String applicableClass = "";
                            if (record.has("applicable_class"))
                                applicableClass = record.getString("applicable_class");
                            String section = "0";
                            if (record.has("section"))
                                section = record.getString("section");
                            if (record.has("is_category"))
                                isCategory = record.getString("is_category");
                            else
                                isCategory = "0";
                            String refTestId = "0";
                            if (record.has("ref_test_id"))
                                refTestId = record.getString("ref_test_id");
                            String presentInTest = record.getString("present_during_test");
                            String testingVerified = "";
                            if (record.has("testing_verified"))
                                testingVerified = record.getString("testing_verified");
                            String typeOfData = "";
                            if (record.has("type_of_data"))
                                typeOfData = record.getString("type_of_data");
                            String local_created_at = record.getString("local_created_at");
                            String local_modified_at = record.getString("local_modified_at");
                            // getInt accepts a number or a numeric string; anything else throws
                            // and drops the record.
                            int isActive = record.getInt("active");
                            JSONObject langJson = null;
                            String langBeginner = "";
                            String langLetter = "";
                            String langWord = "";
                            String langPara = "";
                            String langStory = "";
                            String langPenPaper = "";
                            // getString on a nested object returns its JSON text, so the "" check
                            // only rules out an empty value. JSON null gives "null", which passes
                            // here but then fails getJSONObject and leaves langJson null.
                            if (record.has("language_learning_levels") && !record.getString("language_learning_levels").equals("")) {
                                try {
                                    // If the value is not an object, langJson stays null and every
                                    // getString below throws a NullPointerException that its own
                                    // catch swallows, so all language fields remain "".
                                    langJson = record.getJSONObject("language_learning_levels");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Each level is read in its own try so that a missing key
                                    // leaves only that field at "" while the others are still
                                    // filled.
                                    langBeginner = langJson.getString("beginner");
                                } catch (Exception e) {
                                }
                                try {
                                    langLetter = langJson.getString("letter");
                                } catch (Exception e) {
                                }
                                try {
                                    langWord = langJson.getString("word");
                                } catch (Exception e) {
                                }
                                try {
                                    langPara = langJson.getString("para");
                                } catch (Exception e) {
                                }
                                try {
                                    langStory = langJson.getString("story");
                                } catch (Exception e) {
                                }
                                try {
                                    langPenPaper = langJson.has("language_pen_paper") ? langJson.getString("language_pen_paper") : "";
                                } catch (Exception e) {
                                }
                            }
                            //numbers
                            JSONObject numJson = null;
                            String numBeginner = "";
                            String numBetween1And9 = "";
                            String numBetween10And99 = "";
                            String numBetween100And999 = "";
                            String mathPenPaper = "";
                            String numericalOps = null;
                            // numericalOps is a shared scratch string, reused for the
                            // operation-level check below. The three-part test treats a missing
                            // key, an empty value and JSON null (rendered as "null") alike.
                            if (record.has("number_recognition_levels")) {
                                numericalOps = record.getString("number_recognition_levels");
                            }
                            if (numericalOps != null && numericalOps.length() != 0 && !numericalOps.equals("null")) {
                                // Still throws if the value is a non-empty non-object, such as a
                                // plain string, which drops the whole record through the outer
                                // per-record catch.
                                numJson = record.getJSONObject("number_recognition_levels");
                                try {
                                    numBeginner = numJson.getString("beginner");
                                } catch (Exception e) {
                                }
                                try {
                                    numBetween1And9 = numJson.getString("1-9");
                                } catch (Exception e) {
                                }
                                try {
                                    numBetween10And99 = numJson.getString("10-99");
                                } catch (Exception e) {
                                }
                                try {
                                    numBetween100And999 = numJson.getString("100-999");
                                } catch (Exception e) {
                                }
                            }
                            //numerical ops
                            JSONObject mathJson = null;
                            String numericalBeginner = "";
                            String addition = "";
                            String subtraction = "";
                            String multiplication = "";
                            String division = "";
                            String wordProblems = "";
                            String fraction = "";
                            // Reset to null when the key is absent so the number-recognition value
                            // from the previous block is not mistaken for this one.
                            if (record.has("numerical_operation_levels")) {
                                numericalOps = record.getString("numerical_operation_levels");
                            } else {
                                numericalOps = null;
                            }
                            if (numericalOps != null && numericalOps.length() != 0 && !numericalOps.equals("null")) {
                                mathJson = record.getJSONObject("numerical_operation_levels");
                                try {
                                    numericalBeginner = mathJson.getString("beginner");
                                } catch (Exception e) {
                                }
                                try {
                                    addition = mathJson.getString("addition");
                                } catch (Exception e) {
                                }
                                try {
                                    subtraction = mathJson.getString("subtraction");
                                } catch (Exception e) {
                                }
                                try {
                                    multiplication = mathJson.getString("multiplication");
                                } catch (Exception e) {
                                }
                                try {
                                    division = mathJson.getString("division");
                                } catch (Exception e) {
                                }
                                // fraction is only read for program "12" and word_problem only for
                                // program "23"; for other programs they stay "" unless
                                // math_learning_levels supplies word_problem later.
                                if (programId.equals("12")) {
                                    try {
                                        fraction = mathJson.getString("fraction");
                                    } catch (Exception e) {
                                    }
                                }
                                if (programId.equals("23")) {
                                    try {
                                        wordProblems = mathJson.getString("word_problem");
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            //math learning levels override the number and operation levels read above
                            String mathLevels;

                            // Read after the two blocks above so its values win. A key missing
                            // here leaves the value already set from number_recognition_levels or
                            // numerical_operation_levels in place.
                            if (record.has("math_learning_levels")) {
                                mathLevels = record.getString("math_learning_levels");
                            } else {
                                mathLevels = null;
                            }
                            if (mathLevels != null && mathLevels.length() != 0 && !mathLevels.equals("null") && !mathLevels.equals("")) {
                                mathJson = record.getJSONObject("math_learning_levels");
                                // For program "16" none of the number or operation fields are
                                // changed here. mathPenPaper gets the full object text only when
                                // both "operations" and "measurement_geometry" exist, otherwise it
                                // stays "".
                                if (programId.equals("16")) {
                                    // the whole object is stored as pen-paper data for this program
                                    if (mathJson.has("operations") && mathJson.has("measurement_geometry"))
                                        mathPenPaper = mathJson.toString();
                                } else {
                                    // For example, if number_recognition_levels gave a "1-9" value
                                    // and this object also has "1-9", this value replaces it; if
                                    // this object lacks "1-9", the earlier value is kept.
                                    try {
                                        numBeginner = mathJson.getString("beginner");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        numBetween1And9 = mathJson.getString("1-9");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        numBetween10And99 = mathJson.getString("10-99");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        numBetween100And999 = mathJson.getString("100-999");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        addition = mathJson.getString("addition");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        subtraction = mathJson.getString("subtraction");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        multiplication = mathJson.getString("multiplication");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        division = mathJson.getString("division");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        if (mathJson.has("word_problem"))
                                            wordProblems = mathJson.getString("word_problem");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        // has() guards the key, so mathPenPaper becomes "" rather
                                        // than keeping any earlier value when "math_pen_paper" is
                                        // absent.
                                        mathPenPaper = mathJson.has("math_pen_paper") ? mathJson.getString("math_pen_paper") : "";
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            //english levels; program 12 uses letter/word/para/story, others capital/small/word/sentence
                            String englishBeginner = "";
                            String englishLevel1 = "";
                            String englishLevel2 = "";
                            String englishLevel3 = "";
                            String englishLevel4 = "";
                            String englishLevels = "";
                            if (record.has("english_learning_levels")) {
                                englishLevels = record.getString("english_learning_levels");
                            } else {
                                englishLevels = null;
                            }
                            // Same absent/empty/JSON-null test as the other level objects;
                            // mathJson is reused as a scratch reference for the English object.
                            if (englishLevels != null && englishLevels.length() != 0 && !englishLevels.equals("null")) {
                                mathJson = record.getJSONObject("english_learning_levels");
                                try {
                                    englishBeginner = mathJson.getString("beginner");
                                } catch (Exception e) {
                                }
                                // The four English slots are filled by position: program "12" maps
                                // letter, word, para and story into levels 1 to 4, other programs
                                // map capital, small, word and sentence.
                                if (programId.equals("12")) {
                                    try {
                                        englishLevel1 = mathJson.getString("letter");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        englishLevel2 = mathJson.getString("word");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        englishLevel3 = mathJson.getString("para");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        englishLevel4 = mathJson.getString("story");
                                    } catch (Exception e) {
                                    }
                                } else {
                                    try {
                                        englishLevel1 = mathJson.getString("capital");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        englishLevel2 = mathJson.getString("small");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        englishLevel3 = mathJson.getString("word");
                                    } catch (Exception e) {
                                    }
                                    try {
                                        englishLevel4 = mathJson.getString("sentence");
                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                // Restates the "" defaults when no English levels were sent.
                                englishBeginner = "";
                                englishLevel1 = "";
                                englishLevel2 = "";
                                englishLevel3 = "";
                                englishLevel4 = "";
                            }
                            // Opened per record and closed at the end of this block, so each
                            // record's writes happen inside their own open/close pair.
                            dbHelper.open();
                            // Uses the constructor's schoolProgramId, not the record's, and runs
                            // once for every record that gets this far.
                            dbHelper.updateTLoaded(schoolProgramId, 1);
                            // The returned row id links this test to its data rows below; argument
                            // order must match insertTest's parameter list exactly, since almost
                            // all are strings and a swap would not fail to compile.
                            long tlong = dbHelper.insertTest(testId, recordSchoolProgramId, schoolId, programId, isCategory, ownerId,
                                    strDate, lat, lon, totalStudentsEnrolled, totalStudent, applicableClass,
                                    section, testType, presentInTest, govtOfficials, prathPersonnel,
                                    totalNewStudents, totalSpecialStudents, testingVerified, typeOfData,
                                    langBeginner, langLetter, langWord, langPara, langStory,
                                    numBeginner, numBetween1And9, numBetween10And99, numBetween100And999,
                                    numericalBeginner, addition, subtraction, multiplication, division,
                                    wordProblems, fraction, englishBeginner,
                                    englishLevel1, englishLevel2, englishLevel3, englishLevel4,
                                    langPenPaper, mathPenPaper, refTestId, local_created_at, local_modified_at, isActive, 1);

                            // optJSONArray yields null when "data" is missing or not an array;
                            // length() then throws and the record's catch takes over after the
                            // test row has already been written.
                            JSONArray data = record.optJSONArray("data");
                            //adding test data
                            for (int j = 0; j < data.length(); j++) {
                                // Every data entry must carry all five keys; a missing one throws
                                // and stops the remaining entries of this record.
                                JSONObject dataOBJ = data.getJSONObject(j);
                                String param_id = dataOBJ.getString("parameter_id");
                                String value_id = dataOBJ.getString("value_id");
                                String valueText = dataOBJ.getString("value_text");
                                String dataId = dataOBJ.getString("data_id");
                                String groupNo = dataOBJ.getString("group_no");
                                // tlong is passed as text to point each data row at the test row
                                // just inserted; the literal string "null" in value_id is stored
                                // as "".
                                dbHelper.insertTestData(dataId, tlong+"", param_id, value_id.equals("null") ? "" : value_id, valueText,
                                        groupNo, 1, 1);
                            }
                            // Reached only when the record and all its data entries were stored
                            // without an exception.
                            dbHelper.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Published once after the loop, even if some records were skipped by the
                    // per-record catch.
                    asyncTaskDelegate.PublishTaskResult("TestFetchSuccess");
                    return "FAILURE";
                } else {
                    // A non-"success" status returns here with no delegate message.
                    return "FAILURE";
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is not valid JSON, or lacks "status" or "tests", is reported as an
                // error.
                asyncTaskDelegate.PublishTaskResult("TestFetchError");
                return "FAILURE";
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Covers failures of the HTTP call itself, including connection and timeout errors.
            asyncTaskDelegate.PublishTaskResult("TestFetchError");
            return "FAILURE";
        }
    }
}
