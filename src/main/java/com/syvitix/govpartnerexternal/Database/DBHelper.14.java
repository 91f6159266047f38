package com.syvitix.govpartnerexternal.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.syvitix.govpartnerexternal.Model.CheckVerifyModal;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.Model.ParameterModal;
import com.syvitix.govpartnerexternal.Model.VerificationTest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {
    SQLiteDatabase db;

	/**
	 * Returns saved answers for one visit and parameter, keyed by visit_id. The eighth field is
	 * always set to "".
	 */
	public HashMap<String, DOVisitData> getVisitAnswersForLegends(String visitId , String visitParamId) {
        String selectQuery = "SELECT * FROM visit_data WHERE visit_id = ? AND visit_param_id = ?";
        HashMap<String, DOVisitData> hashmap = new HashMap<String, DOVisitData>();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(visitId), String.valueOf(visitParamId)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String visit_data_id = cursor.getString(cursor.getColumnIndex("visit_data_id"));
            String visit_id = cursor.getString(cursor.getColumnIndex("visit_id"));
            String visit_param_id = cursor.getString(cursor.getColumnIndex("visit_param_id"));
            String visit_param_val_id = cursor.getString(cursor.getColumnIndex("visit_param_val_id"));
            String visit_param_value = cursor.getString(cursor.getColumnIndex("visit_param_value"));
            String group_no = cursor.getString(cursor.getColumnIndex("group_no"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));


            DOVisitData doVisitData = new DOVisitData(id,visit_data_id, visit_id, visit_param_id, visit_param_val_id, visit_param_value,
                    group_no, "", active, sync);
            // Every row matches the same visit_id, so each put replaces the last and the map ends
            // with at most one entry, the last row the cursor returns.
            hashmap.put(visit_id, doVisitData);
        }
        cursor.close();
        return hashmap;
    }

    /**
     * Builds one report row per school in the program, sorted by school name, filling tested
     * count, learning scores, attendance, visit count and last visit.
     */
    public ArrayList<QuickReport> getQuickReportData(String programId, String subject, String languagSub,
                                                     String mathsSub) {
        ArrayList<QuickReport> quickReportDataArray = new ArrayList<>();
        String sql = "SELECT * "
                + " FROM schools "
                + " WHERE "
                + " program_id = ?"
                + " ORDER BY school_name ASC";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(programId)});

        while (cursor.moveToNext()) {
            QuickReport reportData = new QuickReport();
            reportData.setSchoolName(cursor.getString(cursor.getColumnIndex("school_name")));
            reportData.setSchoolCode(cursor.getString(cursor.getColumnIndex("dice_code")));

            String schoolId;
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));

            String res = null;
            // The improvement view counts tested students under "1"; other subjects are passed
            // through unchanged.
            if (subject.equals("%Improve"))
                res = getTotalTested(schoolId, "1");
            else
                res = getTotalTested(schoolId, subject);

            reportData.setTotalTested(res);
            reportData.setLanguageLearninig(getLanguageLearningReportData(schoolId, subject, languagSub));
            reportData.setMathLearning(getMathsLearningReportData(schoolId, subject, mathsSub));

            String stdThreeCountJson = cursor.getString(cursor.getColumnIndex("std_three"));
            int totBaseStds = 0;
            try {
                JSONObject jo = new JSONObject(stdThreeCountJson);
                String key;
                // the total is kept only if every entry parses
                int sum = 0;
                for (Iterator<String> iterator = jo.keys(); iterator.hasNext(); ) {
                    key = iterator.next();
                    sum += Integer.parseInt(jo.getString(key));
                }
                totBaseStds = sum;
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + stdThreeCountJson + "\"");
            }

            String schoolProgramId = cursor.getString(cursor.getColumnIndex("school_program_id"));
            int totalAttendance = getVisitCountAndTotalAttendance(schoolProgramId);
            //attendance formula (total_attendance/total_base_students)*100
            String avgAttendance = "";
            // Guards the division; a zero total on either side reports "0".
            if (totalAttendance == 0 || totBaseStds == 0) {
                avgAttendance = "0";
            } else {
                // Attendance as a truncated whole percent. For example, 45 attended over 60 base
                // students is 0.75 * 100 = "75", and 2 over 3 gives "66".
                avgAttendance = "" + (int) ((float) ((float) totalAttendance / (float) totBaseStds) * 100);
            }

            reportData.setSchoolId(schoolId);
            reportData.setSchoolProgramId(schoolProgramId);
            reportData.setProgramId(programId);
            reportData.setAverageAttendance(avgAttendance);
            reportData.setTotalVisit("" + getVisitCount(schoolProgramId));
            reportData.setLastVisitDate("" + getLastVisit(schoolProgramId));

            quickReportDataArray.add(reportData);
        }
        cursor.close();
        return quickReportDataArray;
    }

    public String getLastVisit(String schoolProgramId) {
        String sql;
        String lastVisitDate = "";

        // Any query or date-parse failure leaves the result as an empty string.
        try {
            sql = "SELECT visit_date FROM visit "
                    + "WHERE school_program_id=? AND active=1 Order by id desc";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolProgramId)});

            if (cursor.moveToFirst()) {
                String visitDateDB = cursor.getString(0);
                // Stored dates are read as dd-MM-yyyy and shown as dd/MM without the year.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM");

                lastVisitDate = newFormat.format(sdf.parse(visitDateDB));
            }

        } catch (Exception e) {

        }
        return lastVisitDate;
    }

    /**
     * Sums total_students per school group and reads only the first group; with no active tests it
     * returns 0.
     */
    public int getTotalTested_V2( String schoolProgramId, String subjectVal) {
        String sql = "SELECT SUM(total_students) "
                + "" + " FROM tests "
                + " WHERE school_program_id = ? AND test_type = ? AND active = 1"
                + " GROUP BY school_id ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolProgramId), String.valueOf(subjectVal)});
        int totalTested = 0;

        if (cursor.moveToFirst()) {
            totalTested = cursor.getInt(0);
        }
        cursor.close();
        return totalTested;
    }

    /**
     * BL maps to test type 1 and ML to 2; every other subject maps to 3. Returns "0" when no
     * active test exists; otherwise it returns the total_students from the last row read.
     */
    public String getTotalTested(String schoolId, String subject) {
        String subjectVal = "";
        if (subject.equals("BL"))
            subjectVal = "1";
        else if (subject.equals("ML"))
            subjectVal = "2";
        else
            subjectVal = "3";

        String sql = "SELECT total_students "
                + "" + " FROM tests "
                + " WHERE school_id = ? AND test_type = ? AND active = 1"
                + " GROUP BY school_id ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolId), subjectVal});
        String totalTested = "0";
        if (cursor.getCount() > 0) {
            totalTested = "";
            while (cursor.moveToNext()) {
                totalTested = cursor.getString(cursor.getColumnIndex("total_students"));
            }
        }
        return totalTested;
    }

    /**
     * BL, ML and EL select test types 1 to 3; any other subject selects the improvement score
     * across all test types.
     */
    public String getLanguageLearningReportData(String schoolId, String subject, String languagSub) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        String subjectVal = "";
        String borderLineScore = "";

        if (subject.equals("BL"))
            subjectVal = "1";
        else if (subject.equals("ML"))
            subjectVal = "2";
        else if (subject.equals("EL"))
            subjectVal = "3";
        else
            subjectVal = "Improved";

        String sql = "SELECT total_students,lang_beginner,lang_para,lang_story,lang_letter,lang_word "
                + "" + " FROM tests "
                + " WHERE school_id = ?"
                + " AND active = 1 "
        ;
        if (!subjectVal.equals("Improved"))
            sql += " AND test_type = " + subjectVal + "  GROUP BY school_id ";
        else
            sql += " GROUP BY test_type ORDER BY test_type asc";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolId)});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String lang_beginner = cursor.getString(cursor.getColumnIndex("lang_beginner"));
                String lang_letter = cursor.getString(cursor.getColumnIndex("lang_letter"));
                String lang_story = cursor.getString(cursor.getColumnIndex("lang_story"));
                String lang_para = cursor.getString(cursor.getColumnIndex("lang_para"));
                String lang_word = cursor.getString(cursor.getColumnIndex("lang_word"));
                String total_students = cursor.getString(cursor.getColumnIndex("total_students"));

                if (lang_beginner == null || lang_beginner.equals(""))
                    lang_beginner = "0";

                if (lang_letter == null || lang_letter.equals(""))
                    lang_letter = "0";

                if (lang_para == null || lang_para.equals(""))
                    lang_para = "0";

                if (lang_story == null || lang_story.equals(""))
                    lang_story = "0";

                if (lang_word == null || lang_word.equals(""))
                    lang_word = "0";

                int benchMarkValue = 0;
                // languagSub is matched by substring, so one string can select several bands. For
                // example, "%Para%Story" adds lang_para and lang_story.
                if (languagSub.contains("%Beg"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(lang_beginner);
                if (languagSub.contains("%Letter"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(lang_letter);
                if (languagSub.contains("%Para"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(lang_para);
                if (languagSub.contains("%Word"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(lang_word);
                if (languagSub.contains("%Story"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(lang_story);

                // Integer percentage that truncates: 12 of 30 students gives 1200 / 30 = 40.
                // total_students must be a nonzero integer string here; zero throws
                // ArithmeticException and null or empty throws NumberFormatException, and neither
                // is caught.
                int percentage = benchMarkValue * 100;
                arrayList.add(percentage / Integer.parseInt(total_students));
                borderLineScore = "" + percentage / Integer.parseInt(total_students);
            }
            if (subjectVal.equals("Improved")) {
                if (arrayList.size() > 1)
                    borderLineScore = "" + (arrayList.get(arrayList.size() - 1) - arrayList.get(0));
                else
                    borderLineScore = "0";
            }
        } else
            borderLineScore = "0";
        return borderLineScore;
    }

    public String getMathsLearningReportData(String schoolId, String subject, String mathsSub) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        String subjectVal = "";
        String borderLineScore = "";

        if (subject.equals("BL"))
            subjectVal = "1";
        else if (subject.equals("ML"))
            subjectVal = "2";
        else if (subject.equals("EL"))
            subjectVal = "3";
        else
            subjectVal = "Improved";

        String sql = "SELECT total_students,math_beginner,math_one,math_ten,math_hundred,math_addition,math_subtraction,math_multiplication,math_division "
                + "" + " FROM tests "
                + " WHERE school_id = ?"
                + " AND active = 1 "
        ;
        if (!subjectVal.equals("Improved"))
            sql += " AND test_type = " + subjectVal + "  GROUP BY school_id ";
        else
            sql += " GROUP BY test_type ORDER BY test_type asc";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolId)});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                String math_beginner = cursor.getString(cursor.getColumnIndex("math_beginner"));
                String math_one = cursor.getString(cursor.getColumnIndex("math_one"));
                String math_ten = cursor.getString(cursor.getColumnIndex("math_ten"));
                String math_hundred = cursor.getString(cursor.getColumnIndex("math_hundred"));
                String math_addition = cursor.getString(cursor.getColumnIndex("math_addition"));
                String math_subtraction = cursor.getString(cursor.getColumnIndex("math_subtraction"));
                String math_division = cursor.getString(cursor.getColumnIndex("math_division"));
                String total_students = cursor.getString(cursor.getColumnIndex("total_students"));

                if (math_beginner == null || math_beginner.equals(""))
                    math_beginner = "0";

                if (math_one == null || math_one.equals(""))
                    math_one = "0";

                if (math_subtraction == null || math_subtraction.equals(""))
                    math_subtraction = "0";

                if (math_ten == null || math_ten.equals(""))
                    math_ten = "0";

                if (math_hundred == null || math_hundred.equals(""))
                    math_hundred = "0";

                if (math_addition == null || math_addition.equals(""))
                    math_addition = "0";

                if (math_division == null || math_division.equals(""))
                    math_division = "0";

                int benchMarkValue = 0;
                // Each tag is tested with contains, so mathsSub may carry any mix of tags and each
                // matching column is added once.
                if (mathsSub.contains("%Beg"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(math_beginner);
                if (mathsSub.contains("%1-9"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(math_one);
                if (mathsSub.contains("%10-99"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(math_ten);
                if (mathsSub.contains("%100-999"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(math_hundred);
                if (mathsSub.contains("%Add"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(math_addition);
                if (mathsSub.contains("%Sub"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(math_subtraction);
                if (mathsSub.contains("%Div"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(math_division);

                // A zero benchmark skips parsing total_students, so a zero or empty total does not
                // throw in that case, unlike the language report.
                if (benchMarkValue == 0) {
                    arrayList.add(0);
                    borderLineScore = "0";
                } else {
                    int percentage = benchMarkValue * 100;
                    arrayList.add(percentage / Integer.parseInt(total_students));
                    borderLineScore = "" + percentage / Integer.parseInt(total_students);
                }

            }
            if (subjectVal.equals("Improved")) {
                if (arrayList.size() > 1)
                    borderLineScore = "" + (arrayList.get(arrayList.size() - 1) - arrayList.get(0));
                else
                    borderLineScore = "0";
            }
        } else
            borderLineScore = "0";
        return borderLineScore;
    }



    /**
     * Counts active visits; any query error returns 0.
     */
    public int getVisitCount(String schoolProgramId) {
        String sql;
        int visitCount = 0;

        try {
            sql = "SELECT COUNT(visit_id) FROM visit "
                    + "WHERE school_program_id=? AND active=1 ";

            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolProgramId)});

            if (cursor.moveToFirst()) {
                visitCount = cursor.getInt(0);
            }

        } catch (Exception e) {

        }
        return visitCount;
    }

    /**
     * Counts active visits for one school program with the given data type and program.
     */
    public int getVisitCountBySPID(String schoolProgramId, String dataTyoe, String programId) {
        String sql = "SELECT COUNT(id) FROM visit WHERE school_program_id=? AND type_of_data = ? AND active = 1 AND program_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolProgramId), String.valueOf(dataTyoe),
                String.valueOf(programId)});

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * One report row per active school that has answered visits, giving the percent of visits that
     * chose each radio option.
     */
    public ArrayList<DOMyVisitReport> getMyVisitReportData(String programId, String visitParamId) {
        // The helper is closed and reopened before the report queries run.
        if(db != null){
            this.close();
            this.open();
        }
        ArrayList<DOMyVisitReport> myVisitReportData = new ArrayList<>();
        HashMap<Integer, String> optionHashMap = new HashMap<>();
        // Ids of the radio options for this parameter in the program. Each becomes a counter key
        // starting at "0".
        String query = "SELECT vpv.id "
                + " FROM "
                + " visit_parameter_values vpv, visit_parameter vp, visit_parameter_mappings vpm "
                + "WHERE vpv.visit_param_id = vp.id AND vpm.visit_param_id = vp.id "
                + "AND value_type = 'radio' AND program_id = ? AND vpm.visit_param_id = ? ";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(programId), String.valueOf(visitParamId)});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                try {
                    optionHashMap.put(Integer.parseInt(cursor.getString(0)), "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String sql = "SELECT * FROM schools WHERE program_id = ? AND active = 1";

        Cursor cursor2 = db.rawQuery(sql, new String[]{String.valueOf(programId)});

        if (cursor2.getCount() > 0) {
            while (cursor2.moveToNext()) {
                // Counters are reset for each school so one school's tallies never carry into the
                // next.
                for (int key : optionHashMap.keySet()) {
                    try {
                        optionHashMap.put(key, "0");
                    } catch (Exception exception) {

                    }
                }
                DOMyVisitReport myObj = new DOMyVisitReport();
                myObj.setSchoolName(cursor2.getString(cursor2.getColumnIndex("school_name")));
                myObj.setSchoolCode(cursor2.getString(cursor2.getColumnIndex("dice_code")));

                sql = "SELECT visit_param_val_id "
                        + " FROM visit v, visit_data vd "
                        + " WHERE  v.id = vd.visit_id "
                        + " and school_id = ? "
                        + "and program_id = ? "
                        + "and visit_param_id = ? "
                        + " and v.active = 1 "
                        + " group by vd.visit_id,visit_param_id";

                Cursor visitCursor = db.rawQuery(sql, new String[]{
                        String.valueOf(cursor2.getString(cursor2.getColumnIndex("school_id"))),
                        String.valueOf(programId), String.valueOf(visitParamId)});
                // Schools with no answered visits are not added to the result.
                if (visitCursor.getCount() > 0) {
                    while (visitCursor.moveToNext()) {
                        int visit_param_val_id = visitCursor.getInt(visitCursor.getColumnIndex("visit_param_val_id"));
                        try {
                            // Answers whose value id is not one of the radio options are not
                            // counted.
                            if (optionHashMap.containsKey(visit_param_val_id)) {
                                String dbValue = optionHashMap.get(visit_param_val_id).toString();
                                int temp = Integer.parseInt(dbValue);
                                ++temp;
                                optionHashMap.put(visit_param_val_id, "" + temp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // options sorted by id map to option one..six in order
                    TreeMap<Integer, String> sortedOptionHashMap = new TreeMap<Integer, String>(optionHashMap);
                    int index = 0;
                    for (int key : sortedOptionHashMap.keySet()) {
                        try {
                            // Share of visits choosing this option, truncated. For example, 3 of 8
                            // visits gives 300 / 8 = 37. Keys past the sixth only advance index
                            // and set nothing.
                            int value = Integer.parseInt(sortedOptionHashMap.get(key).toString());

                            if (index == 0)
                                myObj.setOptionOne("" + (value * 100 / visitCursor.getCount()));
                            else if (index == 1)
                                myObj.setOptionTwo("" + (value * 100 / visitCursor.getCount()));
                            else if (index == 2)
                                myObj.setOptionThree("" + (value * 100 / visitCursor.getCount()));
                            else if (index == 3)
                                myObj.setOptionFour("" + (value * 100 / visitCursor.getCount()));
                            else if (index == 4)
                                myObj.setOptionFive("" + (value * 100 / visitCursor.getCount()));
                            else if (index == 5)
                                myObj.setOptionSix("" + (value * 100 / visitCursor.getCount()));
                            index++;
                        } catch (Exception exception) {

                        }
                    }
                    myObj.setTotalVisit("" + visitCursor.getCount());
                    myVisitReportData.add(myObj);
                }
            }
        }

        return myVisitReportData;
    }

    public ArrayList<String> totalReadingCount(String progID) {
        String sql;
        ArrayList<String> countArray = new ArrayList<>();
        // Reassigns db to a readable database before querying.
        db = getReadableDatabase();

        sql = "SELECT tp.id FROM test_parameter tp, test_parameter_mappings tpm "
                + "WHERE tp.id = tpm.test_param_id AND tpm.program_id =? and parent_id = '83'";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(progID)});
        while (cursor.moveToNext()) {
            String count = cursor.getString(cursor.getColumnIndex("id"));
            countArray.add(count);
        }
        return countArray;
    }

    public ArrayList<Dropdown> getVisitDataParamValList(String spId, String param_id, String dataType) {
        ArrayList<Dropdown> result = new ArrayList<>();

        // The placeholder entry has id "0", so real entries start at index 1 and the list is never
        // empty.
        result.add(new Dropdown("0", "Select One"));


        // One placeholder per comma-separated id. args holds the ids first, then spId, then
        // dataType, matching the order of the ? marks in the query. For example, "4, 7" gives
        // "?,?" and args {"4", "7", spId, dataType}.
        String[] paramIds = param_id.split(",");
        StringBuilder placeholders = new StringBuilder();
        String[] args = new String[paramIds.length + 2];
        for (int i = 0; i < paramIds.length; i++) {
            placeholders.append(i == 0 ? "?" : ",?");
            args[i] = paramIds[i].trim();
        }
        args[paramIds.length] = String.valueOf(spId);
        args[paramIds.length + 1] = String.valueOf(dataType);

        String SQL = "SELECT v.id AS visit_local_id, v.visit_id AS visit_server_id, vd.visit_param_value, vd.id AS visit_data_id " +
                "FROM visit_data vd, visit v " +
                "WHERE v.id = vd.visit_id AND vd.visit_param_id IN (" + placeholders + ") " +
                "AND v.school_program_id = ? AND v.type_of_data = ? AND v.active = 1";

        Cursor cursor = db.rawQuery(SQL, args);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("visit_data_id"));
            String name = cursor.getString(cursor.getColumnIndex("visit_param_value"));
            String visitLocalId = cursor.getString(cursor.getColumnIndex("visit_local_id"));
            String visitServerId = cursor.getString(cursor.getColumnIndex("visit_server_id"));

            result.add(new Dropdown(id, name, visitLocalId, visitServerId));
        }
        cursor.close();
        return result;
    }

    public ArrayList<String> totalArithmeticCount(String progID) {
        String sql;
        ArrayList<String> countArray = new ArrayList<>();
        db = getReadableDatabase();
        sql = "SELECT tp.id FROM test_parameter tp, test_parameter_mappings tpm "
                + "WHERE tp.id = tpm.test_param_id AND tpm.program_id = ? and parent_id in (96,89)";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(progID)});
        while (cursor.moveToNext()) {
            String count = cursor.getString(cursor.getColumnIndex("id"));
            countArray.add(count);
        }
        return countArray;
    }

    public ArrayList<String> totalOperationCount(String progID) {
        String sql;
        ArrayList<String> countArray = new ArrayList<>();
        db = getReadableDatabase();
        sql = "SELECT tp.id FROM test_parameter tp, test_parameter_mappings tpm "
                + "WHERE tp.id = tpm.test_param_id AND tpm.program_id =? and parent_id in (95,93,192)";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(progID)});
        while (cursor.moveToNext()) {
            String count = cursor.getString(cursor.getColumnIndex("id"));
            countArray.add(count);
        }
        return countArray;
    }

    /**
     * Saves one verification test, then each child (inserting new ones, updating existing ones),
     * then one verification_data row per child parameter.
     */
    public long insertVerificationData(VerificationTest verificationData) {
        long id = 0;
        ContentValues values = new ContentValues();
        // verification_id is left empty; the row id returned by insert links the child data
        // instead.
        values.put("verification_id", "");
        values.put("school_program_id", verificationData.getSchool_program_id());
        values.put("program_id", verificationData.getProgram_id());
        values.put("state_id", verificationData.getState_id());
        values.put("block_id", verificationData.getBlock_id());
        values.put("district_id", verificationData.getDistrict_id());
        values.put("assessment_date", verificationData.getAssessment_date());
        values.put("verification_date", verificationData.getVerification_date());
        values.put("assessment_cycle", verificationData.getAssessment_cycle());
        values.put("total_tested", verificationData.getTotal_tested());
        values.put("total_verified", verificationData.getTotal_verified());
        values.put("is_failed", verificationData.getIs_failed());
        values.put("type_of_data", verificationData.getType_of_data());
        values.put("local_created_at", verificationData.getCreated_at());
        values.put("local_modified_at", verificationData.getModified_at());
        values.put("section", verificationData.getSection());
        values.put("active", 1);
        values.put("sync", 0);

        // The local row id of the test becomes verification_test_id for every parameter row. A
        // failed insert returns -1, which would be stored as "-1".
        String verificationId = String.valueOf(db.insert("verification_test", null, values));

        // Children arrive in groups; every child in every group is saved under this test.
        ArrayList<ArrayList<CheckVerifyModal>> data = verificationData.getParameterData();
        String child_id = "";
        for (int i = 0; i < data.size(); i++) {
            ArrayList<CheckVerifyModal> childList = data.get(i);
            for (int j = 0; j < childList.size(); j++) {
                CheckVerifyModal childData = childList.get(j);
                ContentValues childValues = new ContentValues();
                // parameterValues is reused for every parameter of this child; each put overwrites
                // the same keys, so each insert writes only the current parameter.
                ContentValues parameterValues = new ContentValues();
                // An empty child_id marks a new child. It is inserted, and its new row id is used
                // for its parameter rows. Otherwise only the household and group fields are
                // updated, and name and class stay as stored.
                if (childData.getChild_id().equals("")) {
                    //insert new child data
                    childValues.put("school_program_id", verificationData.getSchool_program_id());
                    childValues.put("child_id", "");
                    childValues.put("child_name", childData.getChild_name());
                    childValues.put("class", String.valueOf(childData.getChild_class()));
                    childValues.put("hh_head_id", String.valueOf(childData.getHh_head()));
                    childValues.put("hh_head_name", childData.getHh_head_name());
                    childValues.put("class_group", childData.getChild_class_group());
                    childValues.put("reference_id", childData.getHh_local_id());
                    childValues.put("reference_server_id", childData.getHh_server_id());
                    childValues.put("local_created_at", verificationData.getCreated_at());
                    childValues.put("local_modified_at", verificationData.getCreated_at());
                    childValues.put("active", 1);
                    childValues.put("sync", 0);


                    child_id = String.valueOf(db.insert("verification_child_list", null, childValues));
                } else {
                    // update child data
                    childValues.put("hh_head_name", childData.getHh_head_name());
                    childValues.put("class_group", childData.getChild_class_group());
                    childValues.put("reference_id", childData.getHh_local_id());
                    childValues.put("reference_server_id", childData.getHh_server_id());
                    db.update("verification_child_list", childValues, "id=?", new String[]{childData.getChild_id()});
                }

                for (int k = 0; k < childData.getParameterModals().size(); k++) {
                    ParameterModal parameterData = (ParameterModal) childData.getParameterModals().get(k);
                    parameterValues.put("verification_test_id", verificationId);
                    if (childData.getChild_id().equals(""))
                        parameterValues.put("child_id", child_id);
                    else
                        parameterValues.put("child_id", childData.getChild_id());
                    parameterValues.put("user_type", parameterData.getUser_type());
                    parameterValues.put("parameter_id", parameterData.getParameter_id());
                    parameterValues.put("local_created_at", verificationData.getCreated_at());
                    parameterValues.put("local_modified_at", verificationData.getCreated_at());
                    parameterValues.put("active", 1);
                    parameterValues.put("sync", 0);
                    id = db.insert("verification_data", null, parameterValues);
                }
            }
        }
        // Row id of the last verification_data insert. It stays 0 when no child has any
        // parameters.
        return id;
    }


}
