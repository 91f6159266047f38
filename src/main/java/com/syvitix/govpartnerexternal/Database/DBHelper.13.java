package com.syvitix.govpartnerexternal.Database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every query runs on the db field, which must already be open before any method here is called.
 * rawQuery cannot bind a null argument, so every String passed into these queries must be
 * non-null. Each method builds a fresh list and returns it empty when nothing matches.
 */
public class DBHelper extends SQLiteOpenHelper {
    SQLiteDatabase db;

    public ArrayList<DONewVist> getVisitDataCommon(String schoolProgramId, String typeOfData, String applicableClass, String programId) {
        // visit_date is stored day first, with day at characters 1-2, month at 4-5 and year at
        // 7-10. The ORDER BY rebuilds it as year-month-day so that text order matches date order.
        // For example, "05/03/2021" sorts as "2021-03-05" and comes after "28/02/2021", which
        // sorts as "2021-02-28". Sorting on the raw column would put every 28th after every 5th.
        ArrayList<DONewVist> list = new ArrayList<>();
        // sort by visit_date desc
        Cursor cursor = db.rawQuery("SELECT * FROM visit WHERE school_program_id=? AND type_of_data=?" +
                " AND applicable_class = ? AND ref_visit_id = ? ORDER BY (substr(visit_date, 7, 4) || '-' || substr(visit_date, 4, 2) || '-' || substr(visit_date, 1, 2)) DESC",
                new String[]{schoolProgramId, typeOfData, applicableClass, programId});
        // ref_visit_id is matched against the programId argument, and applicable_class must match
        // exactly. No "All" shortcut applies here.
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String visitId = cursor.getString(cursor.getColumnIndex("visit_id"));
            String school_program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String school_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String visit_date = cursor.getString(cursor.getColumnIndex("visit_date"));
            String geo_location = cursor.getString(cursor.getColumnIndex("geo_location"));
            String applicable_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String attendance = cursor.getString(cursor.getColumnIndex("attendance"));
            String type_of_data = cursor.getString(cursor.getColumnIndex("type_of_data"));
            String saveAsDraft = cursor.getString(cursor.getColumnIndex("save_as_draft"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            DONewVist doNewVist = new DONewVist(id, visitId, school_program_id, school_id, program_id, visit_date,
                    geo_location, applicable_class, attendance, local_created_at, local_modified_at, active, sync, type_of_data,saveAsDraft);
            list.add(doNewVist);
        }
        cursor.close();
        return list;
    }

    public ArrayList<DONewVist> getVisitDataCommon_V2(String schoolProgramId, String typeOfData, String applicableClass, String programId) {
        // Same as getVisitDataCommon except that the typeOfData argument is matched against
        // is_category, not type_of_data. The type_of_data value read back is still the stored
        // column. Newest visit first, by the same rebuilt date.
        ArrayList<DONewVist> list = new ArrayList<>();
        // sort by visit_date desc
        Cursor cursor = db.rawQuery("SELECT * FROM visit WHERE school_program_id=? AND is_category=?" +
                " AND applicable_class = ? AND ref_visit_id = ? ORDER BY (substr(visit_date, 7, 4) || '-' || substr(visit_date, 4, 2) || '-' || substr(visit_date, 1, 2)) DESC",
                new String[]{schoolProgramId, typeOfData, applicableClass, programId});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String visitId = cursor.getString(cursor.getColumnIndex("visit_id"));
            String school_program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String school_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String visit_date = cursor.getString(cursor.getColumnIndex("visit_date"));
            String geo_location = cursor.getString(cursor.getColumnIndex("geo_location"));
            String applicable_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String attendance = cursor.getString(cursor.getColumnIndex("attendance"));
            String type_of_data = cursor.getString(cursor.getColumnIndex("type_of_data"));
            String saveAsDraft = cursor.getString(cursor.getColumnIndex("save_as_draft"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            DONewVist doNewVist = new DONewVist(id, visitId, school_program_id, school_id, program_id, visit_date,
                    geo_location, applicable_class, attendance, local_created_at, local_modified_at, active, sync, type_of_data,saveAsDraft);
            list.add(doNewVist);
        }
        cursor.close();
        return list;
    }

    /**
     * Looks up by row id. Besides the common visit columns, this also loads the stored image blob
     * and visit_url, which the list queries above do not read.
     */
    public ArrayList<DONewVist> getVisitDataSingle(String id) {
        ArrayList<DONewVist> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM visit WHERE id=?", new String[]{id});
        while (cursor.moveToNext()) {
            String idd = cursor.getString(cursor.getColumnIndex("id"));
            String visitId = cursor.getString(cursor.getColumnIndex("visit_id"));
            String school_program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String school_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String visit_date = cursor.getString(cursor.getColumnIndex("visit_date"));
            String geo_location = cursor.getString(cursor.getColumnIndex("geo_location"));
            String applicable_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String attendance = cursor.getString(cursor.getColumnIndex("attendance"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            byte[] image = cursor.getBlob(cursor.getColumnIndex("visit_image"));
            String visiturl = cursor.getString(cursor.getColumnIndex("visit_url"));
            String type_of_data = cursor.getString(cursor.getColumnIndex("type_of_data"));
            String saveAsDraft = cursor.getString(cursor.getColumnIndex("save_as_draft"));

            DONewVist doNewVist = new DONewVist(idd, visitId, school_program_id, school_id, program_id, visit_date,
                    geo_location, applicable_class, attendance, local_created_at, local_modified_at, active, sync, type_of_data,saveAsDraft);
            doNewVist.setVisitImage(image);
            doNewVist.setVisiturl(visiturl);
            list.add(doNewVist);
        }
        cursor.close();
        return list;
    }

    /**
     * Looks up by row id and reads only the header columns of tests. Totals, class and test type
     * are not loaded.
     */
    public ArrayList<DONewTest> getTestDataSingle(String id) {
        ArrayList<DONewTest> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE id=?", new String[]{id});
        while (cursor.moveToNext()) {
            String idd = cursor.getString(cursor.getColumnIndex("id"));
            String testId = cursor.getString(cursor.getColumnIndex("test_id"));
            String school_program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String school_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String test_date = cursor.getString(cursor.getColumnIndex("test_date"));

            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));


            DONewTest doNewTest = new DONewTest(idd, testId, school_program_id, school_id, program_id, test_date,
                    local_created_at, local_modified_at, active, sync);
            list.add(doNewTest);
        }
        cursor.close();
        return list;
    }

    /**
     * Rows are matched on visit_id as given, with no ordering. The sequence-number argument is
     * always passed as an empty string here.
     */
    public ArrayList<DOVisitData> getVisitAnswers(String visitId) {
        ArrayList<DOVisitData> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM visit_data WHERE visit_id = ?", new String[]{visitId});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String visitDataId = cursor.getString(cursor.getColumnIndex("visit_data_id"));
            String visit_id = cursor.getString(cursor.getColumnIndex("visit_id"));
            String visitParamId = cursor.getString(cursor.getColumnIndex("visit_param_id"));
            String visitParamValId = cursor.getString(cursor.getColumnIndex("visit_param_val_id"));
            String visitParamValue = cursor.getString(cursor.getColumnIndex("visit_param_value"));
            String groupNo = cursor.getString(cursor.getColumnIndex("group_no"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            DOVisitData doVisitData = new DOVisitData(id, visitDataId, visit_id, visitParamId, visitParamValId, visitParamValue,
                    groupNo, "", active, sync);
            list.add(doVisitData);
        }
        cursor.close();
        return list;
    }

    public ArrayList<DOVisit_level1> getVisitAnswers_level1(String schoolProgramId, String typeOfData) {
        ArrayList<DOVisit_level1> list = new ArrayList<>();
        // sort by visit_date desc
        Cursor cursor = db.rawQuery("SELECT * FROM visit WHERE school_program_id= ?" +
                " AND type_of_data=? ORDER BY (substr(visit_date, 7, 4) || '-' || substr(visit_date, 4, 2) || '-' || substr(visit_date, 1, 2)) DESC",
                new String[]{schoolProgramId, typeOfData});
        while (cursor.moveToNext()) {
            ArrayList<DOVisitData> doVisitData_list = new ArrayList<>();
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String visitId = cursor.getString(cursor.getColumnIndex("visit_id"));
            String visitDate = cursor.getString(cursor.getColumnIndex("visit_date"));
            String visitsync = cursor.getString(cursor.getColumnIndex("sync"));

            // visit_data.visit_id is matched against the visit's row id, not its visit_id column.
            // Any visit_data rows keyed by visit_id instead are not picked up here.
            Cursor cursor1 = db.rawQuery("SELECT * FROM visit_data WHERE visit_id = ?", new String[]{id});
            while (cursor1.moveToNext()) {
                String visitDataId = cursor1.getString(cursor1.getColumnIndex("visit_data_id"));
                String visitParamId = cursor1.getString(cursor1.getColumnIndex("visit_param_id"));
                String visitParamValId = cursor1.getString(cursor1.getColumnIndex("visit_param_val_id"));
                String visitParamValue = cursor1.getString(cursor1.getColumnIndex("visit_param_value"));
                String groupNo = cursor1.getString(cursor1.getColumnIndex("group_no"));
                String active = cursor1.getString(cursor1.getColumnIndex("active"));
                String sync = cursor1.getString(cursor1.getColumnIndex("sync"));
                String seqno = "";
                String visitParamVal = "";

                // Only a non-empty value id triggers the lookup. Without a matching
                // visit_parameter_values row, both seqno and visitParamVal stay empty strings.
                if (!visitParamValId.equals("")) {
                    Cursor cursor2 = db.rawQuery("SELECT * FROM visit_parameter_values WHERE id = ?", new String[]{visitParamValId});
                    if (cursor2.moveToFirst()) {
                        // getColumnIndex returns -1 when the table has no
                        // parameter_value_answer_id column. The check keeps seqno empty in that
                        // case instead of reading index -1.
                        int index = cursor2.getColumnIndex("parameter_value_answer_id");
                        if (index != -1) {
                            seqno = cursor2.getString(cursor2.getColumnIndex("parameter_value_answer_id"));
                        }
                        visitParamVal = cursor2.getString(cursor2.getColumnIndex("parameter_value"));
                    }
                    cursor2.close();
                }

                // Unlike getVisitAnswers, the value-id argument here holds the looked-up
                // parameter_value text. The first argument is the parent visit's row id, and seqno
                // carries parameter_value_answer_id.
                DOVisitData doVisitData = new DOVisitData(id, visitDataId, visitId, visitParamId, visitParamVal, visitParamValue,
                        groupNo, seqno, active, sync);
                doVisitData_list.add(doVisitData);
            }
            cursor1.close();

            DOVisit_level1 doVisit_level1 = new DOVisit_level1(id, visitId, visitDate, doVisitData_list, visitsync);
            list.add(doVisit_level1);
        }
        cursor.close();
        return list;
    }

    public ArrayList<HashMap> getVisitAnswers_ECElevel1(String schoolProgramId, String typeOfData, String month) {
        ArrayList<HashMap> list = new ArrayList<>();
        // One row per visit_param_id. The answer-id = 1 test sits in the LEFT JOIN condition, so
        // rows with other answers are kept. Their vpv columns are NULL, and COUNT skips them. So
        // response_count counts only answer 1, while total_visits counts every joined visit_data
        // row for that parameter. total_visits is not a count of distinct visits. SUM turns
        // visit_param_value text into numbers.
        String QUERY = "SELECT count(v.id) total_visits, vd.visit_param_id, vd.visit_param_val_id, COUNT(vpv.parameter_value_answer_id) AS response_count, SUM(vd.visit_param_value) AS total_tested FROM visit v INNER JOIN visit_data vd ON v.id=vd.visit_id " +
                " LEFT JOIN visit_parameter_values vpv ON vd.visit_param_val_id=vpv.id AND vpv.parameter_value_answer_id=1 WHERE school_program_id=? AND v.type_of_data=? AND  substr(visit_date, 4, 2) = ? GROUP BY vd.visit_param_id";

        // month is compared with characters 4-5 of visit_date, so it must be two digits, e.g.
        // "03", not "3". The year is not checked, so the same month from different years is added
        // together.
        Cursor cursor = db.rawQuery(QUERY, new String[]{schoolProgramId, typeOfData, month});
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("total_visits", cursor.getString(cursor.getColumnIndex("total_visits")));
            map.put("visit_param_id", cursor.getString(cursor.getColumnIndex("visit_param_id")));
            map.put("visit_param_val_id", cursor.getString(cursor.getColumnIndex("visit_param_val_id")));
            map.put("response_count", cursor.getString(cursor.getColumnIndex("response_count")));
            map.put("total_tested", cursor.getString(cursor.getColumnIndex("total_tested")));
            list.add(map);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the newest visit_date for the program and data type, using the same day-first
     * reordering as above. Returns an empty string when there is no visit.
     */
    public String getLastVisitDate(String schoolProgramId, String typeOfData) {
        String date = "";
        // sort by visit_date desc
        Cursor cursor = db.rawQuery("SELECT visit_date FROM visit WHERE school_program_id= ?" +
                " AND type_of_data=? ORDER BY (substr(visit_date, 7, 4) || '-' || substr(visit_date, 4, 2) || '-' || substr(visit_date, 1, 2)) DESC LIMIT 1",
                new String[]{schoolProgramId, typeOfData});
        if (cursor.moveToFirst()) {
            date = cursor.getString(0);
        }
        cursor.close();
        return date;
    }

    public ArrayList<DoTest_level1> getTestAnswers_level1(String schoolProgramId, String applicable_class, String type_of_testing, String programId, String isCategory) {
        ArrayList<DoTest_level1> list = new ArrayList<>();

        Cursor cursor;
        // "All" drops the applicable_class filter, and any other value must match exactly.
        // applicable_class must not be null. Only tests with active = 1 and the given is_category
        // are returned, ordered by test_type.
        if (applicable_class.equals("All"))
            cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id= ?" +
                    " AND type_of_data=? AND active = 1 AND is_category = ? ORDER BY test_type ASC",
                    new String[]{schoolProgramId, type_of_testing, isCategory});
        else
            cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id= ?" +
                    " AND type_of_data=? AND applicable_class=? AND active = 1 AND is_category = ? ORDER BY test_type ASC",
                    new String[]{schoolProgramId, type_of_testing, applicable_class, isCategory});

        while (cursor.moveToNext()) {
            ArrayList<DOTestData> doTestdata_list = new ArrayList<>();

            String id = cursor.getString(cursor.getColumnIndex("id"));
            String testId = cursor.getString(cursor.getColumnIndex("test_id"));
            String testDate = cursor.getString(cursor.getColumnIndex("test_date"));
            String testType = cursor.getString(cursor.getColumnIndex("test_type"));
            String totalEnrolled = cursor.getString(cursor.getColumnIndex("total_enrolled"));
            String totalStudents = cursor.getString(cursor.getColumnIndex("total_students"));
            String applicableClass = cursor.getString(cursor.getColumnIndex("applicable_class"));
            // Adding param name to test_data
            Cursor cursor1 = db.rawQuery("SELECT td.test_param_id, td.test_param_value, tp.parent_id, tp.parameter_name FROM test_data td, test_parameter tp, test_parameter_mappings tpm WHERE td.test_param_id=tp.id AND tpm.test_param_id=tp.id AND tpm.program_id=? AND test_id = ? ORDER BY CAST(tpm.display_order AS INTEGER)",
                    new String[]{programId, id});
            while (cursor1.moveToNext()) {

                String parameterName = cursor1.getString(cursor1.getColumnIndex("parameter_name"));
                String testparamId = cursor1.getString(cursor1.getColumnIndex("test_param_id"));
                String testparamvalue = cursor1.getString(cursor1.getColumnIndex("test_param_value"));
                String parent_id = cursor1.getString(cursor1.getColumnIndex("parent_id"));
                DOTestData doTestData = new DOTestData(parameterName, testparamId, testparamvalue, parent_id);
                doTestdata_list.add(doTestData);
            }
            cursor1.close();
            DoTest_level1 doVisit_level1 = new DoTest_level1(id, testId, testDate, testType, totalEnrolled, totalStudents, applicableClass, doTestdata_list);
            list.add(doVisit_level1);
        }
        cursor.close();
        return list;
    }

    public JSONArray getTestOneTimeReport(String schoolProgramId, String typeOfData) {
        // Pivots test totals into one row per is_category, with one column per phone type. Each
        // column sums the values of its four test_param_id codes. A column is NULL when none of
        // its codes occur in that category. Category 5 is left out, and category 4 is labelled
        // 'Overall'. Only active tests for the given program and type count.
        String testReport = "SELECT b.is_category, CASE WHEN b.is_category = 4 THEN 'Overall'" +
                " ELSE b.parameter_name END AS parameter_name, b.smart_phone AS smart_phone," +
                "b.regular_phone AS regular_phone, b.no_phone AS no_phone FROM" +
                " (SELECT a.is_category, a.parameter_name, SUM(CASE WHEN test_param_id IN (310 , 311, 312, 313) THEN b END) 'smart_phone', SUM(CASE WHEN test_param_id IN (314 , 315, 316, 317) THEN b END) 'regular_phone', SUM(CASE WHEN test_param_id IN (318 , 319, 320, 321) THEN b END) 'no_phone' FROM" +
                " (SELECT tp.parameter_name, tp.is_category,td.test_param_id,SUM(td.test_param_value) AS b FROM test_data td " +
                "JOIN tests t ON t.id = td.test_id AND t.school_program_id = ? AND t.type_of_data = ?" +
                " AND t.active = 1" +
                " JOIN test_parameter tp ON tp.id = td.test_param_id AND tp.is_category NOT IN (5) GROUP BY 1 , 2 , 3 ORDER BY tp.is_category) AS a GROUP BY 1) AS b ";
        Cursor cursor = db.rawQuery(testReport, new String[]{schoolProgramId, typeOfData});

        JSONArray jsonArray = new JSONArray();
        // The header row is added only when the query returns rows, so an empty result gives an
        // empty array, not a lone header. getCount does not move the cursor, so the moveToNext
        // loop below still starts at the first row.
        if (cursor.getCount() > 0) {
            // header row
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("parameter_name", "");
                jsonObject.put("smart_phone", "Smartphone");
                jsonObject.put("regular_phone", "Regular phone");
                jsonObject.put("no_phone", "No phone");
                jsonArray.put(jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
            while (cursor.moveToNext()) {
                JSONObject innerData = new JSONObject();
                try {
                    // Values come from getString, so a NULL sum gives null. JSONObject.put with a
                    // null value removes the key, and that phone column is then absent from the
                    // row instead of empty.
                    innerData.put("parameter_name", cursor.getString(cursor.getColumnIndex("parameter_name")));
                    innerData.put("smart_phone", cursor.getString(cursor.getColumnIndex("smart_phone")));
                    innerData.put("regular_phone", cursor.getString(cursor.getColumnIndex("regular_phone")));
                    innerData.put("no_phone", cursor.getString(cursor.getColumnIndex("no_phone")));
                    jsonArray.put(innerData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        return jsonArray;
    }

    public JSONArray getMathTestData(String schoolProgramId, String typeOfData, String isCategory, String programId) {
        JSONArray testDataArr = new JSONArray();
        // There is no GROUP BY, so the sums cover all matching test_data rows and the cursor
        // yields a single row. test_type is taken from one of those rows. With no matching rows,
        // every sum and test_type are NULL. The aliases "0-9" and "10-99" must be quoted because
        // they begin with a digit and contain a hyphen.
        String mathTestData = "SELECT test_type,sum(case when test_param_id in (97,98,99) then test_param_value else 0 end) as \"math\"" +
                "\n" +
                ",sum(case when test_param_id =97 then test_param_value else 0 end) as beginner" +
                "\n" +
                ",sum(case when test_param_id =98 then test_param_value else 0 end) as \"0-9\"" +
                "\n" +
                ",sum(case when test_param_id =99 then test_param_value else 0 end) as \"10-99\"" +
                "\n" +
                "FROM test_data " +
                "\n" +
                "join tests on tests.id = test_data.test_id" +
                "\n" +
                "where school_program_id= ? AND type_of_data= ?" +
                "\n" +
                "ORDER BY test_type ASC";


            Cursor cursor = db.rawQuery(mathTestData, new String[]{schoolProgramId, typeOfData});
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();

                try {
                    // Each column reaches the caller under a different key: test_type as
                    // type_of_testing, beginner as Beginner, "0-9" as one and "10-99" as ten.
                    // Callers read these key names.
                    jsonObject.put("type_of_testing", cursor.getString(cursor.getColumnIndex("test_type")));
                    jsonObject.put("math", cursor.getString(cursor.getColumnIndex("math")));
                    jsonObject.put("Beginner", cursor.getString(cursor.getColumnIndex("beginner")));
                    jsonObject.put("one", cursor.getString(cursor.getColumnIndex("0-9")));
                    jsonObject.put("ten", cursor.getString(cursor.getColumnIndex("10-99")));
                    testDataArr.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            cursor.close();
        return testDataArr;
    }

    public ArrayList<DoTest_level1> getTestAnswersECE_level1(String schoolProgramId, String applicable_class, String type_of_testing, String test_type, String programId) {
        ArrayList<DoTest_level1> list = new ArrayList<>();
        Cursor cursor;
        // Unlike getTestAnswers_level1, this does not filter on active or is_category. It also
        // restricts to a single test_type, so the ORDER BY has no effect on order.
        if (applicable_class.equals("All"))
            cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id= ?" +
                    " AND type_of_data=? AND test_type=? ORDER BY test_type ASC",
                    new String[]{schoolProgramId, type_of_testing, test_type});
        else
            cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id= ?" +
                    " AND type_of_data=? AND test_type=? AND applicable_class=? ORDER BY test_type ASC",
                    new String[]{schoolProgramId, type_of_testing, test_type, applicable_class});
        while (cursor.moveToNext()) {
            ArrayList<DOTestData> doTestdata_list = new ArrayList<>();

            String id = cursor.getString(cursor.getColumnIndex("id"));
            String testId = cursor.getString(cursor.getColumnIndex("test_id"));
            String testDate = cursor.getString(cursor.getColumnIndex("test_date"));
            String testType = cursor.getString(cursor.getColumnIndex("test_type"));
            String totalEnrolled = cursor.getString(cursor.getColumnIndex("total_enrolled"));
            String totalStudents = cursor.getString(cursor.getColumnIndex("total_students"));
            String applicableClass = cursor.getString(cursor.getColumnIndex("applicable_class"));
            // Adding param name to test_data
            Cursor cursor1 = db.rawQuery("SELECT td.test_param_id, td.test_param_value, tp.parent_id, tp.parameter_name FROM test_data td, test_parameter tp, test_parameter_mappings tpm WHERE td.test_param_id=tp.id AND tpm.test_param_id=tp.id AND tpm.program_id=? AND test_id = ? ORDER BY CAST(tpm.display_order AS INTEGER)",
                    new String[]{programId, id});
            while (cursor1.moveToNext()) {

                String parameterName = cursor1.getString(cursor1.getColumnIndex("parameter_name"));
                String testparamId = cursor1.getString(cursor1.getColumnIndex("test_param_id"));
                String testparamvalue = cursor1.getString(cursor1.getColumnIndex("test_param_value"));
                String parent_id = cursor1.getString(cursor1.getColumnIndex("parent_id"));
                DOTestData doTestData = new DOTestData(parameterName, testparamId, testparamvalue, parent_id);
                doTestdata_list.add(doTestData);
            }
            cursor1.close();
            DoTest_level1 doVisit_level1 = new DoTest_level1(id, testId, testDate, testType, totalEnrolled, totalStudents, applicableClass, doTestdata_list);
            list.add(doVisit_level1);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the raw test_data rows for one test row id, unordered and without parameter names.
     * Use the level1 methods for names and display order.
     */
    public ArrayList<DOTestData> getTestAnswers(String testId) {
        ArrayList<DOTestData> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM test_data WHERE test_id = ?", new String[]{testId});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String testDataId = cursor.getString(cursor.getColumnIndex("test_data_id"));
            String test_id = cursor.getString(cursor.getColumnIndex("test_id"));
            String testParamId = cursor.getString(cursor.getColumnIndex("test_param_id"));
            String testParamValId = cursor.getString(cursor.getColumnIndex("test_param_val_id"));
            String testParamValue = cursor.getString(cursor.getColumnIndex("test_param_value"));
            String groupNo = cursor.getString(cursor.getColumnIndex("group_no"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            DOTestData doTestData = new DOTestData(id, testDataId, test_id, testParamId, testParamValId, testParamValue,
                    groupNo, active, sync);
            list.add(doTestData);
        }
        cursor.close();
        return list;
    }

}
