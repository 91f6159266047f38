package com.syvitix.govpartnerexternal.Database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

/**
 * Reads school, test and visit data through the db field, which must be open before any method
 * here is called; every query method uses it directly. Only the first matching row is read for
 * single-school lookups, and numbers stored as text are parsed in Java.
 */
public class DBHelper extends SQLiteOpenHelper {
    SQLiteDatabase db;
    /**
     * Sums every value in the school's std_three JSON object, e.g. {"STD1":"10","STD2":"12"} gives
     * 22. Returns 0 when no school has this school_program_id.
     */
    public int getSchoolEnrollment_ece(String s) {
        int std = 0;
        Cursor cursor = db.rawQuery("SELECT * FROM schools WHERE school_program_id=?", new String[]{String.valueOf(s)});

        if (cursor.moveToFirst()) {
            String stdThree = cursor.getString(cursor.getColumnIndex("std_three"));
            try {
                JSONObject jsonobj = new JSONObject(stdThree);
                Iterator<?> keys = jsonobj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // A non-numeric value ends the loop in the catch below, and the keys already
                    // added stay in the returned sum.
                    std += Integer.parseInt(jsonobj.getString(key));
                }
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + stdThree + "\"");
            }
        }
        cursor.close();
        return std;
    }
    /**
     * Adds permanent and guest teachers for one school, with an empty string counting as none. If
     * the permanent count fails to parse, the guest count is not added either and 0 is returned.
     */
    public int getPaidTeachers(String id) {
        int teachers = 0;
        Cursor cursor = db.rawQuery("SELECT * FROM schools WHERE school_program_id=?", new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {
            String permanent_teachers = cursor.getString(cursor.getColumnIndex("permanent_teachers"));
            String guest_teachers = cursor.getString(cursor.getColumnIndex("guest_teachers"));
            try {
                if (!permanent_teachers.equals("") && permanent_teachers != null) {
                    teachers += Integer.parseInt(permanent_teachers);
                }
                if (!guest_teachers.equals("") && guest_teachers != null) {
                    teachers += Integer.parseInt(guest_teachers);
                }
            } catch (Throwable t) {
                Log.e("My App", t.toString());
            }
        }
        cursor.close();
        return teachers;
    }
    /**
     * Turns a comma list into trimmed values, e.g. "3, 5 ,7" gives ["3","5","7"]. String.split
     * drops trailing empty pieces, so "3,5," gives ["3","5"], while an empty input gives one empty
     * value.
     */
    private static String[] splitList(String list) {
        String[] values = list.split(",");
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i].trim();
        }
        return values;
    }

    /**
     * Builds one bind marker per value so ids are passed as query arguments, e.g. 3 gives "?,?,?"
     * and 0 gives "". The count must equal the number of arguments passed with the query.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Sums std_three enrollment over all active schools in the listed programs. A malformed row is
     * logged and skipped, and the other rows still count.
     */
    public int getSchoolEnrollmentAllSchool(String programID) {
        int std = 0;
        String[] programIds = splitList(programID);
        Cursor cursor = db.rawQuery("SELECT * FROM schools WHERE active=" + 1+" AND program_id IN ("+placeholders(programIds.length)+")", programIds);
        while  (cursor.moveToNext()) {
            String stdThree = cursor.getString(cursor.getColumnIndex("std_three"));
            try {
                JSONObject jsonobj = new JSONObject(stdThree);
                Iterator<?> keys = jsonobj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    std += Integer.parseInt(jsonobj.getString(key));
                }
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + stdThree + "\"");
            }
        }
        cursor.close();
        return std;
    }
    /**
     * Same sum as above, but over every active school regardless of program.
     */
    public int getSchoolEnrollmentAllSchool() {
        int std = 0;
        Cursor cursor = db.rawQuery("SELECT * FROM schools WHERE active=" + 1, null);
        while  (cursor.moveToNext()) {
            String stdThree = cursor.getString(cursor.getColumnIndex("std_three"));
            try {
                JSONObject jsonobj = new JSONObject(stdThree);
                Iterator<?> keys = jsonobj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    std += Integer.parseInt(jsonobj.getString(key));
                }
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + stdThree + "\"");
            }
        }
        cursor.close();
        return std;
    }
    /**
     * Returns the count stored under one class key, matched exactly and case-sensitively, or 0
     * when the key or the school is absent.
     */
    public int getSchoolEnrollmentPerClass(String s, String selectclass) {
        int std = 0;
        Cursor cursor = db.rawQuery("SELECT * FROM schools WHERE school_program_id=?", new String[]{String.valueOf(s)});
        if (cursor.moveToFirst()) {
            String stdThree = cursor.getString(cursor.getColumnIndex("std_three"));
            try {
                JSONObject jsonobj = new JSONObject(stdThree);
                Iterator<?> keys = jsonobj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if(key.equals(selectclass)) {
                        std = Integer.parseInt(jsonobj.getString(key));
                    }
                }
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + stdThree + "\"");
            }
        }
        cursor.close();
        return std;
    }

    /**
     * Sums only the STD1 and STD2 keys, and other keys in std_three are ignored.
     */
    public int getSchoolEnrollmentForMPClassOneTwo(String s) {
        int enrollmentClassOneTwo = 0;
        Cursor cursor = db.rawQuery("SELECT * FROM schools WHERE school_program_id=?", new String[]{String.valueOf(s)});
        if (cursor.moveToFirst()) {
            String stdThree = cursor.getString(cursor.getColumnIndex("std_three"));
            try {
                JSONObject jsonobj = new JSONObject(stdThree);
                Iterator<?> keys = jsonobj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (key.equals("STD1") || key.equals("STD2")) {
                        enrollmentClassOneTwo += Integer.parseInt(jsonobj.getString(key));
                    }
                }
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + stdThree + "\"");
            }
        }
        cursor.close();
        return enrollmentClassOneTwo;
    }

    /**
     * Sums STD3, STD4 and STD5, so class five is included despite the method name.
     */
    public int getSchoolEnrollmentForMPClassThreeFour(String s) {
        int enrollmentClassThreeFour = 0;
        Cursor cursor = db.rawQuery("SELECT * FROM schools WHERE school_program_id=?", new String[]{String.valueOf(s)});
        if (cursor.moveToFirst()) {
            String stdThree = cursor.getString(cursor.getColumnIndex("std_three"));
            try {
                JSONObject jsonobj = new JSONObject(stdThree);
                Iterator<?> keys = jsonobj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    if (key.equals("STD3") || key.equals("STD4") || key.equals("STD5")) {
                        enrollmentClassThreeFour += Integer.parseInt(jsonobj.getString(key));
                    }
                }
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + stdThree + "\"");
            }
        }
        cursor.close();
        return enrollmentClassThreeFour;
    }
    /**
     * "Unknown" is returned only when no row matches, and a row whose owner_id is NULL yields
     * null.
     */
    public String getOwnerID(String id){
        String ownerId = "Unknown";
        Cursor cursor = db.rawQuery("SELECT * FROM schools WHERE school_program_id=?", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
        }
        cursor.close();
        return ownerId;
    }

    /**
     * Looks up the school's program_id and then its name. Returns "Unknown" when no school row
     * exists or program_id is empty, without calling getProgramName.
     */
    public String getProgramNameBySPID(String schoolProgramID) {
        String Program = "Unknown";
        String pId = "Unknown";

        Cursor cursor = db.rawQuery("SELECT program_id FROM schools WHERE school_program_id=?", new String[]{String.valueOf(schoolProgramID)});
        if (cursor.moveToFirst()) {
            pId = cursor.getString(0);
        }
        cursor.close();

        if (!pId.equals("")) {
            Program = getProgramName(pId);
        }
        return Program;
    }
    /**
     * Returns the village_id column as stored, not a looked-up name, or "Unknown" when no row
     * matches.
     */
    public String getVillageNameBySPID(String s) {
        String village = "Unknown";
        Cursor cursor = db.rawQuery("SELECT village_id FROM schools WHERE school_program_id=?", new String[]{String.valueOf(s)});
        if (cursor.moveToFirst()) {
            village = cursor.getString(0);
        }
        cursor.close();
        return village;
    }

    public int getTotalSchools() {
        int count = 0;
        Cursor cursor = db.rawQuery("SELECT count(*) FROM schools WHERE active=1", null);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }
    /**
     * Counts active schools whose program_id is in the comma list.
     */
    public int getTotalSchools(String programID) {
        int count = 0;
        String[] programIds = splitList(programID);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM schools WHERE active=1 AND program_id IN ("+placeholders(programIds.length)+")", programIds);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Like getTotalSchools(String), but only schools with verified = 1.
     */
    public int getTotalSchoolsVerified( String programID) {
        int count = 0;
        String[] programIds = splitList(programID);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM schools WHERE verified = 1 AND active=1 AND program_id IN ("+placeholders(programIds.length)+")", programIds);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Combines language test results of the selected schools per test_type, then converts each
     * level into a percentage of total_students. Example: two schools with Beginner 4 and 6 and
     * total_students 20 and 30 give 10/50, stored as "20.0". The result has no total_students key,
     * and a test type that no school has is left out.
     */
    public HashMap<String, HashMap> getBarChartTestData(String programID, String schoolIds) {
        HashMap<String, HashMap> combineData = new HashMap<>();
        HashMap<String, String> rowValue = new HashMap<>();
        ArrayList<String> args = new ArrayList<>();
        String[] programIds = splitList(programID);
        String query= "SELECT * FROM schools WHERE active=1 AND program_id IN (" + placeholders(programIds.length) + ") ";
        args.addAll(Arrays.asList(programIds));
        if(schoolIds!="") {
            String[] schools = splitList(schoolIds);
            query += " AND school_id IN ( " + placeholders(schools.length) + " )";
            args.addAll(Arrays.asList(schools));
        }
        query += " ORDER BY school_name ASC ";

        // Arguments are in the same order as the markers: all program ids first, then the school
        // ids.
        Cursor cursor = db.rawQuery(query, args.toArray(new String[0]));

        // Sum each test type's values over all schools, then turn the sums into percentages of total_students
        while (cursor.moveToNext()) {
            HashMap<String, HashMap> data = getTestData(cursor.getString(cursor.getColumnIndex("school_program_id")));
            Iterator<Map.Entry<String, HashMap>> testTypes = data.entrySet().iterator();
            while (testTypes.hasNext()) {
                Map.Entry<String, HashMap> testData = testTypes.next();
                String key = testData.getKey();
                HashMap value = testData.getValue();
                // Test types this school has no test row for are null and add nothing.
                if (value != null) {
                    if (combineData.containsKey(key) && combineData.get(key) != null) {
                        HashMap<String, String> eachData = combineData.get(key);
                        Iterator<HashMap.Entry<String, String>> typeData = eachData.entrySet().iterator();
                        while (typeData.hasNext()) {
                            HashMap.Entry<String, String> dataType = typeData.next();
                            String dataTypeKey = dataType.getKey();
                            // Empty strings count as 0. Running totals are stored as float text
                            // such as "10.0", which parseFloat reads back on the next school.
                            float finalSGData = Float.parseFloat(((dataType.getValue().equals("")) ? "0" : dataType.getValue())) + Float.parseFloat((((String) value.get(dataTypeKey)).equals("")) ? "0" : (String) value.get(dataTypeKey));
                            eachData.put(dataTypeKey, finalSGData + "");
                        }
                        combineData.put(key, eachData);
                    } else {
                        // The first school having this test type supplies the accumulator map,
                        // which later schools add into.
                        combineData.put(key, value);
                    }
                }
            }
        }

        Iterator<Map.Entry<String, HashMap>> allTestTypes = combineData.entrySet().iterator();
        while (allTestTypes.hasNext()) {
            Map.Entry<String, HashMap> testData = allTestTypes.next();
            String key = testData.getKey();
            HashMap value = testData.getValue();
            if (value != null) {
                float beginner = ((value.get("Beginner") != null) && !((String) value.get("Beginner")).equals("")) ? Float.parseFloat((String) value.get("Beginner")) : 0;
                float totalStudents = ((value.get("total_students") != null) && !((String) value.get("total_students")).equals("")) ? Float.parseFloat((String) value.get("total_students")) : 0;
                float letter = ((value.get("Letter") != null) && !((String) value.get("Letter")).equals("")) ? Float.parseFloat((String) value.get("Letter")) : 0;
                float word = ((value.get("Word") != null) && !((String) value.get("Word")).equals("")) ? Float.parseFloat((String) value.get("Word")) : 0;
                float story = ((value.get("Story") != null) && !((String) value.get("Story")).equals("")) ? Float.parseFloat((String) value.get("Story")) : 0;
                float para = ((value.get("Para") != null) && !((String) value.get("Para")).equals("")) ? Float.parseFloat((String) value.get("Para")) : 0;
                // Each level becomes level / total_students * 100, computed in float and stored as
                // text.
                value.put("Beginner", (beginner / totalStudents) * 100 + "");
                value.put("Letter", (letter / totalStudents) * 100 + "");
                value.put("Story", (story / totalStudents) * 100 + "");
                value.put("Word", (word / totalStudents) * 100 + "");
                value.put("Para", (para / totalStudents) * 100 + "");
                // Removed so only chart categories remain in each map.
                value.remove("total_students");
            }
            combineData.put(key, value);

        }
        return combineData;
    }

    /**
     * Same aggregation as getBarChartTestData, over the math levels Beginner, One, Ten, Hundred,
     * Addition, Subtraction and Division.
     */
    public HashMap<String, HashMap> getBarChartMathData(String programID, String schoolIds) {
        HashMap<String, HashMap> combineData = new HashMap<>();
        HashMap<String, String> rowValue = new HashMap<>();
        ArrayList<String> args = new ArrayList<>();
        String[] programIds = splitList(programID);
        String query= "SELECT * FROM schools WHERE active=1 AND program_id IN (" + placeholders(programIds.length) + ") ";
        args.addAll(Arrays.asList(programIds));
        if(schoolIds!="") {
            String[] schools = splitList(schoolIds);
            query += " AND school_id IN ( " + placeholders(schools.length) + " )";
            args.addAll(Arrays.asList(schools));
        }
        query += " ORDER BY school_name ASC ";

        // Arguments are in the same order as the markers: all program ids first, then the school
        // ids.
        Cursor cursor = db.rawQuery(query, args.toArray(new String[0]));

        // Sum each test type's values over all schools, then turn the sums into percentages of total_students
        while (cursor.moveToNext()) {
            HashMap<String, HashMap> data = getMathTestData(cursor.getString(cursor.getColumnIndex("school_program_id")));
            Iterator<Map.Entry<String, HashMap>> testTypes = data.entrySet().iterator();
            while (testTypes.hasNext()) {
                Map.Entry<String, HashMap> testData = testTypes.next();
                String key = testData.getKey();
                HashMap value = testData.getValue();
                if (value != null) {
                    if (combineData.containsKey(key) && combineData.get(key) != null) {
                        HashMap<String, String> eachData = combineData.get(key);
                        Iterator<HashMap.Entry<String, String>> typeData = eachData.entrySet().iterator();
                        while (typeData.hasNext()) {
                            HashMap.Entry<String, String> dataType = typeData.next();
                            String dataTypeKey = dataType.getKey();
                            float finalSGData = Float.parseFloat(((dataType.getValue().equals("")) ? "0" : dataType.getValue())) + Float.parseFloat((((String) value.get(dataTypeKey)).equals("")) ? "0" : (String) value.get(dataTypeKey));
                            eachData.put(dataTypeKey, finalSGData + "");
                        }
                        combineData.put(key, eachData);
                    } else {
                        combineData.put(key, value);
                    }
                }
            }
        }

        Iterator<Map.Entry<String, HashMap>> allTestTypes = combineData.entrySet().iterator();
        while (allTestTypes.hasNext()) {
            Map.Entry<String, HashMap> testData = allTestTypes.next();
            String key = testData.getKey();
            HashMap value = testData.getValue();
            if (value != null) {
                float beginner = ((value.get("Beginner") != null) && !((String) value.get("Beginner")).equals("")) ? Float.parseFloat((String) value.get("Beginner")) : 0;
                float totalStudents = ((value.get("total_students") != null) && !((String) value.get("total_students")).equals("")) ? Float.parseFloat((String) value.get("total_students")) : 0;
                float one = ((value.get("One") != null) && !((String) value.get("One")).equals("")) ? Float.parseFloat((String) value.get("One")) : 0;
                float ten = ((value.get("Ten") != null) && !((String) value.get("Ten")).equals("")) ? Float.parseFloat((String) value.get("Ten")) : 0;
                float hundred = ((value.get("Hundred") != null) && !((String) value.get("Hundred")).equals("")) ? Float.parseFloat((String) value.get("Hundred")) : 0;
                float addition = ((value.get("Addition") != null) && !((String) value.get("Addition")).equals("")) ? Float.parseFloat((String) value.get("Addition")) : 0;
                float subtraction = ((value.get("Subtraction") != null) && !((String) value.get("Subtraction")).equals("")) ? Float.parseFloat((String) value.get("Subtraction")) : 0;
                float division = ((value.get("Division") != null) && !((String) value.get("Division")).equals("")) ? Float.parseFloat((String) value.get("Division")) : 0;

                // Each level becomes level / total_students * 100, computed in float and stored as
                // text.
                value.put("Beginner", (beginner / totalStudents) * 100 + "");
                value.put("One", (one / totalStudents) * 100 + "");
                value.put("Ten", (ten / totalStudents) * 100 + "");
                value.put("Hundred", (hundred / totalStudents) * 100 + "");
                value.put("Addition", (addition / totalStudents) * 100 + "");
                value.put("Subtraction", (subtraction / totalStudents) * 100 + "");
                value.put("Division", (division / totalStudents) * 100 + "");
                value.remove("total_students");
            }
            combineData.put(key, value);

        }
        return combineData;
    }

    /**
     * Returns the option texts of one visit parameter in the order SQLite returns them. The id is
     * trimmed before binding.
     */
    public ArrayList<String> getOptionData(String questionId) {

        ArrayList<String> options = new ArrayList<>();
        String query = "SELECT vs.visit_param_id, vs.id, vs.parameter_value  FROM visit_parameter_values vs  WHERE vs.visit_param_id = ? ";
        Cursor cursor = db.rawQuery(query, new String[]{questionId.trim()});
        while (cursor.moveToNext()) {
            options.add(cursor.getString(cursor.getColumnIndex("parameter_value")));
        }
        return options;
    }

    /**
     * Like getOptionData, but each option also carries its row id under option_id.
     */
    public ArrayList<HashMap<String, String>> getOptionsData(String questionId) {

        ArrayList<HashMap<String, String>> result = new ArrayList<>();
        String query = "SELECT vs.visit_param_id, vs.id, vs.parameter_value  FROM visit_parameter_values vs  WHERE vs.visit_param_id = ? ";
        Cursor cursor = db.rawQuery(query, new String[]{questionId.trim()});
        while (cursor.moveToNext()) {
            HashMap<String, String> data = new HashMap<>();
            data.put("option_id", cursor.getString(cursor.getColumnIndex("id")));
            data.put("option_value", cursor.getString(cursor.getColumnIndex("parameter_value")));
            result.add(data);
        }
        return result;
    }

    /**
     * Returns, per school id, the recorded radio-type answers to one question across that school's
     * active visits. Map keys are the split pieces as given, untrimmed, while the query binds the
     * trimmed id, so " 5" and "5" are separate keys. A repeated id overwrites its earlier,
     * identical entry.
     */
    public HashMap<String, ArrayList> getLineChartData(String programID, String schoolIds, String questionId) {
        HashMap<String, ArrayList> result = new HashMap<>();
        ArrayList<String> schoolList = new ArrayList<>(Arrays.asList(schoolIds.split(",")));
        for (int i = 0; i < schoolList.size(); i++) {
            ArrayList<String> data = new ArrayList<>();
            // Multiplying by 1 sorts the text ids numerically, so visit "10" comes after "9".
            String query = " SELECT v.id,v.program_id,parameter_name,vd.visit_param_id,visit_param_val_id,parameter_value FROM " +
                    " visit v,visit_data vd,visit_parameter vp,visit_parameter_values vpv " +
                    "WHERE " +
                    " v.id = vd.visit_id " +
                    " AND vd.visit_param_id = vp.id " +
                    " AND vd.visit_param_val_id = vpv.id " +
                    " AND v.active = 1 " +
                    " AND v.program_id = ?" +
                    " AND v.school_id = ?" +
                    " AND vp.id = ?" +
                    " AND value_type=" +  "'radio'" +
                    "  ORDER BY v.id*1,v.program_id*1,vp.id*1 ";


            Cursor cursor = db.rawQuery(query, new String[]{programID.trim(), schoolList.get(i).trim(), questionId.trim()});
            while (cursor.moveToNext()) {
                data.add(cursor.getString(cursor.getColumnIndex("parameter_value")));
            }
            cursor.close();
            result.put(schoolList.get(i), data);
        }
        return result;
    }

    public ArrayList<DOVisitParamter> getQuestionData(String ppid) {
        ArrayList<DOVisitParamter> list = new ArrayList<DOVisitParamter>();
        // Joins parameters to their per-program mappings. "* 1" orders display_order numerically.
        Cursor c = db.rawQuery( " SELECT * FROM " +
                " visit_parameter vp, " +
                "visit_parameter_mappings vpm " +
                " WHERE " +
                "vp.id = vpm.visit_param_id " +
                "AND vpm.program_id = ?" +
                "  ORDER BY vpm.display_order * 1 ", new String[]{ppid.trim()});
        while(c.moveToNext()){
            // The id comes from the mapping table's visit_param_id, which equals vp.id through the
            // join.
            String id = c.getString(c.getColumnIndex("visit_param_id"));
            String applicableStateIds = c.getString(c.getColumnIndex("applicable_state_ids"));
            String parameterName = c.getString(c.getColumnIndex("parameter_name"));
            String valueType = c.getString(c.getColumnIndex("value_type"));
            String active = c.getString(c.getColumnIndex("active"));
            String sync = c.getString(c.getColumnIndex("sync"));

            list.add(new DOVisitParamter(id, applicableStateIds, parameterName, valueType, active, sync));
        }
        c.close();
        return list;
    }

    /**
     * Same as getQuestionData, limited to radio-type parameters.
     */
    public ArrayList<DOVisitParamter> getRadioButtonQuestionData(String ppid) {
        ArrayList<DOVisitParamter> list = new ArrayList<DOVisitParamter>();
        Cursor c = db.rawQuery( " SELECT * FROM " +
                " visit_parameter vp, " +
                "visit_parameter_mappings vpm " +
                " WHERE " +
                "vp.id = vpm.visit_param_id " +
                "AND vpm.program_id = ? " +
                " AND value_type = 'radio' " +
                " ORDER BY vpm.display_order * 1 ", new String[]{ppid.trim()});
        while(c.moveToNext()){
            String id = c.getString(c.getColumnIndex("visit_param_id"));
            String applicableStateIds = c.getString(c.getColumnIndex("applicable_state_ids"));
            String parameterName = c.getString(c.getColumnIndex("parameter_name"));
            String valueType = c.getString(c.getColumnIndex("value_type"));
            String active = c.getString(c.getColumnIndex("active"));
            String sync = c.getString(c.getColumnIndex("sync"));

            list.add(new DOVisitParamter(id, applicableStateIds, parameterName, valueType, active, sync));
        }
        c.close();
        return list;
    }
    /**
     * Returns language test levels per test_type for one school. Keys "1", "2" and "3" are always
     * present and stay null when the school has no test of that type. On a query error the stack
     * trace is printed and the map is returned as filled so far.
     */
    public HashMap<String, HashMap> getTestData(String programID) {
        HashMap<String, HashMap> eachLanguage = new HashMap<>();
        HashMap<String, String> rowValue;

        eachLanguage.put("1", null);
        eachLanguage.put("2", null);
        eachLanguage.put("3", null);

        String query = "SELECT  lang_beginner as beginner, lang_letter as letter, lang_word as word, lang_para as para, lang_story as story, test_type, total_students FROM tests WHERE school_program_id=?"
                + " AND active=1  GROUP BY test_type ORDER BY test_id desc";
        Cursor cursor;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(programID)});

            while (cursor.moveToNext()) {
                rowValue = new HashMap<>();
                rowValue.put("Beginner", cursor.getString(cursor.getColumnIndex("beginner")));
                rowValue.put("Letter", cursor.getString(cursor.getColumnIndex("letter")));
                rowValue.put("Word", cursor.getString(cursor.getColumnIndex("word")));
                rowValue.put("Para", cursor.getString(cursor.getColumnIndex("para")));
                rowValue.put("Story", cursor.getString(cursor.getColumnIndex("story")));
                rowValue.put("total_students", cursor.getString(cursor.getColumnIndex("total_students")));
                // A test_type outside "1" to "3" is added as an extra key.
                eachLanguage.put(cursor.getString(cursor.getColumnIndex("test_type")), rowValue);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return eachLanguage;
    }
    /**
     * Math counterpart of getTestData, with the same keys and the same null and error handling.
     */
    public HashMap<String, HashMap> getMathTestData(String programID) {
        HashMap<String, HashMap> eachLanguage = new HashMap<>();
        HashMap<String, String> rowValue;

        eachLanguage.put("1", null);
        eachLanguage.put("2", null);
        eachLanguage.put("3", null);
        String query;
        Cursor cursor;
        try {
            query = "SELECT  math_beginner as beginner, math_one as one, math_ten as ten, math_hundred as hundred, math_addition as addition, math_subtraction as subtraction, math_division as division, test_type, total_students FROM tests WHERE school_program_id=?"
                    + " AND active=1  GROUP BY test_type ORDER BY test_id desc";
            cursor = db.rawQuery(query, new String[]{String.valueOf(programID)});

            while (cursor.moveToNext()) {
                rowValue = new HashMap<>();
                rowValue.put("Beginner", cursor.getString(cursor.getColumnIndex("beginner")));
                rowValue.put("One", cursor.getString(cursor.getColumnIndex("one")));
                rowValue.put("Ten", cursor.getString(cursor.getColumnIndex("ten")));
                rowValue.put("Hundred", cursor.getString(cursor.getColumnIndex("hundred")));
                rowValue.put("Addition", cursor.getString(cursor.getColumnIndex("addition")));
                rowValue.put("Subtraction", cursor.getString(cursor.getColumnIndex("subtraction")));
                rowValue.put("Division", cursor.getString(cursor.getColumnIndex("division")));
                rowValue.put("total_students", cursor.getString(cursor.getColumnIndex("total_students")));
                eachLanguage.put(cursor.getString(cursor.getColumnIndex("test_type")), rowValue);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return eachLanguage;
    }
    /**
     * Counts active schools marked fav = 1 whose program_id is in the comma list.
     */
    public int getTotalFavSchools(String programID) {
        int count = 0;
        String[] programIds = splitList(programID);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM schools WHERE active=1 and fav="+1+" AND program_id IN ("+placeholders(programIds.length)+")", programIds);
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

}
