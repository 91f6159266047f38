package com.syvitix.govpartnerexternal.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and removes rows of the tests table and its test_data children. Removal either flags a row
 * inactive and unsynced, or deletes it.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Every query uses this handle directly. Here it is assigned only in isTableExists, so it has
     * to be open before any other method runs.
     */
    SQLiteDatabase db;

    /**
     * Splits a comma-separated list into bare values for binding. Each item is trimmed and loses
     * one pair of enclosing single quotes, so "'3', 4" gives ["3", "4"]. Trailing empty items are
     * dropped by split, so "1,2," gives two values and "," gives none. A null list throws.
     */
    private static String[] inListValues(String list) {
        String[] values = list.split(",");
        for (int i = 0; i < values.length; i++) {
            String value = values[i].trim();
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'"))
                value = value.substring(1, value.length() - 1);
            values[i] = value;
        }
        return values;
    }

    /**
     * Builds one "?" per value for an IN list: 3 gives "?,?,?". A count of 0 gives "", which
     * leaves the IN list empty.
     */
    private static String inListPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Returns true when at least one test matches all four fields.
     */
    public boolean isTestAvailableOnDate_V3(String sch_prog_id, String test_date, String type_of_data, String section) {
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id=? AND test_date=? AND type_of_data=?" +
                " AND section=?", new String[]{String.valueOf(sch_prog_id), String.valueOf(test_date),
                String.valueOf(type_of_data), String.valueOf(section)});
        return cursor.moveToFirst();
    }

    /**
     * Matches only active tests, regardless of test_date.
     */
    public boolean isTestAvailableOnDate_V4(String sch_prog_id, String type_of_data, String isOTR) {
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id=? AND type_of_data=? AND is_category=? AND active = 1",
                new String[]{String.valueOf(sch_prog_id), String.valueOf(type_of_data), String.valueOf(isOTR)});
        return cursor.moveToFirst();
    }

    public boolean isTestAvailableOnDate_V5(String sch_prog_id, String type_of_data, String isOTR, String testDate) {
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id=? AND type_of_data=? AND is_category=? " +
                "AND test_date=? AND active = 1", new String[]{String.valueOf(sch_prog_id), String.valueOf(type_of_data),
                String.valueOf(isOTR), String.valueOf(testDate)});
        return cursor.moveToFirst();
    }

    public boolean isTestAvailableOnDate(String sch_prog_id, String test_date, String applicableClass) {
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id=? AND test_date=? AND applicable_class=?",
                new String[]{String.valueOf(sch_prog_id), String.valueOf(test_date), String.valueOf(applicableClass)});
        return cursor.moveToFirst();
    }

    /**
     * Returns true when a test on that date has a data row whose selected value id equals
     * acitvityID.
     */
    public boolean isTestAvailableOnDate_V2(String sch_prog_id, String test_date, String acitvityID) {
        Cursor cursor = db.rawQuery("SELECT * FROM tests t, test_data td" +
                " WHERE td.test_id=t.id AND school_program_id=? AND test_date=? AND td.test_param_val_id=?",
                new String[]{String.valueOf(sch_prog_id), String.valueOf(test_date), String.valueOf(acitvityID)});
        return cursor.moveToFirst();
    }

    /**
     * The list holds at most one test, and it is empty when the id is not found.
     */
    public ArrayList<DOTest> getTest(String testId) {
        ArrayList<DOTest> testslist = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE id=?", new String[]{String.valueOf(testId)});
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String test_id = cursor.getString(cursor.getColumnIndex("test_id"));
            String sch_prog_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String sch_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String prog_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));
            String test_date = cursor.getString(cursor.getColumnIndex("test_date"));
            String lat = cursor.getString(cursor.getColumnIndex("latitude"));
            String longi = cursor.getString(cursor.getColumnIndex("longitude"));
            String tot_stud = cursor.getString(cursor.getColumnIndex("total_students"));
            String app_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String test_type = cursor.getString(cursor.getColumnIndex("test_type"));
            String present = cursor.getString(cursor.getColumnIndex("present"));
            String testing_verified = cursor.getString(cursor.getColumnIndex("testing_verified"));
            String lang_l0 = cursor.getString(cursor.getColumnIndex("lang_beginner"));
            String lang_l1 = cursor.getString(cursor.getColumnIndex("lang_letter"));
            String lang_l2 = cursor.getString(cursor.getColumnIndex("lang_word"));
            String lang_l3 = cursor.getString(cursor.getColumnIndex("lang_para"));
            String lang_l4 = cursor.getString(cursor.getColumnIndex("lang_story"));
            String math_l0 = cursor.getString(cursor.getColumnIndex("math_beginner"));
            String math_l1 = cursor.getString(cursor.getColumnIndex("math_one"));
            String math_l2 = cursor.getString(cursor.getColumnIndex("math_ten"));
            String math_l3 = cursor.getString(cursor.getColumnIndex("math_hundred"));
            String math_l4_op0 = cursor.getString(cursor.getColumnIndex("operate_beginner"));
            String math_l4_op1 = cursor.getString(cursor.getColumnIndex("math_addition"));
            String math_l4_op2 = cursor.getString(cursor.getColumnIndex("math_subtraction"));
            String math_l4_op3 = cursor.getString(cursor.getColumnIndex("math_multiplication"));
            String math_l4_op4 = cursor.getString(cursor.getColumnIndex("math_division"));
            String math_l5 = cursor.getString(cursor.getColumnIndex("word_problem"));
            String math_le = cursor.getString(cursor.getColumnIndex("math_fraction"));
            String eng_l0 = cursor.getString(cursor.getColumnIndex("eng_beginner"));
            String eng_l1 = cursor.getString(cursor.getColumnIndex("eng_capital"));
            String eng_l2 = cursor.getString(cursor.getColumnIndex("eng_small"));
            String eng_l3 = cursor.getString(cursor.getColumnIndex("eng_word"));
            String eng_l4 = cursor.getString(cursor.getColumnIndex("eng_sentence"));
            String lang_l0_l5 = cursor.getString(cursor.getColumnIndex("lang_learning_levels"));
            String math_l0_l5 = cursor.getString(cursor.getColumnIndex("math_learning_levels"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));

            DOTest dOTest = new DOTest(id, test_id, sch_prog_id,
                    sch_id, prog_id, owner_id, test_date, lat, longi, tot_stud, app_class, test_type, present,
                    testing_verified,
                    lang_l0, lang_l1, lang_l2, lang_l3, lang_l4,
                    math_l0, math_l1, math_l2, math_l3,
                    math_l4_op0, math_l4_op1, math_l4_op2, math_l4_op3, math_l4_op4,
                    math_l5, math_le,
                    eng_l0, eng_l1, eng_l2, eng_l3, eng_l4, lang_l0_l5, math_l0_l5,
                    local_created_at, local_modified_at, active);

            testslist.add(dOTest);
        }
        cursor.close();
        return testslist;
    }

    /**
     * Returns every test, active or not, ordered by the stored test_date values.
     */
    public ArrayList<DOTests> getTests(String sch_prog_id, String type_of_data) {
        ArrayList<DOTests> testslist = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM tests"
                        + " WHERE school_program_id=?"
                        + " AND type_of_data=?"
                        + " ORDER BY test_date ASC",
                new String[]{String.valueOf(sch_prog_id), String.valueOf(type_of_data)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String test_id = cursor.getString(cursor.getColumnIndex("test_id"));
            String owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));
            String test_date = cursor.getString(cursor.getColumnIndex("test_date"));
            String test_type = cursor.getString(cursor.getColumnIndex("test_type"));
            String tot_stud = cursor.getString(cursor.getColumnIndex("total_students"));
            String app_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String present = cursor.getString(cursor.getColumnIndex("present"));
            String type_of_data_ = cursor.getString(cursor.getColumnIndex("type_of_data"));
            int ref_test_id = cursor.getInt(cursor.getColumnIndex("ref_test_id"));
            int sync = cursor.getInt(cursor.getColumnIndex("sync"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));
            DOTests dOTests = new DOTests(id, test_id, owner_id, test_type, test_date, present, tot_stud, app_class, type_of_data_, ref_test_id, sync, active);
            testslist.add(dOTests);
        }
        cursor.close();
        return testslist;
    }

    /**
     * This is the same query as getTests, but it also carries is_category into each DOTests.
     */
    public ArrayList<DOTests> getTests_V3(String sch_prog_id, String type_of_data) {
        ArrayList<DOTests> testslist = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM tests"
                        + " WHERE school_program_id=?"
                        + " AND type_of_data=?"
                        + " ORDER BY test_date ASC",
                new String[]{String.valueOf(sch_prog_id), String.valueOf(type_of_data)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String test_id = cursor.getString(cursor.getColumnIndex("test_id"));
            String owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));
            String test_date = cursor.getString(cursor.getColumnIndex("test_date"));
            String test_type = cursor.getString(cursor.getColumnIndex("test_type"));
            String tot_stud = cursor.getString(cursor.getColumnIndex("total_students"));
            String app_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String present = cursor.getString(cursor.getColumnIndex("present"));
            String type_of_data_ = cursor.getString(cursor.getColumnIndex("type_of_data"));
            String isIsOTR = cursor.getString(cursor.getColumnIndex("is_category"));
            int ref_test_id = cursor.getInt(cursor.getColumnIndex("ref_test_id"));
            int sync = cursor.getInt(cursor.getColumnIndex("sync"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));
            DOTests dOTests = new DOTests(id, test_id, owner_id, test_type, test_date, present, tot_stud,
                    app_class, type_of_data_, isIsOTR, ref_test_id, sync, active);
            testslist.add(dOTests);
        }
        cursor.close();
        return testslist;
    }

    // Returns the entered value, or the selected value id when no value was entered
    public String getTestDataParamVal(String testId, String testParamId) {
        // The arguments are bound in SQL order: every parameter id for the IN list first, then the
        // test id.
        String[] paramIds = inListValues(testParamId);
        List<String> queryArgs = new ArrayList<>();
        Collections.addAll(queryArgs, paramIds);
        queryArgs.add(String.valueOf(testId));
        Cursor cursor = db.rawQuery("SELECT td.test_param_value, td.test_param_val_id FROM test_data td, test_parameter tp" +
                " WHERE tp.id = td.test_param_id AND td.test_param_id IN (" + inListPlaceholders(paramIds.length) + ") " +
                "AND td.test_id = ?", queryArgs.toArray(new String[0]));
        // "0" is returned when no row matches.
        String testParamValue = "0";
        if (cursor.moveToFirst()) {
            String acitvityId = cursor.getString(cursor.getColumnIndex("test_param_value"));
            String acitvityId2 = cursor.getString(cursor.getColumnIndex("test_param_val_id"));
            // Uses the first matching row only. An entered value wins over the value id, and
            // either is parsed as an int: "007" gives "7", and "" with a value id of "12" gives
            // "12". Non-numeric text makes parseInt throw, as does an empty value with an empty
            // value id.
            testParamValue = String.valueOf(!acitvityId.equals("") ? Integer.parseInt(acitvityId) : Integer.parseInt(acitvityId2));
        }
        cursor.close();
        return testParamValue;
    }

    public String getTestDataParamVal(String sch_prog_id, String testParamId, String isOTR, String type_of_data) {
        String[] paramIds = inListValues(testParamId);
        String query = "SELECT td.test_param_value FROM test_data td, tests t" +
                " WHERE t.id = td.test_id AND td.test_param_id IN (" + inListPlaceholders(paramIds.length) + ") " +
                "AND t.school_program_id = ? AND t.type_of_data = ? " +
                "AND t.active = 1 ";
        List<String> queryArgs = new ArrayList<>();
        Collections.addAll(queryArgs, paramIds);
        queryArgs.add(String.valueOf(sch_prog_id));
        queryArgs.add(String.valueOf(type_of_data));
        // An empty isOTR leaves out the is_category filter. A null isOTR throws here. The clause
        // goes last, so its argument is added last, and it relies on the trailing space after
        // "active = 1".
        if (!isOTR.equals("")) {
            query += "AND t.is_category = ?";
            queryArgs.add(isOTR);
        }
        Cursor cursor = db.rawQuery(query, queryArgs.toArray(new String[0]));
        // "N/A" is returned when nothing matches. Otherwise the value comes from the first
        // matching row only.
        String result = "N/A";
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Totals every test_param_value across the active tests of one school program and data type.
     */
    public int getTestDataParamVal(String sch_prog_id, String isOTR, String type_of_data) {
        String query = "SELECT SUM(td.test_param_value) FROM test_data td, tests t, test_parameter tp" +
                " WHERE t.id = td.test_id AND tp.id = td.test_param_id " +
                "AND t.school_program_id = ? AND t.type_of_data = ? " +
                "AND t.active = 1 ";
        String[] args = {String.valueOf(sch_prog_id), String.valueOf(type_of_data)};
        // Unlike the four-argument overload, this filters on the parameter's is_category, not the
        // test's. An empty isOTR means no filter, and a null one throws.
        if (!isOTR.equals("")) {
            query += "AND tp.is_category = ?";
            args = new String[]{String.valueOf(sch_prog_id), String.valueOf(type_of_data), isOTR};
        }
        Cursor cursor = db.rawQuery(query, args);
        int result = 0;
        // An aggregate query always yields one row, and SUM is NULL when no rows match.
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the selected value ids for the given parameters across all active tests of the
     * school program. One entry is added per matching data row, so the same id can appear more
     * than once.
     */
    public List<String> getSelectedActivities(String sch_prog_id, String testParamId) {
        List<String> activityList = new ArrayList<>();
        String[] paramIds = inListValues(testParamId);
        List<String> queryArgs = new ArrayList<>();
        Collections.addAll(queryArgs, paramIds);
        queryArgs.add(String.valueOf(sch_prog_id));
        Cursor cursor = db.rawQuery("SELECT tpv.id FROM test_data td, " +
                "test_parameter tp, test_parameter_values tpv, tests t WHERE " +
                "tp.id=td.test_param_id AND td.test_param_id IN (" + inListPlaceholders(paramIds.length) + ")" +
                " AND tpv.id=td.test_param_val_id" +
                " AND t.id = td.test_id" +
                " AND t.school_program_id = ?" +
                " AND t.active = 1", queryArgs.toArray(new String[0]));
        while (cursor.moveToNext()) {
            String acitvityId = cursor.getString(cursor.getColumnIndex("id"));
            activityList.add(acitvityId);
        }
        cursor.close();
        return activityList;
    }

    // Reads the activity (param 32), participants (param 6) and status (param 55) of each test
    public ArrayList<DOTests> getTests_V2(String sch_prog_id, String type_of_data) {
        ArrayList<DOTests> testslist = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM tests"
                        + " WHERE school_program_id=?"
                        + " AND type_of_data=?"
                        + " ORDER BY test_date ASC",
                new String[]{String.valueOf(sch_prog_id), String.valueOf(type_of_data)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String test_id = cursor.getString(cursor.getColumnIndex("test_id"));
            String owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));
            String test_date = cursor.getString(cursor.getColumnIndex("test_date"));
            String type_of_data_ = cursor.getString(cursor.getColumnIndex("type_of_data"));

            int ref_test_id = cursor.getInt(cursor.getColumnIndex("ref_test_id"));
            int sync = cursor.getInt(cursor.getColumnIndex("sync"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));

            String activityID = "";
            String participants = "";
            String status = "";

            // Reads the label of the value selected for parameter 32, from the first row found.
            // The field stays "" when the test has no such row.
            Cursor cursor_act = db.rawQuery("SELECT parameter_value FROM test_data td, " +
                    "test_parameter_values tpv WHERE td.test_param_id=tpv.test_param_id" +
                    " AND tpv.id=td.test_param_val_id" +
                    " AND td.test_param_id=32 AND td.test_id=?", new String[]{String.valueOf(id)});
            if (cursor_act.getCount() > 0) {
                cursor_act.moveToFirst();
                activityID = cursor_act.getString(cursor_act.getColumnIndex("parameter_value"));
            }

            // Reads the raw entered value of parameter 6. The field stays "" when it is absent.
            Cursor cursor_mem = db.rawQuery("SELECT td.test_param_value FROM test_data td WHERE" +
                    " td.test_param_id=6 AND td.test_id=?", new String[]{String.valueOf(id)});
            if (cursor_mem.getCount() > 0) {
                cursor_mem.moveToFirst();
                participants = cursor_mem.getString(cursor_mem.getColumnIndex("test_param_value"));
            }

            // Reads the first parameter_value found for parameter 55. The field stays "" when
            // there is none.
            Cursor cursor_status = db.rawQuery("SELECT parameter_value FROM test_data td, " +
                    "test_parameter_values tpv WHERE td.test_param_id=tpv.test_param_id" +
                    " AND td.test_param_id=55 AND td.test_id=?", new String[]{String.valueOf(id)});
            if (cursor_status.getCount() > 0) {
                cursor_status.moveToFirst();
                status = cursor_status.getString(cursor_status.getColumnIndex("parameter_value"));
            }

            // The DOTests slots are reused here. Compared with getTests, the activity goes where
            // test_type goes, present is always "0", participants take the total_students slot and
            // status takes the applicable_class slot.
            DOTests dOTests = new DOTests(id, test_id, owner_id, activityID, test_date, "0", participants, status, type_of_data_, ref_test_id, sync, active);
            testslist.add(dOTests);
        }
        cursor.close();
        return testslist;
    }

    public ArrayList<SOTests> getTestsForSync() {
        ArrayList<SOTests> soTestsList = new ArrayList<>();
        // Fetches at most 50 unsynced tests, starting at offset 0. Calls keep returning the same
        // rows until their sync flag changes. Inactive rows are included, so soft-deleted tests
        // with sync 0 are picked up here.
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE sync=0 LIMIT 0, 50", null);
        while (cursor.moveToNext()) {
            String tot_enrolled = "";
            String govt_officials = "";
            String syvitix_personnel = "";
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String test_id = cursor.getString(cursor.getColumnIndex("test_id"));
            String sch_prog_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String sch_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String prog_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));
            String test_date = cursor.getString(cursor.getColumnIndex("test_date"));
            String lat = cursor.getString(cursor.getColumnIndex("latitude"));
            String longi = cursor.getString(cursor.getColumnIndex("longitude"));
            String tot_stud = cursor.getString(cursor.getColumnIndex("total_students"));
            // These columns may be missing in older databases
            if (cursor.getColumnIndex("total_enrolled") != -1)
                tot_enrolled = cursor.getString(cursor.getColumnIndex("total_enrolled"));
            if (cursor.getColumnIndex("govt_officials") != -1)
                govt_officials = cursor.getString(cursor.getColumnIndex("govt_officials"));
            if (cursor.getColumnIndex("syvitix_personnel") != -1)
                syvitix_personnel = cursor.getString(cursor.getColumnIndex("syvitix_personnel"));
            String tot_new_enroll = cursor.getString(cursor.getColumnIndex("total_new_enrolled"));
            String tot_spl_stud = cursor.getString(cursor.getColumnIndex("total_special_students"));
            String app_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String section = cursor.getString(cursor.getColumnIndex("section"));
            String test_type = cursor.getString(cursor.getColumnIndex("test_type"));
            String present = cursor.getString(cursor.getColumnIndex("present"));
            String testing_verified = cursor.getString(cursor.getColumnIndex("testing_verified"));
            String type_of_data = cursor.getString(cursor.getColumnIndex("type_of_data"));
            String lang_beginner = cursor.getString(cursor.getColumnIndex("lang_beginner"));
            String lang_letter = cursor.getString(cursor.getColumnIndex("lang_letter"));
            String lang_word = cursor.getString(cursor.getColumnIndex("lang_word"));
            String lang_para = cursor.getString(cursor.getColumnIndex("lang_para"));
            String lang_story = cursor.getString(cursor.getColumnIndex("lang_story"));
            String math_beginner = cursor.getString(cursor.getColumnIndex("math_beginner"));
            String math_one = cursor.getString(cursor.getColumnIndex("math_one"));
            String math_ten = cursor.getString(cursor.getColumnIndex("math_ten"));
            String math_hundred = cursor.getString(cursor.getColumnIndex("math_hundred"));
            String operate_beginner = cursor.getString(cursor.getColumnIndex("operate_beginner"));
            String math_addition = cursor.getString(cursor.getColumnIndex("math_addition"));
            String math_subtraction = cursor.getString(cursor.getColumnIndex("math_subtraction"));
            String math_multiplication = cursor.getString(cursor.getColumnIndex("math_multiplication"));
            String math_division = cursor.getString(cursor.getColumnIndex("math_division"));
            String word_problem = cursor.getString(cursor.getColumnIndex("word_problem"));
            String math_fraction = cursor.getString(cursor.getColumnIndex("math_fraction"));
            String eng_beginner = cursor.getString(cursor.getColumnIndex("eng_beginner"));
            String eng_capital = cursor.getString(cursor.getColumnIndex("eng_capital"));
            String eng_small = cursor.getString(cursor.getColumnIndex("eng_small"));
            String eng_word = cursor.getString(cursor.getColumnIndex("eng_word"));
            String eng_sentence = cursor.getString(cursor.getColumnIndex("eng_sentence"));
            String lang_learning_levels = cursor.getString(cursor.getColumnIndex("lang_learning_levels"));
            String math_learning_levels = cursor.getString(cursor.getColumnIndex("math_learning_levels"));
            String isIsOTR = cursor.getString(cursor.getColumnIndex("is_category"));
            String ref_test_id = cursor.getString(cursor.getColumnIndex("ref_test_id"));
            String ref_test_server_id = cursor.getString(cursor.getColumnIndex("ref_test_server_id"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));

            ArrayList<DOTestData> testDataList = new ArrayList<>();
            if (isTableExists("test_data", true)) {
                // Only child rows that are still unsynced are attached, so a test can be sent with
                // an empty or partial data list.
                Cursor cursor1 = db.rawQuery("SELECT * FROM test_data WHERE test_id=? AND sync=0",
                        new String[]{String.valueOf(id)});
                while (cursor1.moveToNext()) {
                    String test_data_row_id = cursor1.getString(cursor1.getColumnIndex("id"));
                    String test_data_id = cursor1.getString(cursor1.getColumnIndex("test_data_id"));
                    String test_d_id = cursor1.getString(cursor1.getColumnIndex("test_id"));
                    String test_param_id = cursor1.getString(cursor1.getColumnIndex("test_param_id"));
                    String test_param_val_id = cursor1.getString(cursor1.getColumnIndex("test_param_val_id"));
                    String test_param_value = cursor1.getString(cursor1.getColumnIndex("test_param_value"));
                    String group_no = cursor1.getString(cursor1.getColumnIndex("group_no"));
                    int active_ = cursor1.getInt(cursor1.getColumnIndex("active"));
                    DOTestData testData = new DOTestData(test_data_row_id, test_data_id, test_d_id,
                            test_param_id, test_param_val_id, test_param_value, group_no, active_ + "");
                    testDataList.add(testData);
                }
                cursor1.close();
            }
            SOTests soTests = new SOTests(id, test_id, sch_prog_id, sch_id, prog_id, owner_id, test_date,
                    lat, longi, tot_stud, tot_enrolled, govt_officials, syvitix_personnel, tot_new_enroll, tot_spl_stud, app_class,
                    section, test_type, present, testing_verified, type_of_data, lang_beginner,
                    lang_letter, lang_word, lang_para, lang_story, math_beginner, math_one, math_ten,
                    math_hundred, operate_beginner, math_addition, math_subtraction, math_multiplication,
                    math_division, word_problem, math_fraction, eng_beginner, eng_capital, eng_small,
                    eng_word, eng_sentence, lang_learning_levels, math_learning_levels, isIsOTR, ref_test_id,
                    ref_test_server_id, local_created_at, local_modified_at, active, testDataList);

            soTestsList.add(soTests);
        }
        cursor.close();
        return soTestsList;
    }

    /**
     * Reports whether sqlite_master has any entry whose tbl_name equals the name. For indexes and
     * triggers, tbl_name is the table they belong to.
     */
    public boolean isTableExists(String tableName, boolean openDb) {
        // With openDb, the shared handle is opened if it is null or closed. A handle that is not
        // read-only is closed and replaced by getReadableDatabase().
        if (openDb) {
            if (db == null || !db.isOpen()) {
                db = getReadableDatabase();
            }
            if (!db.isReadOnly()) {
                db.close();
                db = getReadableDatabase();
            }
        }
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[]{String.valueOf(tableName)});
        // An empty result or a null cursor both give false.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    public long removeTest(String testId, int sync) {
        // When sync is 0, the row is matched by id, flagged inactive and left unsynced, and the
        // number of updated rows is returned. Any other value deletes the row.
        if (sync == 0) {
            ContentValues values = new ContentValues();
            values.put("active", 0);
            values.put("sync", 0);
            return db.update("tests", values, "id=?", new String[]{String.valueOf(testId)});
        } else {
            // This branch deletes by the test_id column, while the sync == 0 branch updates by id.
            // The same argument is matched against different columns depending on sync.
            String DELETE_QUERY = "DELETE FROM tests WHERE test_id=?";
            db.execSQL(DELETE_QUERY, new Object[]{String.valueOf(testId)});
        }
        // The hard-delete path always returns 438, whatever number of rows was deleted. Only the
        // update path returns a row count.
        return 438;
    }

    public long removeTestTypeOfData(String testId, int sync, String sch_prog_id, String program, String type_of_data,
                                     String isOTR, String ref_test_id, String app_classes) {
        List<String> argList = new ArrayList<>();
        // The order must follow the placeholders. First come the six fixed clauses, with testId
        // matched against test_type, and then one value per class for the optional IN list.
        // String.valueOf turns a null argument into the text "null", which then matches only that
        // literal.
        Collections.addAll(argList, String.valueOf(testId), String.valueOf(sch_prog_id), String.valueOf(program),
                String.valueOf(type_of_data), String.valueOf(isOTR), String.valueOf(ref_test_id));
        String classPlaceholders = null;
        // A null app_classes drops the class filter, so every class matching the other six clauses
        // is affected.
        if (app_classes != null) {
            String[] classValues = inListValues(app_classes);
            Collections.addAll(argList, classValues);
            classPlaceholders = inListPlaceholders(classValues.length);
        }
        String[] args = argList.toArray(new String[0]);
        // The sense of sync is the reverse of removeTest(String, int). Here 1 marks matching rows
        // inactive and unsynced, and anything else deletes them outright.
        if (sync == 1) {
            ContentValues values = new ContentValues();
            values.put("active", 0);
            values.put("sync", 0);
            String update = "test_type=? and school_program_id = ?"
                    + " and program_id = ? and type_of_data = ?"
                    + " and is_category = ? and ref_test_id = ?";
            if (app_classes != null)
                update = update + " and applicable_class IN(" + classPlaceholders + ")";
            // This returns the number of rows flagged. The delete branch instead returns the
            // constant 438.
            return db.update("tests", values, update, args);
        } else {
            String DELETE_QUERY = "DELETE FROM tests WHERE test_type=? and " +
                    "school_program_id = ? and program_id = ? and type_of_data = ? and is_category" +
                    " = ? and ref_test_id = ?";
            if (app_classes != null)
                DELETE_QUERY = DELETE_QUERY + " and applicable_class IN(" + classPlaceholders + ")";
            db.execSQL(DELETE_QUERY, args);
            return 438;
        }
    }

    /**
     * When sync is 1, the row is flagged inactive and unsynced. Any other value deletes it. Both
     * branches match on school program and id together.
     */
    public long removeTest(int sync, String sch_prog_id, String id) {
        String[] args = {String.valueOf(sch_prog_id), String.valueOf(id)};
        if (sync == 1) {
            ContentValues values = new ContentValues();
            values.put("active", 0);
            values.put("sync", 0);
            String update = "school_program_id = ? and id = ?";
            return db.update("tests", values, update, args);
        } else {
            String DELETE_QUERY = "DELETE FROM tests WHERE school_program_id = ?" +
                    " and id = ?";
            db.execSQL(DELETE_QUERY, args);
        }
        return 438;
    }

    /**
     * Only the first matching test is removed, and its own sync flag decides between flagging and
     * deleting. The result is 0 when nothing matches, and otherwise it is whatever removeTest
     * returns.
     */
    public long removeTestOTR(String sch_prog_id, String type_of_data) {
        Cursor cursor = db.rawQuery("SELECT id, sync FROM tests WHERE school_program_id" +
                "=? AND type_of_data = ?", new String[]{String.valueOf(sch_prog_id), String.valueOf(type_of_data)});
        long result = 0;
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            int sync = cursor.getInt(cursor.getColumnIndex("sync"));
            result = removeTest(sync, sch_prog_id, id);
        }
        return result;
    }
}
