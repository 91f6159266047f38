package com.syvitix.govpartnerexternal.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import com.syvitix.govpartnerexternal.Model.SchoolProfileAgeChart;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

    SQLiteDatabase db;

    public long updateSchoolProfileData(String id) {
        ContentValues cv = new ContentValues();
        cv.put("sync", 1);
        long l = db.update("school_profile_data", cv, "sp_id='" + id + "'", null);
        return l;
    }

    public ArrayList<SchoolProfileAgeChart> getSchoolProfileForReport(String schoolProgramId, String type_of_data, String program_id) {
        ArrayList<SchoolProfileAgeChart> totalStudent = new ArrayList<>();
        String query = "select sp.class,sum(case when parameter_id in (4) then sp.total_student_enrolled else 0 end) as 'total_students_tested' " +
                ",sum(case when parameter_id in(4,5) then parameter_value else 0 end) as 'age3' " +
                ",sum(case when parameter_id in(12,13) then parameter_value else 0 end) as 'age4' " +
                ",sum(case when parameter_id in(20,21) then parameter_value else 0 end) as 'age5' " +
                ",sum(case when parameter_id in(28,29) then parameter_value else 0 end) as 'age6' " +
                "FROM school_profile_data spd " +
                "JOIN school_profile sp " +
                "ON spd.sp_id = sp.id " +
                "WHERE sp.type_of_data = '" + type_of_data + "' and sp.active = 1 and  sp.school_program_id = '" + schoolProgramId + "' and sp.program_id = '" + program_id + "' " +
                "GROUP BY sp.class " +
                "ORDER BY sp.class";

        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            String standard = cursor.getString(cursor.getColumnIndex("class"));
            String total = cursor.getString(cursor.getColumnIndex("total_students_tested"));
            String three = cursor.getString(cursor.getColumnIndex("age3"));
            String four = cursor.getString(cursor.getColumnIndex("age4"));
            String five = cursor.getString(cursor.getColumnIndex("age5"));
            String six = cursor.getString(cursor.getColumnIndex("age6"));

            totalStudent.add(new SchoolProfileAgeChart(standard, total, three, four, five, six));
        }
        cursor.close();
        return totalStudent;
    }

    public ArrayList<SchoolProfileAgeChart> getSchoolProfilePrePrimary(String schoolProgramId, String type_of_data, String program_id) {
        ArrayList<SchoolProfileAgeChart> totalStudent = new ArrayList<>();

        String query = "select sp.class,sum(case when parameter_id in (4) then sp.total_student_enrolled else 0 end) as 'total_students_tested' " +
                ",sum(case when parameter_id in(6,14,22,30) then parameter_value else 0 end) as 'pre-primary' " +
                ",sum(case when parameter_id in(7,15,23,31) then parameter_value else 0 end) as 'anganwadi' " +
                ",sum(case when parameter_id in(8,16,24,32) then parameter_value else 0 end) as 'private' " +
                ",sum(case when parameter_id in(9,17,25,33) then parameter_value else 0 end) as 'nowhere' " +
                "FROM school_profile_data spd " +
                "JOIN school_profile sp " +
                "ON spd.sp_id = sp.id " +
                "WHERE sp.type_of_data = '" + type_of_data + "' and sp.active = 1 and  sp.school_program_id = '" + schoolProgramId + "' and sp.program_id = '" + program_id + "' " +
                "GROUP BY sp.class " +
                "ORDER BY sp.class ";

        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            String standard = cursor.getString(cursor.getColumnIndex("class"));
            String total = cursor.getString(cursor.getColumnIndex("total_students_tested"));
            String preprimary = cursor.getString(cursor.getColumnIndex("pre-primary"));
            String angan_wadi = cursor.getString(cursor.getColumnIndex("anganwadi"));
            String private_school = cursor.getString(cursor.getColumnIndex("private"));
            String nowhere = cursor.getString(cursor.getColumnIndex("nowhere"));
            totalStudent.add(new SchoolProfileAgeChart(standard, total, preprimary, angan_wadi, private_school, nowhere));
        }
        cursor.close();

        return totalStudent;
    }

    public ArrayList<String> checkIfProfileRecordExist(String spID, String typeOfData,
                                                       String programId, String stateId) {
        ArrayList<String> arrayList = new ArrayList<>();
        String selectQuery = "SELECT id FROM school_profile WHERE school_program_id = '" + spID
                + "' and type_of_data = '" + typeOfData + "' and program_id = '" + programId
                + "' and state_id = '" + stateId + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            arrayList.add(id);
        }

        return arrayList;
    }

    public ArrayList<String> checkIfProfileRecordExist(String spID, String typeOfData,
                                                       String programId, String stateId, String className) {
        ArrayList<String> arrayList = new ArrayList<>();
        String selectQuery = "SELECT id FROM school_profile WHERE school_program_id = '" + spID
                + "' and type_of_data = '" + typeOfData + "' and program_id = '" + programId
                + "' and state_id = '" + stateId + "' AND class = '" + className + "'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            arrayList.add(id);
        }
        return arrayList;
    }

    public void deleteSchoolProfile(String spid) {
        ContentValues cv = new ContentValues();
        cv.put("sync", 0);
        cv.put("active", 0);

        String tds_infoID = "", sync = "";
        Cursor cursor = db.rawQuery("SELECT school_profile_info_id,sync FROM school_profile "
                + "WHERE id = '" + spid + "'", null);
        while (cursor.moveToNext()) {
            tds_infoID = cursor.getString(cursor.getColumnIndex("school_profile_info_id"));
            sync = cursor.getString(cursor.getColumnIndex("sync"));
            // Never-synced profiles are removed outright, synced ones are only deactivated
            if (sync.equals("0") && tds_infoID.equals("")) {
                db.delete("school_profile", "id='" + spid + "'", null);
                db.delete("school_profile_data", "sp_id='" + spid + "'", null);
            } else {
                db.update("school_profile", cv, "id='" + spid + "'", null);
                db.update("school_profile_data", cv, "sp_id='" + spid + "'", null);
            }
        }
    }

    public long updateSchoolProfileSyncStatus(String id) {
        ContentValues cv = new ContentValues();
        cv.put("sync", 1);
        long l = db.update("school_profile", cv, "id='" + id + "'", null);
        return l;
    }

    public boolean getSchoolProfileSyncBySchoolProgramId(String id) {
        String selectQuery = "SELECT sync FROM school_profile WHERE school_program_id='" + id + "' " +
                "AND sync=0 ORDER BY sync ASC";
        Cursor cursor = db.rawQuery(selectQuery, null);
        boolean result = false;
        return result = cursor.moveToFirst() && cursor.getInt(0) == 0;
    }

    public boolean checkIfSchoolProfileExist(String schoolProgramId) {
        String selectQuery = "SELECT sync FROM school_profile WHERE school_program_id='" + schoolProgramId + "'" +
                " AND active=1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor.moveToFirst();
    }

    public int getSchoolProfileBySPID(String spID) {
        String selectQuery = "SELECT COUNT(id) FROM school_profile WHERE school_program_id=" +
                "'" + spID + "' AND active=1 ";
        Cursor cursor = db.rawQuery(selectQuery, null);

        int id = 0;
        return id = cursor.moveToFirst() ? cursor.getInt(0) : 0;
    }

    public JSONObject getVisitValueData(String id) {
        JSONObject subjectCATObject;
        JSONObject visitObject = new JSONObject();
        Cursor cursorVisitLevel = null;
        String selectQuery = "SELECT * FROM visit where id = '" + id + "' AND active = '1'";
        cursorVisitLevel = db.rawQuery(selectQuery, null);
        while (cursorVisitLevel.moveToNext()) {
            String visitId = cursorVisitLevel.getString(cursorVisitLevel.getColumnIndex("id"));
            String type_of_data = cursorVisitLevel.getString(cursorVisitLevel.getColumnIndex("type_of_data"));
            String created_at = cursorVisitLevel.getString(cursorVisitLevel.getColumnIndex("visit_date"));

            try {
                visitObject.put("type_of_data", type_of_data);
                visitObject.put("visit_date", created_at);
                try {
                    String checkVisitImage = cursorVisitLevel.getString(cursorVisitLevel.getColumnIndex("visit_image"));
                    if (checkVisitImage.contains("usercontent"))
                        visitObject.put("visit_image", cursorVisitLevel.getString(cursorVisitLevel.getColumnIndex("visit_image")));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Image stored as a blob rather than a URL: send it Base64-encoded
                    byte[] b = cursorVisitLevel.getBlob(cursorVisitLevel.getColumnIndex("visit_image"));
                    visitObject.put("visit_image", Base64.encodeToString(b, Base64.DEFAULT));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String selectQuery1 = "SELECT id,visit_param_id,group_concat(visit_param_val_id) as visit_param_val_id ,visit_param_value FROM visit_data WHERE visit_id = '" + id + "' AND active = '1'" +
                    "GROUP by visit_param_id";
            Cursor cursorQuency = db.rawQuery(selectQuery1, null);
            while (cursorQuency.moveToNext()) {
                JSONObject visitOptionObject = new JSONObject();
                try {
                    visitOptionObject.put("visit_param_id", cursorQuency.getString(cursorQuency.getColumnIndex("visit_param_id")));
                    visitOptionObject.put("visit_param_val_id", cursorQuency.getString(cursorQuency.getColumnIndex("visit_param_val_id")));
                    visitOptionObject.put("visit_param_value", cursorQuency.getString(cursorQuency.getColumnIndex("visit_param_value")));
                    visitObject.put(cursorQuency.getString(cursorQuency.getColumnIndex("visit_param_id")), visitOptionObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            subjectCATObject = new JSONObject();
        }
        cursorVisitLevel.close();

        return visitObject;
    }

    public JSONObject getVisitValueDataV2(String id) {
        JSONObject subjectCATObject;
        JSONObject visitObject = new JSONObject();
        Cursor cursorVisitLevel = null;
        String selectQuery = "SELECT * FROM visit where id = '" + id + "' AND active = '1'";
        cursorVisitLevel = db.rawQuery(selectQuery, null);
        while (cursorVisitLevel.moveToNext()) {
            String visitId = cursorVisitLevel.getString(cursorVisitLevel.getColumnIndex("id"));
            String type_of_data = cursorVisitLevel.getString(cursorVisitLevel.getColumnIndex("type_of_data"));
            String created_at = cursorVisitLevel.getString(cursorVisitLevel.getColumnIndex("visit_date"));

            try {
                visitObject.put("type_of_data", type_of_data);
                visitObject.put("visit_date", created_at);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String selectQuery1 = "SELECT id,visit_param_id,group_concat(visit_param_val_id) as visit_param_val_id ,visit_param_value FROM visit_data WHERE visit_id = '" + id + "' AND active = '1'" +
                    "GROUP by visit_param_id";
            Cursor cursorQuency = db.rawQuery(selectQuery1, null);
            while (cursorQuency.moveToNext()) {
                JSONObject visitOptionObject = new JSONObject();
                try {
                    visitOptionObject.put("visit_param_id", cursorQuency.getString(cursorQuency.getColumnIndex("visit_param_id")));
                    visitOptionObject.put("visit_param_val_id", cursorQuency.getString(cursorQuency.getColumnIndex("visit_param_val_id")));
                    visitOptionObject.put("visit_param_value", cursorQuency.getString(cursorQuency.getColumnIndex("visit_param_value")));
                    visitObject.put(cursorQuency.getString(cursorQuency.getColumnIndex("visit_param_id")), visitOptionObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            subjectCATObject = new JSONObject();
        }
        cursorVisitLevel.close();

        return visitObject;
    }

    public void deleteVisitData(String visitId, String sync) {

        if (sync.equals("1")) {
            ContentValues cv = new ContentValues();
            cv.put("active", 0);
            cv.put("sync", 0);
            db.update("visit_data", cv, "visit_id='" + visitId + "'", null);
        } else {
            db.execSQL("DELETE FROM visit_data WHERE visit_id = '" + visitId + "'");
        }
    }

    public void deleteVisit(String visitID, String sync) {
        if (sync.equals("1")) {
            ContentValues cv = new ContentValues();
            cv.put("active", 0);
            cv.put("sync", 0);
            db.update("visit", cv, "id='" + visitID + "'", null);
        } else {
            db.execSQL("DELETE FROM visit WHERE id = '" + visitID + "'");
        }

    }

    public long updateVisit(String id, String school_program_id, String school_id, String program_id,
                            String visit_date, String type_of_data, String geo_location, String attendance,
                            String applicable_class, String local_created_at, String local_modified_at,
                            String refVisitId, int save_as_draft, int active, int sync) {
        ContentValues cv = new ContentValues();
        cv.put("school_program_id", school_program_id);
        cv.put("school_id", school_id);
        cv.put("program_id", program_id);
        cv.put("visit_date", visit_date);
        cv.put("type_of_data", type_of_data);
        cv.put("geo_location", geo_location);
        cv.put("attendance", attendance);
        cv.put("applicable_class", applicable_class);
        cv.put("local_created_at", local_created_at);
        cv.put("local_modified_at", local_modified_at);
        cv.put("ref_visit_id", refVisitId);
        cv.put("save_as_draft", save_as_draft);
        cv.put("active", active);
        cv.put("sync", sync);
        long l = db.update("visit", cv, "id='" + id + "'", null);
        return l;
    }

    public List<String> getCurrentlyWorkingActivities(String id, String programId, String spId) {
        List<String> vpvIdList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT td.test_param_val_id FROM test_data td,tests t WHERE " +
                "td.test_id = t.id and td.test_param_id = '" + id + "' and t.program_id = '" + programId + "' " +
                "and t.school_program_id = '" + spId + "' and td.test_id = (SELECT max(t.id) as id from tests t WHERE t.is_category = 3 " +
                "and t.program_id = '" + programId + "' and t.school_program_id = '" + spId + "' and t.active = 1)", null);
        while (cursor.moveToNext()) {
            String curr_value_id = cursor.getString(cursor.getColumnIndex("test_param_val_id"));
            vpvIdList.add(curr_value_id);
        }
        cursor.close();
        return vpvIdList;
    }

    public List<String> getTestDataParamName(String testId, String paramId) {
        List<String> test_param_name = new ArrayList<>();
        String selectQuery = "SELECT tpv.id FROM test_data td, test_parameter tp, " +
                "test_parameter_values tpv WHERE tp.id=td.test_param_id AND " +
                "td.test_param_id IN (" + paramId + ") AND tpv.id=td.test_param_val_id AND " +
                "td.test_id= '" + testId + "'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("id"));
            test_param_name.add(name);
        }
        cursor.close();
        return test_param_name;
    }

    public int getLastTestType(String programId, String spID, String type_of_data, String is_category, String applicalbeClass, String refTestId) {
        int lastTestType = 0;
        String selectQuery = "SELECT test_type FROM tests WHERE program_id = '" + programId + "' and school_program_id = '" + spID + "' " +
                "AND is_category = '" + is_category + "' AND type_of_data = '" + type_of_data + "' and active = '1' and ref_test_id = '" + refTestId + "'";
        if (applicalbeClass != null)
            selectQuery += " and applicable_class IN (" + applicalbeClass + ")";
        selectQuery += " ORDER BY test_type DESC LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            lastTestType = cursor.getInt(0);
        }
        cursor.close();

        return lastTestType;
    }

    public boolean isOneTimeVillagePresent(String programID, String spID, String typeOfData, String isCategory) {
        boolean isTestPresent = false;

        String selectQuery = "SELECT id FROM tests WHERE program_id = '" + programID + "' and " +
                "school_program_id = '" + spID + "' and type_of_data = '" + typeOfData + "' and " +
                "is_category='" + isCategory + "' AND active = '1'";
        Cursor cursor = db.rawQuery(selectQuery, null);

        while (cursor.moveToNext()) {
            isTestPresent = true;
        }
        cursor.close();
        return isTestPresent;
    }

    public boolean isTestAvailableOnDate(String programId, String schoolProgramId, String date,
                                         String typeOfData, String category, String applicableclass,
                                         String ref_test_id) {
        boolean isTestAvailableOnDate = false;
        SQLiteDatabase readableDatabase = this.getReadableDatabase();
        String selectQuery = "SELECT id FROM tests WHERE program_id='" + programId + "' " +
                "AND test_date='" + date + "' AND type_of_data='" + typeOfData + "' AND " +
                "school_program_id = '" + schoolProgramId + "' AND is_category = '" + category + "' " +
                "AND active = 1 AND ref_test_id = '" + ref_test_id + "'";
        if (applicableclass != null)
            selectQuery += " and applicable_class IN (" + applicableclass + ") ";
        Cursor cursor = readableDatabase.rawQuery(selectQuery, null);
        return isTestAvailableOnDate = cursor.moveToFirst();
    }

    public boolean isSameMonthAlreadyPresent(String schoolProgramId, String isCategoryId, String ids, String currentvaluesId) {
        boolean isSameMonthPresent = false;
        Cursor cursor = this.getReadableDatabase().rawQuery("SELECT tpv.id FROM test_data td, test_parameter tp, " +
                "test_parameter_values tpv, tests t WHERE tp.id=td.test_param_id AND " +
                "td.test_param_id IN (" + ids + ") AND tpv.id=td.test_param_val_id " +
                "AND t.id = td.test_id AND t.is_category = '" + isCategoryId + "' " +
                "AND t.school_program_id = '" + schoolProgramId + "' ", null);
        while (cursor.moveToNext()) {
            String getValueId = cursor.getString(cursor.getColumnIndex("id"));
            if (getValueId.equals(currentvaluesId)) {
                isSameMonthPresent = true;
            }
        }
        cursor.close();

        return isSameMonthPresent;
    }

    public boolean isTestAvailableOnTestType(String test_type, String programId, String typeOfData,
                                             String schoolProgramId, String isCategoryId,
                                             String refTestId, String test_class) {
        boolean isTestAvailableOnTestType = false;

        String selectQuery = "SELECT count(test_type) FROM tests WHERE program_id='" + programId + "' AND " +
                "school_program_id = '" + schoolProgramId + "' AND test_type='" + test_type + "' " +
                "AND type_of_data='" + typeOfData + "'  AND is_category = '" + isCategoryId + "' " +
                "AND ref_test_id = '" + refTestId + "'  and active=1 ";
        if (test_class != null) {
            selectQuery += "and applicable_class IN (" + test_class + ") ";
        }
        selectQuery += " ORDER BY sync ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        return isTestAvailableOnTestType = cursor.moveToFirst() && cursor.getInt(0) > 0;
    }

    public ArrayList<DOTests> getTests_V4(String spID, String programId, String typeOfData, String currentValuesID, String testClass, String refTestId) {
        String id, tests_id, owner_id, test_date, test_type, total_students, applicable_class, present, type_of_data, is_category;
        int ref_test_id, sync, active;

        ArrayList<DOTests> testsArrayList = new ArrayList<>();
        String selectQuery = "SELECT * FROM tests WHERE school_program_id='" + spID + "' " +
                "AND type_of_data='" + typeOfData + "' AND program_id = '" + programId + "' " +
                "AND is_category IN (" + currentValuesID + ") AND ref_test_id = '" + refTestId + "'";

        if (testClass != null) {
            selectQuery += " AND applicable_class IN(" + testClass + ")";
        }
        selectQuery += " ORDER BY test_date ASC";

        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            id = cursor.getString(cursor.getColumnIndex("id"));
            tests_id = cursor.getString(cursor.getColumnIndex("test_id"));
            owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));
            test_date = cursor.getString(cursor.getColumnIndex("test_date"));
            test_type = cursor.getString(cursor.getColumnIndex("test_type"));
            total_students = cursor.getString(cursor.getColumnIndex("total_students"));
            applicable_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            present = cursor.getString(cursor.getColumnIndex("present"));
            type_of_data = cursor.getString(cursor.getColumnIndex("type_of_data"));
            is_category = cursor.getString(cursor.getColumnIndex("is_category"));
            ref_test_id = cursor.getInt(cursor.getColumnIndex("ref_test_id"));
            sync = cursor.getInt(cursor.getColumnIndex("sync"));
            active = cursor.getInt(cursor.getColumnIndex("active"));
            testsArrayList.add(new DOTests(id, tests_id, owner_id, test_type, test_date, present, total_students, applicable_class, type_of_data, is_category, ref_test_id, sync, active));
        }
        cursor.close();

        return testsArrayList;
    }

    public JSONObject getTestValueData(String id) {

        JSONObject testsObject = new JSONObject();
        Cursor cursortestLevel = null;
        String selectQuery = "SELECT * FROM tests where id = '" + id + "' AND active = '1'";
        cursortestLevel = db.rawQuery(selectQuery, null);
        while (cursortestLevel.moveToNext()) {
            JSONObject testObject = new JSONObject();
            String testId = cursortestLevel.getString(cursortestLevel.getColumnIndex("id"));

            String type_of_data = cursortestLevel.getString(cursortestLevel.getColumnIndex("type_of_data"));
            String test_date = cursortestLevel.getString(cursortestLevel.getColumnIndex("test_date"));
            String class_applicable = cursortestLevel.getString(cursortestLevel.getColumnIndex("applicable_class"));


            try {
                testsObject.put("type_of_data", type_of_data);
                testsObject.put("test_date", test_date);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String selectQuery1 = "SELECT id,test_param_id,group_concat(test_param_val_id) as tpvalue_id,test_param_value FROM test_data WHERE test_id = '" + id + "' AND active = '1' " +
                    "GROUP by test_param_id";
            Cursor cursorQuency = db.rawQuery(selectQuery1, null);
            while (cursorQuency.moveToNext()) {
                JSONObject testOptionObject = new JSONObject();
                try {
                    testOptionObject.put("test_param_id", cursorQuency.getString(cursorQuency.getColumnIndex("test_param_id")));
                    testOptionObject.put("test_param_value_id", cursorQuency.getString(cursorQuency.getColumnIndex("tpvalue_id")));
                    testOptionObject.put("test_param_value", cursorQuency.getString(cursorQuency.getColumnIndex("test_param_value")));
                    testObject.put(cursorQuency.getString(cursorQuency.getColumnIndex("test_param_id")), testOptionObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                testsObject.put(class_applicable, testObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursortestLevel.close();

        return testsObject;
    }


    public JSONObject getTestValueDataWithRefTestId(String refTestId, String testType) {

        JSONObject testsObject = new JSONObject();
        Cursor cursortestLevel = null;
        String selectQuery = "SELECT * FROM tests where ref_test_id = '" + refTestId + "' AND active = '1' AND test_type = '" + testType + "'";
        cursortestLevel = db.rawQuery(selectQuery, null);
        while (cursortestLevel.moveToNext()) {
            JSONObject testObject = new JSONObject();
            String testId = cursortestLevel.getString(cursortestLevel.getColumnIndex("id"));

            String type_of_data = cursortestLevel.getString(cursortestLevel.getColumnIndex("type_of_data"));
            String test_date = cursortestLevel.getString(cursortestLevel.getColumnIndex("test_date"));
            String class_applicable = cursortestLevel.getString(cursortestLevel.getColumnIndex("applicable_class"));


            try {
                testsObject.put("type_of_data", type_of_data);
                testsObject.put("test_date", test_date);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String selectQuery1 = "SELECT id,test_param_id,group_concat(test_param_val_id) as tpvalue_id,test_param_value FROM test_data WHERE test_id = '" + testId + "' AND active = '1' " +
                    "GROUP by test_param_id";
            Cursor cursorQuency = db.rawQuery(selectQuery1, null);
            while (cursorQuency.moveToNext()) {
                JSONObject testOptionObject = new JSONObject();
                try {
                    testOptionObject.put("test_param_id", cursorQuency.getString(cursorQuency.getColumnIndex("test_param_id")));
                    testOptionObject.put("test_param_value_id", cursorQuency.getString(cursorQuency.getColumnIndex("tpvalue_id")));
                    testOptionObject.put("test_param_value", cursorQuency.getString(cursorQuency.getColumnIndex("test_param_value")));
                    testObject.put(cursorQuency.getString(cursorQuency.getColumnIndex("test_param_id")), testOptionObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                testsObject.put(class_applicable, testObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursortestLevel.close();

        return testsObject;
    }

    public long removeTestVolunteerClass(int isSynced, String schoolProgramID, String programID,
                                         String volunteerClassID, String refTestId) {
        long l = 438;

        if (isSynced == 1) {
            ContentValues cv = new ContentValues();
            cv.put("active", 0);
            cv.put("sync", 0);
            l = db.update("tests", cv, "school_program_id = '" + schoolProgramID
                    + "' AND program_id = '" + programID
                    + "' and id = '" + volunteerClassID + "' OR ref_test_id = '" + refTestId + "'", null);
        } else {
            db.execSQL("DELETE FROM tests WHERE school_program_id = '" + schoolProgramID
                    + "' AND program_id = '" + programID + "' and id = '"
                    + volunteerClassID + "'" + " OR ref_test_id = '" + refTestId + "'");

        }

        return l;
    }

}
