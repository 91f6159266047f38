package com.syvitix.govpartnerexternal.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.syvitix.govpartnerexternal.Model.StudentInfo;
import com.syvitix.govpartnerexternal.Model.StudentTesting;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method reads and writes through db, so it must hold an open database before any call. Each
 * method closes its own cursor before returning.
 */
public class DBHelper extends SQLiteOpenHelper {
    SQLiteDatabase db;

    public String getTestDataParamValText(String test_id, String parameter_name) {
        String catName = "";
        // parameter_name is spliced into the IN list as written, so it must already be a
        // comma-separated id list such as "12,13". Only test_id is bound as an argument.
        String Query = "SELECT td.test_param_value, td.test_param_val_id FROM test_data td, test_parameter tp WHERE tp.id = td.test_param_id AND td.test_param_id IN (" + parameter_name + ") AND td.test_id = ?";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(test_id)});
        // Only the first matching row is read. The query has no ORDER BY, so with several matches
        // SQLite's row order decides which one is used. No match gives "N/A".
        if (cr.moveToFirst()) {
            String pramval = cr.getString(cr.getColumnIndex("test_param_value"));
            String pramval_id = cr.getString(cr.getColumnIndex("test_param_val_id"));
            // an empty value falls back to the value id
            if (pramval.equals("")) {
                catName = pramval_id;
            } else {
                catName = pramval;
            }

        } else catName = "N/A";
        cr.close();
        return catName;
    }

    /**
     * Returns "N/A" when nothing matches.
     */
    public String getTestDataParamNameText(String test_id, String parameter_name) {
        String catName = "N/A";
        String Query = "SELECT tpv.parameter_value FROM test_data td, test_parameter tp, test_parameter_values tpv WHERE tp.id=td.test_param_id AND td.test_param_id IN (" + parameter_name + ") AND tpv.id=td.test_param_val_id AND td.test_id= ?";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(test_id)});
        // Each row overwrites the previous value, so the last row returned wins.
        while (cr.moveToNext()) {
            catName = cr.getString(cr.getColumnIndex("parameter_value"));
        }
        cr.close();
        return catName;
    }

    /**
     * Same query as getTestDataParamNameText, but every matching value is kept in row order. No
     * match gives an empty list, not "N/A".
     */
    public List<String> getTestDataParamNameTextList(String test_id, String parameter_name) {
        List<String> catName = new ArrayList<>();
        String Query = "SELECT tpv.parameter_value FROM test_data td, test_parameter tp, test_parameter_values tpv WHERE tp.id=td.test_param_id AND td.test_param_id IN (" + parameter_name + ") AND tpv.id=td.test_param_val_id AND td.test_id= ?";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(test_id)});
        while (cr.moveToNext()) {
            catName.add(cr.getString(cr.getColumnIndex("parameter_value")));
        }
        cr.close();
        return catName;
    }

    // true when program 90 lists state 14 among its state ids
    public boolean getStateIdUsingProgram() {
        boolean stateId = false;
        String Query = "SELECT state_ids " +
                " FROM programs " +
                "WHERE program_id = 90";
        Cursor cr = db.rawQuery(Query, null);
        if (cr.moveToFirst()) {
            String studentLevel = cr.getString(cr.getColumnIndex("state_ids"));
            // The split does not trim, so "14" only matches when stored without spaces. For
            // example, "12,14" gives true but "12, 14" gives false. Only the first programs row is
            // checked, and no row gives false.
            List<String> studentsLevels = Arrays.asList(studentLevel.split(","));
            stateId = studentsLevels.contains("14");

        }
        cr.close();
        return stateId;
    }


    // uploaded tests are only deactivated; others are deleted and 438 is returned
    public long deleteTest(String testId, int is_uploaded) {
        if (is_uploaded == 1) {
            ContentValues values = new ContentValues();
            values.put("active", 0);
            values.put("sync", 0);
            // Returns the number of rows marked inactive. The row is kept and sync is reset so the
            // change is picked up again.
            return db.update("tests", values, "id=?", new String[]{String.valueOf(testId)});
        } else
            db.execSQL("DELETE FROM tests WHERE id=?", new Object[]{String.valueOf(testId)});
        return 438L;

    }

    /**
     * Same rule as deleteTest, applied to every test_data row of the test. The row count is not
     * returned.
     */
    public void deleteTestData(String testId, int is_uploaded) {
        if (is_uploaded == 1) {
            ContentValues values = new ContentValues();
            values.put("active", 0);
            values.put("sync", 0);
            db.update("test_data", values, "test_id=?", new String[]{String.valueOf(testId)});
        } else
            db.execSQL("DELETE FROM test_data WHERE test_id = ?", new Object[]{String.valueOf(testId)});
    }


    public long updateSchoolStd(String schoolProgId, String std) {
        ContentValues values = new ContentValues();
        values.put("std", std);
        // Returns the number of schools rows updated, widened to long.
        return db.update("schools", values, "school_program_id =?", new String[]{String.valueOf(schoolProgId)});
    }


    public long insertStudentInfo(StudentInfo studentInfo) {
        ContentValues values = new ContentValues();
        values.put("student_info_id", studentInfo.getStudent_info_id());
        values.put("program_id", studentInfo.getProgram_id());
        values.put("school_program_id", studentInfo.getSchool_program_id());
        values.put("student_name", studentInfo.getStudent_name());
        values.put("gender", studentInfo.getGender());
        values.put("student_std", studentInfo.getStudent_std());
        values.put("father_name", studentInfo.getFather_name());
        values.put("contact_father", studentInfo.getContact_father());
        values.put("student_medium", studentInfo.getStudent_medium());
        values.put("local_created_at", studentInfo.getLocal_created_at());
        values.put("local_modified_at", studentInfo.getLocal_modified_at());
        values.put("active", studentInfo.getActive());
        values.put("sync", studentInfo.getSync());
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return db.insert("student_info", null, values);
    }

    public long insertStudentInfoTesting(StudentTesting studentTesting) {
        ContentValues values = new ContentValues();
        values.put("test_id", studentTesting.getTest_id());
        values.put("student_info_id", studentTesting.getStudent_info_id());
        values.put("program_id", studentTesting.getProgram_id());
        values.put("school_program_id", studentTesting.getSchool_program_id());
        values.put("sample_no", studentTesting.getSample_no());
        values.put("type_of_data", studentTesting.getType_of_data());
        values.put("type_of_testing", studentTesting.getType_of_testing());
        values.put("date_of_testing", studentTesting.getDate_of_testing());
        values.put("lang_tparameter_id", studentTesting.getLang_tparameter_id());
        values.put("math_tparameter_id", studentTesting.getMath_tparameter_id());
        values.put("english_tparameter_id", studentTesting.getEnglish_tparameter_id());
        values.put("meaning_tparameter_id", studentTesting.getMeaning_tparameter_id());
        values.put("category", studentTesting.getCategory());
        values.put("is_test_available", studentTesting.getIs_test_available());
        values.put("local_created_at", studentTesting.getLocal_created_at());
        values.put("local_modified_at", studentTesting.getLocal_modified_at());
        values.put("active", studentTesting.getActive());
        values.put("sync", studentTesting.getSync());
        return db.insert("student_testings", null, values);
    }

    /**
     * Returns the highest type_of_testing among active rows matching all five filters, or 0 when
     * there are none.
     */
    public int getStudLastTestType(String studId, String program_id, String school_prog_id, String typeofData, String category) {
        int testType = 0;
        String Query = "SELECT type_of_testing FROM student_testings WHERE student_info_id = ? AND program_id = ? AND school_program_id = ? AND category = ? AND type_of_data = ? and active = '1'";
        Query = Query + " ORDER BY type_of_testing DESC LIMIT 1";

        // category is bound before typeofData because that is the placeholder order in the query.
        // Swapping the parameters alone would not change the binding.
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(studId), String.valueOf(program_id),
                String.valueOf(school_prog_id), String.valueOf(category), String.valueOf(typeofData)});
        if (cursor.moveToFirst()) {
            testType = cursor.getInt(0);

        }
        cursor.close();
        return testType;
    }


    /**
     * The is_uploaded flag is stored in the sync column.
     */
    public long insertStudentTestData(String testDataId, String testId, String testParamId, String testParamValId, String testParamValue, int active, int is_uploaded) {
        ContentValues values = new ContentValues();
        values.put("test_data_id", testDataId);
        values.put("test_id", testId);
        values.put("test_param_id", testParamId);
        values.put("test_param_val_id", testParamValId);
        values.put("test_param_value", testParamValue);
        values.put("active", active);
        values.put("sync", is_uploaded);
        return db.insert("student_test_data", null, values);
    }


    public ArrayList<StudentTesting> getStuTests(String schoolProgId, String weekNo, String studentId, String category) {

        ArrayList<StudentTesting> testlist = new ArrayList<>();
        // category is spliced into the IN list as a comma-separated list. weekNo is bound to
        // type_of_data. Rows come back in ascending type_of_testing order.
        String Query = "SELECT * FROM student_testings WHERE school_program_id=? AND type_of_data=? AND student_info_id = ?AND category IN (" + category + ")" + " ORDER BY type_of_testing ASC";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(schoolProgId), String.valueOf(weekNo), String.valueOf(studentId)});
        while (cr.moveToNext()) {
            String id = cr.getString(cr.getColumnIndex("id"));
            String test_id = cr.getString(cr.getColumnIndex("test_id"));
            String date_of_testing = cr.getString(cr.getColumnIndex("date_of_testing"));
            String type_of_testing = cr.getString(cr.getColumnIndex("type_of_testing"));
            String lang_tparameter_id = cr.getString(cr.getColumnIndex("lang_tparameter_id"));
            String math_tparameter_id = cr.getString(cr.getColumnIndex("math_tparameter_id"));
            String english_tparameter_id = cr.getString(cr.getColumnIndex("english_tparameter_id"));
            String meaning_tparameter_id = cr.getString(cr.getColumnIndex("meaning_tparameter_id"));
            String cat = cr.getString(cr.getColumnIndex("category"));
            String sync_status = cr.getString(cr.getColumnIndex("sync"));
            String active = cr.getString(cr.getColumnIndex("active"));

            // The arguments pass type_of_testing before date_of_testing and active before
            // sync_status, which is not the read order above. Keep this order if either side
            // changes.
            StudentTesting studentTesting = new StudentTesting(id, test_id, type_of_testing, date_of_testing, lang_tparameter_id, math_tparameter_id, english_tparameter_id, meaning_tparameter_id, cat, active, sync_status);
            testlist.add(studentTesting);
        }
        cr.close();
        return testlist;
    }

    /**
     * active "1" only marks the row inactive and resets sync. Any other value deletes the row
     * outright. Both branches match on the row id within the school program, not on test_id.
     */
    public void removeStuTest(String active, String schoolProgId, String testId) {
        if (active.equals("1")) {
            ContentValues values = new ContentValues();
            values.put("active", 0);
            values.put("sync", 0);
            db.update("student_testings", values, "school_program_id = ? and id = ?", new String[]{String.valueOf(schoolProgId), String.valueOf(testId)});
        } else {
            db.execSQL("DELETE FROM student_testings WHERE school_program_id = ? and id = ?", new Object[]{String.valueOf(schoolProgId), String.valueOf(testId)});

        }
    }

    /**
     * No active filter is applied, so an inactive row with type_of_testing 3 still makes this
     * true.
     */
    public boolean checkStuTestExist(String stuId, String type_of_data) {
        String Query = "SELECT * FROM student_testings WHERE type_of_data=? AND student_info_id = ? AND type_of_testing = '3'";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(type_of_data), String.valueOf(stuId)});
        boolean excuteQuer = false;
        if (cr.moveToFirst()) {
            excuteQuer = true;
        }
        cr.close();
        return excuteQuer;
    }

    /**
     * Inactive rows are counted too.
     */
    public int getTestCount(String stuId, String type_of_data) {
        String Query = "SELECT COUNT(id) FROM student_testings WHERE type_of_data=? AND student_info_id = ?";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(type_of_data), String.valueOf(stuId)});
        int total = 0;
        if (cr.moveToFirst()) {
            total = cr.getInt(0);
        }
        cr.close();
        return total;
    }

    /**
     * Same count as above, limited to one category. Inactive rows are still counted.
     */
    public int getTestCount(String stuId, String type_of_data, String category) {
        String Query = "SELECT COUNT(id) FROM student_testings WHERE type_of_data=? AND student_info_id = ?" + " AND category = ?";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(type_of_data), String.valueOf(stuId), String.valueOf(category)});
        int total = 0;
        if (cr.moveToFirst()) {
            total = cr.getInt(0);
        }
        cr.close();
        return total;
    }

    /**
     * True when any row exists for that date, including inactive ones.
     */
    public boolean checkStuTestDateExist(String stuId, String type_of_data, String testDate) {
        String Query = "SELECT * FROM student_testings WHERE type_of_data=? AND student_info_id = ? AND date_of_testing = ?";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(type_of_data), String.valueOf(stuId), String.valueOf(testDate)});
        boolean excuteQuer = false;
        if (cr.moveToFirst()) {
            excuteQuer = true;
        }
        cr.close();
        return excuteQuer;
    }

    /**
     * Same check as above, limited to one category.
     */
    public boolean checkStuTestDateExist(String stuId, String type_of_data, String testDate, String category) {
        String Query = "SELECT * FROM student_testings WHERE type_of_data=? AND student_info_id = ? AND date_of_testing = ?" + " AND category=?";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(type_of_data), String.valueOf(stuId), String.valueOf(testDate), String.valueOf(category)});
        boolean excuteQuer = false;
        if (cr.moveToFirst()) {
            excuteQuer = true;
        }
        cr.close();
        return excuteQuer;
    }

    /**
     * The report queries return one JSON object per type_of_testing group. Values 1, 2 and 3 are
     * labelled BL, ML and EL, and any other value gets a null label. Besides the requested
     * type_of_data, every row with type_of_data 3 and type_of_testing 1 is always included.
     * "reading" counts ids 84 to 88, so it equals the sum of the five level columns.
     */
    public JSONArray getStuReadingData(String std, String type_of_data, String selectedSchool) {
        JSONArray reading = new JSONArray();
        String Query = "SELECT \n" +
                "    sp.student_std AS applicable_class,\n" +
                "    CASE\n" +
                "        WHEN st.type_of_testing = 1 THEN 'BL'\n" +
                "        WHEN st.type_of_testing = 2 THEN 'ML'\n" +
                "        WHEN st.type_of_testing = 3 THEN 'EL'\n" +
                "    END AS type_of_testing,\n" +
                "    SUM(CASE\n" +
                "        WHEN lang_tparameter_id IN (84, 85, 86, 87, 88) THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS reading,\n" +
                "    SUM(CASE\n" +
                "        WHEN lang_tparameter_id = 84 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Beginner,\n" +
                "    SUM(CASE\n" +
                "        WHEN lang_tparameter_id = 85 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Letter,\n" +
                "    SUM(CASE\n" +
                "        WHEN lang_tparameter_id = 86 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Word,\n" +
                "    SUM(CASE\n" +
                "        WHEN lang_tparameter_id = 87 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Paragraph,\n" +
                "    SUM(CASE\n" +
                "        WHEN lang_tparameter_id = 88 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Story\n" +
                " FROM\n" +
                "    student_testings st\n" +
                "        JOIN\n" +
                "    student_info sp ON sp.id = st.student_info_id\n" +
                " WHERE (st.type_of_data = ? OR (st.type_of_data = 3 AND st.type_of_testing = 1)) AND sp.school_program_id = ?";

        // Argument order must follow the placeholders: type_of_data, then school, then the
        // optional std.
        String[] args = {String.valueOf(type_of_data), String.valueOf(selectedSchool)};
        // "0" means all standards
        if (!std.equals("0")) {
            Query = Query + " AND sp.student_std = ?";
            args = new String[]{String.valueOf(type_of_data), String.valueOf(selectedSchool), std};
        }
        // GROUP BY is appended only after the optional std filter, because the filter must stay
        // inside the WHERE clause. When std is "0", a group mixes standards, and applicable_class
        // comes from one row of it chosen by SQLite.
        Query = Query + " GROUP BY st.type_of_testing";
        Cursor cr = db.rawQuery(Query, args);
        while (cr.moveToNext()) {

            try {
                JSONObject object = new JSONObject();
                object.put("type_of_testing", cr.getString(cr.getColumnIndex("type_of_testing")));

                object.put("applicable_class", cr.getString(cr.getColumnIndex("applicable_class")));
                object.put("reading", cr.getString(cr.getColumnIndex("reading")));
                object.put("Beginner", cr.getString(cr.getColumnIndex("Beginner")));
                object.put("Letter", cr.getString(cr.getColumnIndex("Letter")));
                object.put("Word", cr.getString(cr.getColumnIndex("Word")));
                object.put("Paragraph", cr.getString(cr.getColumnIndex("Paragraph")));
                object.put("Story", cr.getString(cr.getColumnIndex("Story")));
                reading.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cr.close();
        return reading;
    }

    /**
     * Same shape and filters as getStuReadingData. "english" counts ids 207 to 211, so it equals
     * the sum of the five level columns.
     */
    public JSONArray getStuEnglishData(String std, String type_of_data, String selectedSchool) {
        JSONArray english = new JSONArray();
        String Query = "SELECT \n" +
                "    sp.student_std AS applicable_class,\n" +
                "    CASE\n" +
                "        WHEN st.type_of_testing = 1 THEN 'BL'\n" +
                "        WHEN st.type_of_testing = 2 THEN 'ML'\n" +
                "        WHEN st.type_of_testing = 3 THEN 'EL'\n" +
                "    END AS type_of_testing,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id IN (207, 208, 209, 210, 211) THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS english,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 207 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Beginner,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 208 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS CapitalLetter,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 209 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS SmallLetter,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 210 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Word,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 211 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Sentence\n" +
                " FROM\n" +
                "    student_testings st\n" +
                "        JOIN\n" +
                "    student_info sp ON sp.id = st.student_info_id\n" +
                " WHERE (st.type_of_data = ? OR (st.type_of_data = 3 AND st.type_of_testing = 1)) AND sp.school_program_id = ?";

        String[] args = {String.valueOf(type_of_data), String.valueOf(selectedSchool)};
        if (!std.equals("0")) {
            Query = Query + " AND sp.student_std = ?";
            args = new String[]{String.valueOf(type_of_data), String.valueOf(selectedSchool), std};
        }
        Query = Query + " GROUP BY st.type_of_testing";
        Cursor cr = db.rawQuery(Query, args);
        while (cr.moveToNext()) {

            try {
                JSONObject object = new JSONObject();
                object.put("type_of_testing", cr.getString(cr.getColumnIndex("type_of_testing")));

                object.put("applicable_class", cr.getString(cr.getColumnIndex("applicable_class")));
                // The English total is stored under the key "reading", so callers read the total
                // from the same key for every subject.
                object.put("reading", cr.getString(cr.getColumnIndex("english")));
                object.put("Beginner", cr.getString(cr.getColumnIndex("Beginner")));
                // The JSON keys contain spaces, unlike the column aliases they are read from.
                object.put("Capital Letter", cr.getString(cr.getColumnIndex("CapitalLetter")));
                object.put("Small Letter", cr.getString(cr.getColumnIndex("SmallLetter")));
                object.put("Word", cr.getString(cr.getColumnIndex("Word")));
                object.put("Sentence", cr.getString(cr.getColumnIndex("Sentence")));
                english.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cr.close();
        return english;
    }

    /**
     * Same shape and filters as getStuReadingData, with "math" as the total column.
     */
    public JSONArray getStuMathData(String std, String type_of_data, String selectedSchool) {
        JSONArray math = new JSONArray();
        String Query = "SELECT \n" +
                "    sp.student_std AS applicable_class,\n" +
                "    CASE\n" +
                "        WHEN st.type_of_testing = 1 THEN 'BL'\n" +
                "        WHEN st.type_of_testing = 2 THEN 'ML'\n" +
                "        WHEN st.type_of_testing = 3 THEN 'EL'\n" +
                "    END AS type_of_testing,\n" +
                "    SUM(CASE\n" +
                "        WHEN math_tparameter_id IN (90, 91, 92, 93, 94, 95) THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS 'math',\n" +
                "    SUM(CASE\n" +
                "        WHEN math_tparameter_id = 90 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Beginner,\n" +
                "    SUM(CASE\n" +
                "        WHEN math_tparameter_id = 91 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS '0-9',\n" +
                "    SUM(CASE\n" +
                "        WHEN math_tparameter_id = 92 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS '10-99',\n" +
                "    SUM(CASE\n" +
                "        WHEN math_tparameter_id = 93 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Subtraction,\n" +
                "    SUM(CASE\n" +
                "        WHEN math_tparameter_id = 94 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Division\n" +
                "FROM\n" +
                "    student_testings st\n" +
                "        JOIN\n" +
                "    student_info sp ON sp.id = st.student_info_id\n" +
                " WHERE (st.type_of_data = ? OR (st.type_of_data = 3 AND st.type_of_testing = 1)) AND sp.school_program_id = ?";

        String[] args = {String.valueOf(type_of_data), String.valueOf(selectedSchool)};
        if (!std.equals("0")) {
            Query = Query + " AND sp.student_std = ?";
            args = new String[]{String.valueOf(type_of_data), String.valueOf(selectedSchool), std};
        }
        Query = Query + " GROUP BY st.type_of_testing";
        Cursor cr = db.rawQuery(Query, args);
        while (cr.moveToNext()) {

            try {
                JSONObject object = new JSONObject();
                object.put("type_of_testing", cr.getString(cr.getColumnIndex("type_of_testing")));

                object.put("applicable_class", cr.getString(cr.getColumnIndex("applicable_class")));
                // The math total is also stored under "reading".
                object.put("reading", cr.getString(cr.getColumnIndex("math")));
                object.put("Beginner", cr.getString(cr.getColumnIndex("Beginner")));
                // '0-9' and '10-99' are quoted aliases in the query, and the lookup uses the same
                // text. Renaming one side breaks the lookup.
                object.put("0-9", cr.getString(cr.getColumnIndex("0-9")));
                object.put("10-99", cr.getString(cr.getColumnIndex("10-99")));
                object.put("Subtraction", cr.getString(cr.getColumnIndex("Subtraction")));
                object.put("Division", cr.getString(cr.getColumnIndex("Division")));
                math.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cr.close();
        return math;
    }

    /**
     * "meaning" counts rows at English level 210. "can" counts meaning id 213. "cannot" counts
     * level-210 rows whose meaning_tparameter_id is the empty string. A NULL meaning id is counted
     * in neither "can" nor "cannot".
     */
    public JSONArray getStuWordMeaningData(String std, String type_of_data, String selectedSchool) {
        JSONArray wordMeaning = new JSONArray();
        String Query = "SELECT \n" +
                "    sp.student_std AS applicable_class,\n" +
                "    CASE\n" +
                "        WHEN st.type_of_testing = 1 THEN 'BL'\n" +
                "        WHEN st.type_of_testing = 2 THEN 'ML'\n" +
                "        WHEN st.type_of_testing = 3 THEN 'EL'\n" +
                "    END AS type_of_testing,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 210 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS meaning,\n" +
                "    SUM(CASE\n" +
                "        WHEN meaning_tparameter_id = 213 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS can,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 210 AND meaning_tparameter_id = '' THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS cannot\n" +
                " FROM\n" +
                "    student_testings st\n" +
                "        JOIN\n" +
                "    student_info sp ON sp.id = st.student_info_id\n" +
                " WHERE (st.type_of_data = ? OR (st.type_of_data = 3 AND st.type_of_testing = 1)) AND sp.school_program_id = ?";

        String[] args = {String.valueOf(type_of_data), String.valueOf(selectedSchool)};
        if (!std.equals("0")) {
            Query = Query + " AND sp.student_std = ?";
            args = new String[]{String.valueOf(type_of_data), String.valueOf(selectedSchool), std};
        }
        Query = Query + " GROUP BY st.type_of_testing";
        Cursor cr = db.rawQuery(Query, args);
        while (cr.moveToNext()) {

            try {
                JSONObject object = new JSONObject();
                object.put("type_of_testing", cr.getString(cr.getColumnIndex("type_of_testing")));

                object.put("applicable_class", cr.getString(cr.getColumnIndex("applicable_class")));
                object.put("meaning", cr.getString(cr.getColumnIndex("meaning")));
                // The output keys "Can" and "Can not" differ from the aliases "can" and "cannot".
                object.put("Can", cr.getString(cr.getColumnIndex("can")));
                object.put("Can not", cr.getString(cr.getColumnIndex("cannot")));
                wordMeaning.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cr.close();
        return wordMeaning;
    }

    /**
     * Same as getStuWordMeaningData, but for English level 211 and meaning id 214.
     */
    public JSONArray getStuSentenceMeaningData(String std, String type_of_data, String selectedSchool) {
        JSONArray sentenceMeaning = new JSONArray();
        String Query = "SELECT \n" +
                "    sp.student_std AS applicable_class,\n" +
                "    CASE\n" +
                "        WHEN st.type_of_testing = 1 THEN 'BL'\n" +
                "        WHEN st.type_of_testing = 2 THEN 'ML'\n" +
                "        WHEN st.type_of_testing = 3 THEN 'EL'\n" +
                "    END AS type_of_testing,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 211 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS meaning,\n" +
                "    SUM(CASE\n" +
                "        WHEN meaning_tparameter_id = 214 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS can,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 211 AND meaning_tparameter_id = '' THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS cannot\n" +
                " FROM\n" +
                "    student_testings st\n" +
                "        JOIN\n" +
                "    student_info sp ON sp.id = st.student_info_id\n" +
                " WHERE (st.type_of_data = ? OR (st.type_of_data = 3 AND st.type_of_testing = 1)) AND sp.school_program_id = ?";

        String[] args = {String.valueOf(type_of_data), String.valueOf(selectedSchool)};
        if (!std.equals("0")) {
            Query = Query + " AND sp.student_std = ?";
            args = new String[]{String.valueOf(type_of_data), String.valueOf(selectedSchool), std};
        }
        Query = Query + " GROUP BY st.type_of_testing";
        Cursor cr = db.rawQuery(Query, args);
        while (cr.moveToNext()) {

            try {
                JSONObject object = new JSONObject();
                object.put("type_of_testing", cr.getString(cr.getColumnIndex("type_of_testing")));

                object.put("applicable_class", cr.getString(cr.getColumnIndex("applicable_class")));
                object.put("meaning", cr.getString(cr.getColumnIndex("meaning")));
                object.put("Can", cr.getString(cr.getColumnIndex("can")));
                object.put("Can not", cr.getString(cr.getColumnIndex("cannot")));
                sentenceMeaning.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cr.close();
        return sentenceMeaning;
    }

}
