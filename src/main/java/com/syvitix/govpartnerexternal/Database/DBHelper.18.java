package com.syvitix.govpartnerexternal.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.syvitix.govpartnerexternal.Model.SchoolStdMapping;
import com.syvitix.govpartnerexternal.Model.StudentInfo;
import com.syvitix.govpartnerexternal.Model.StudentTesting;
import com.syvitix.govpartnerexternal.Model.StudentTestingData;
import com.syvitix.govpartnerexternal.Model.TeacherStudentMapping;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    SQLiteDatabase db;

    public HashMap<String, String> getNextStudentDetails(String currentId, String student_std, String userPrimaryId) {
        HashMap<String, String> nextDetail = new HashMap<>();
        String stuCheckQuery = "SELECT " +
                "   si.id, si.student_name" +
                " FROM " +
                "   student_info si," +
                "    teacher_student_mapping tsm" +
                " WHERE " +
                "   si.id = tsm.student_id" +
                " AND si.id > ?" +
                "        AND si.student_std = ?" +
                "        AND tsm.users_id = ?" +
                "        AND tsm.active = 1" +
                " ORDER BY si.id" +
                " LIMIT 1";
        Cursor res = db.rawQuery(stuCheckQuery, new String[]{currentId, student_std, userPrimaryId});
        if (res.moveToFirst()) {
            String nextId = res.getString(res.getColumnIndex("id"));
            String nextName = res.getString(res.getColumnIndex("student_name"));
            nextDetail.put("studentId", nextId);
            nextDetail.put("studentName", nextName);
        }
        return nextDetail;
    }

    public long insertSchoolStdMapping(String school_program_id, int school_std, int s_loaded, int active, int sync) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("school_program_id", school_program_id);
        contentValues.put("school_std", school_std);
        contentValues.put("s_loaded", s_loaded);
        contentValues.put("active", active);
        contentValues.put("sync", sync);
        return db.insert("school_std_mapping", null, contentValues);
    }

    public List<SchoolStdMapping> getSchoolStdMapping(String school_program_id) {
        String SelectQuery = "SELECT * FROM school_std_mapping " +
                " WHERE school_program_id= ? ";
        Cursor cursor = db.rawQuery(SelectQuery, new String[]{school_program_id});
        List<SchoolStdMapping> mappingList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String s_loaded = cursor.getString(cursor.getColumnIndex("s_loaded"));
            String school_std = cursor.getString(cursor.getColumnIndex("school_std"));
            mappingList.add(new SchoolStdMapping(school_program_id, school_std, s_loaded));
        }
        cursor.close();
        return mappingList;
    }

    public List<SchoolStdMapping> getSchoolStdMappingByStd(String school_program_id, String school_std) {
        String SelectQuery = "SELECT * FROM school_std_mapping " +
                " WHERE school_program_id= ? AND school_std = ?";
        Cursor cursor = db.rawQuery(SelectQuery, new String[]{school_program_id, school_std});
        List<SchoolStdMapping> mappingList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String s_loaded = cursor.getString(cursor.getColumnIndex("s_loaded"));
            mappingList.add(new SchoolStdMapping(school_program_id, school_std, s_loaded));
        }
        cursor.close();
        return mappingList;
    }

    public long updateSchoolStdMapping(String school_program_id, String school_std) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("s_loaded", 1);
        String whereCondition = "school_program_id = ? AND school_std = ?";
        return db.update("school_std_mapping", contentValues, whereCondition, new String[]{school_program_id, school_std});
    }

    public List<StudentInfo> getStudentList(String SPID, String std, String usersId) {
        String SelectQuery = "SELECT " +
                "s.id, " +
                "s.student_info_id, " +
                "s.program_id, " +
                "s.student_name, " +
                "s.gender, " +
                "s.father_name, " +
                "s.contact_father, " +
                "s.student_medium, " +
                "s.local_created_at, " +
                "s.local_modified_at, " +
                "s.active, " +
                "s.sync " +
                "FROM student_info  s " +
                "INNER JOIN teacher_student_mapping tsm ON tsm.student_id = s.id " +
                "INNER JOIN users u ON u.id= tsm.users_id " +
                "WHERE s.school_program_id= ?" +
                " AND s.student_std = ?" +
                " AND s.active = 1" +
                " AND tsm.active =1" +
                " AND u.user_id = ?" +
                " ORDER BY s.id";
        Cursor cursor = db.rawQuery(SelectQuery, new String[]{SPID, std, usersId});
        List<StudentInfo> students = new ArrayList<>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String student_info_id = cursor.getString(cursor.getColumnIndex("student_info_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String student_name = cursor.getString(cursor.getColumnIndex("student_name"));
            String gender = cursor.getString(cursor.getColumnIndex("gender"));
            String father_name = cursor.getString(cursor.getColumnIndex("father_name"));
            String contact_father = cursor.getString(cursor.getColumnIndex("contact_father"));
            String student_medium = cursor.getString(cursor.getColumnIndex("student_medium"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            students.add(new StudentInfo(id, student_info_id, program_id, SPID, student_name, gender, std, father_name, contact_father, student_medium, local_created_at, local_modified_at, active, sync));
        }
        cursor.close();
        return students;
    }

    public String getSchoolDiceCode(String studentSPID) {
        String dice_code, SelectQuery;
        SelectQuery = "SELECT dice_code FROM schools" + " WHERE school_program_id = ? AND active = 1";
        Cursor cursor = db.rawQuery(SelectQuery, new String[]{studentSPID});
        dice_code = "N/A";
        while (cursor.moveToNext()) {
            dice_code = cursor.getString(cursor.getColumnIndex("dice_code"));
        }
        cursor.close();
        return dice_code;
    }

    public long insertTeacherStudentMapping(TeacherStudentMapping studentMap) {
        ContentValues contentValues1 = new ContentValues();
        contentValues1.put("school_program_id", studentMap.getSchool_program_id());
        contentValues1.put("school_std", studentMap.getSchool_std());
        contentValues1.put("student_id", studentMap.getStudent_ids());
        contentValues1.put("users_id", studentMap.getUser_id());
        contentValues1.put("active", studentMap.getActive());
        contentValues1.put("sync", studentMap.getSync());
        return db.insert("teacher_student_mapping", null, contentValues1);
    }

    public List<StudentInfo> getAllStudentList(String SPID, String std) {
        String query = "SELECT s.*, (case WHEN  tsm.student_id= s.id AND tsm.active = 1 then '1' ELSE '0' END ) as isAssigned," +
                " (case WHEN  tsm.student_id= s.id AND tsm.active = 1 then u.user_name ELSE '' END ) as assignerName" +
                " FROM student_info s"  +
                " LEFT JOIN teacher_student_mapping tsm ON tsm.student_id = s.id" +
                " LEFT JOIN users u on u.id = tsm.users_id" +
                " WHERE s.school_program_id = ? and s.student_std = ? and s.active = 1";
        Cursor cursor = db.rawQuery(query, new String[]{SPID, std});
        List<StudentInfo> studentList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String student_info_id = cursor.getString(cursor.getColumnIndex("student_info_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String student_name = cursor.getString(cursor.getColumnIndex("student_name"));
            String gender = cursor.getString(cursor.getColumnIndex("gender"));
            String father_name = cursor.getString(cursor.getColumnIndex("father_name"));
            String contact_father = cursor.getString(cursor.getColumnIndex("contact_father"));
            String student_medium = cursor.getString(cursor.getColumnIndex("student_medium"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            String isAssigned = cursor.getString(cursor.getColumnIndex("isAssigned"));
            String assignerName = cursor.getString(cursor.getColumnIndex("assignerName"));
            studentList.add(new StudentInfo(id, student_info_id, program_id, SPID, student_name, gender, std, father_name, contact_father, student_medium, local_created_at, local_modified_at, active, sync, isAssigned, assignerName));
        }
        cursor.close();
        return studentList;
    }

    public long insertUsers(String userLoggedInId, String userLoggedInName) {
        ContentValues contentValues1 = new ContentValues();
        contentValues1.put("user_id", userLoggedInId);
        contentValues1.put("user_name", userLoggedInName);
        contentValues1.put("active", 1);
        contentValues1.put("sync", 1);
        return db.insert("users", null, contentValues1);
    }

    public String getUsersId(String userLoggedInId) {
        String id, SelectQuery;
        SelectQuery = "SELECT id FROM users WHERE user_id = ? AND active = 1";
        Cursor cursor = db.rawQuery(SelectQuery, new String[]{userLoggedInId});
        id = "N/A";
        while (cursor.moveToNext()) {
            id = cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();
        return id;
    }

    public long UpdateAssignToDeassign(String studentId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("active", 0);
        contentValues.put("sync", 0);
        return db.update("teacher_student_mapping", contentValues, "student_id = ?", new String[]{studentId});
    }

    public String checkIfStudentIdIsPresent(String student_id) {
        String id;
        String selectQuery = "SELECT id FROM teacher_student_mapping WHERE student_id = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{student_id});
        id = "N/A";
        while (cursor.moveToNext()) {
            id = cursor.getString(cursor.getColumnIndex("id"));
        }
        return id;
    }

    public int checkIfStudentIsPresent(String school_program_id, String school_std, String users_id) {
        String query = "SELECT COUNT(id) FROM teacher_student_mapping WHERE school_program_id = ? AND school_std = ? AND users_id = ?";
        int generateID = 0;
        Cursor mCursor = db.rawQuery(query, new String[]{school_program_id, school_std, users_id});
        while (mCursor.moveToNext()) {
            generateID = mCursor.getInt(0);
        }
        mCursor.close();
        return generateID;
    }

    public long UpdateDeassignToAssign(String studentId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("active", 1);
        contentValues.put("sync", 0);
        return db.update("teacher_student_mapping", contentValues, "student_id = ?", new String[]{studentId});
    }

    public List<StudentInfo> getStudentById(String student_id) {
        String student_info_id, program_id, school_program_id, student_name, gender, student_std, father_name, contact_father, student_medium, local_created_at, local_modified_at, active, sync;
        String SelectQuery = "SELECT * FROM student_info " +
                "WHERE id= ?";
        List<StudentInfo> students = new ArrayList<>();
        Cursor cursor = db.rawQuery(SelectQuery, new String[]{student_id});
        while (cursor.moveToNext()) {
            school_program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            student_std = cursor.getString(cursor.getColumnIndex("student_std"));
            student_info_id = cursor.getString(cursor.getColumnIndex("student_info_id"));
            program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            student_name = cursor.getString(cursor.getColumnIndex("student_name"));
            gender = cursor.getString(cursor.getColumnIndex("gender"));
            father_name = cursor.getString(cursor.getColumnIndex("father_name"));
            contact_father = cursor.getString(cursor.getColumnIndex("contact_father"));
            student_medium = cursor.getString(cursor.getColumnIndex("student_medium"));
            local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            active = cursor.getString(cursor.getColumnIndex("active"));
            sync = cursor.getString(cursor.getColumnIndex("sync"));
            students.add(new StudentInfo(student_id, student_info_id, program_id, school_program_id, student_name, gender, student_std, father_name, contact_father, student_medium, local_created_at, local_modified_at, active, sync));
        }
        cursor.close();
        return students;
    }

    public long updateStudent(StudentInfo studentInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("student_name", studentInfo.getStudent_name());
        contentValues.put("gender", studentInfo.getGender());
        contentValues.put("father_name", studentInfo.getFather_name());
        contentValues.put("contact_father", studentInfo.getContact_father());
        contentValues.put("student_medium", studentInfo.getStudent_medium());
        contentValues.put("local_modified_at ", studentInfo.getLocal_modified_at());
        contentValues.put("active", studentInfo.getActive());
        contentValues.put("sync", studentInfo.getSync());

        return db.update("student_info", contentValues, "id = ?", new String[]{String.valueOf(studentInfo.getId())});
    }

    public List<StudentInfo> getStudentListForSync() {
        String id, student_info_id, program_id, school_program_id, student_name, gender, student_std, father_name, contact_father, student_medium, local_created_at, local_modified_at, active, sync;
        List<StudentInfo> studentList = new ArrayList<>();
        String SelectQuery = "SELECT * FROM student_info " +
                "WHERE sync = 0  LIMIT 0, 10";
        Cursor cursor = db.rawQuery(SelectQuery, null);
        while (cursor.moveToNext()) {
            id = cursor.getString(cursor.getColumnIndex("id"));
            student_info_id = cursor.getString(cursor.getColumnIndex("student_info_id"));
            program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            school_program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            student_name = cursor.getString(cursor.getColumnIndex("student_name"));
            gender = cursor.getString(cursor.getColumnIndex("gender"));
            student_std = cursor.getString(cursor.getColumnIndex("student_std"));
            father_name = cursor.getString(cursor.getColumnIndex("father_name"));
            contact_father = cursor.getString(cursor.getColumnIndex("contact_father"));
            student_medium = cursor.getString(cursor.getColumnIndex("student_medium"));
            local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            active = cursor.getString(cursor.getColumnIndex("active"));
            sync = cursor.getString(cursor.getColumnIndex("sync"));
            studentList.add(new StudentInfo(id, student_info_id, program_id, school_program_id,
                    student_name, gender, student_std, father_name, contact_father,
                    student_medium, local_created_at, local_modified_at, active, sync));
        }
        cursor.close();
        return studentList;
    }


    public boolean checkForStudentUnsyncData() {
        String studentQuery = "SELECT * FROM " + "student_info WHERE sync=0";
        Cursor c = db.rawQuery(studentQuery, null);
        if (c.moveToFirst()) {
            c.close();
            return true;
        }
        c.close();

        String assignQuery = "SELECT * FROM " + "teacher_student_mapping WHERE sync=0";
        Cursor cs = db.rawQuery(assignQuery, null);
        if (cs.moveToFirst()) {
            cs.close();
            return true;
        }
        cs.close();

        String testQuery = "SELECT * FROM " + "student_testings WHERE sync=0";
        Cursor cst = db.rawQuery(testQuery, null);
        if (cst.moveToFirst()) {
            cst.close();
            return true;
        }
        cst.close();

        return false;
    }

    public long updateLocalStudentID(String studentID, String serverStudentId) {
        ContentValues cv = new ContentValues();
        cv.put("student_info_id", serverStudentId);
        cv.put("sync", 1);
        return db.update("student_info", cv, "id = ?", new String[]{studentID});
    }

    public long updateStudentSyncStatusBySID(String studentID, int syncStatus) {
        ContentValues cv = new ContentValues();
        cv.put("sync", syncStatus);
        return db.update("student_info", cv, "student_info_id = ?", new String[]{studentID});
    }

    public String checkIfUserIdIsPresent(String user_id) {
        String id;
        String selectQuery = "SELECT id FROM users WHERE user_id = ?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{user_id});
        id = "N/A";
        while (cursor.moveToNext()) {
            id = cursor.getString(cursor.getColumnIndex("id"));
        }
        return id;
    }

    public String provideStudentLocalIdUsingServerId(String studentIds) {
        String id;
        String selectQuery = "SELECT GROUP_CONCAT(id) as id FROM student_info WHERE student_info_id in(" + studentIds + ")";
        Cursor c = db.rawQuery(selectQuery, null);
        id = "N/A";
        while (c.moveToNext()) {
            id = c.getString(c.getColumnIndex("id"));
        }
        return id;
    }

    public List<TeacherStudentMapping> getStudentAssignListForSync() {
        String student_info_id, program_id, school_std, active, local_ids;
        List<TeacherStudentMapping> studentAssignmentList = new ArrayList<>();
        String SelectQuery = "SELECT tsm.school_program_id,tsm.school_std, group_concat(s.student_info_id) as student_id , tsm.active,group_concat(tsm.id) as local_ids " +
                "FROM teacher_student_mapping tsm " +
                "INNER join student_info s ON s.id = tsm.student_id " +
                "WHERE tsm.sync = 0 GROUP by tsm.school_std,tsm.school_program_id,tsm.active";

        Cursor cursor = db.rawQuery(SelectQuery, null);
        while (cursor.moveToNext()) {
            program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            school_std = cursor.getString(cursor.getColumnIndex("school_std"));
            student_info_id = cursor.getString(cursor.getColumnIndex("student_id"));
            active = cursor.getString(cursor.getColumnIndex("active"));
            local_ids = cursor.getString(cursor.getColumnIndex("local_ids"));
            studentAssignmentList.add(new TeacherStudentMapping(local_ids, program_id,school_std,"", student_info_id, active,""));
        }

        cursor.close();
        return studentAssignmentList;
    }

    public long updateStudentAssignSyncStatus(String localIds,int syncStatus) {
        ContentValues cv = new ContentValues();
        cv.put("sync", syncStatus);
        return db.update("teacher_student_mapping", cv, "id IN(" + localIds + ")", null);
    }

    public List<StudentTesting> getStudentTestingListForSync() {
        String selectQuery = "SELECT st.id,st.test_id,st.program_id,st.school_program_id,st.sample_no," +
                "st.type_of_data,st.type_of_testing, st.date_of_testing,st.lang_tparameter_id,st.math_tparameter_id," +
                "st.english_tparameter_id,st.meaning_tparameter_id,st.local_created_at," +
                "st.local_modified_at, st.active,st.sync,s.student_info_id,st.category " +
                "FROM student_testings st INNER join student_info s ON s.id = st.student_info_id " +
                "WHERE st.sync = 0";
        List<StudentTesting> stuTestingList = new ArrayList<>();
        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String test_id = cursor.getString(cursor.getColumnIndex("test_id"));
            String p_ID = cursor.getString(cursor.getColumnIndex("program_id"));
            String sp_ID = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String sample_no = cursor.getString(cursor.getColumnIndex("sample_no"));
            String type_of_data = cursor.getString(cursor.getColumnIndex("type_of_data"));
            String type_of_testing = cursor.getString(cursor.getColumnIndex("type_of_testing"));
            String date_of_testing = cursor.getString(cursor.getColumnIndex("date_of_testing"));
            String lang_tparameter_id = cursor.getString(cursor.getColumnIndex("lang_tparameter_id"));
            String math_tparameter_id = cursor.getString(cursor.getColumnIndex("math_tparameter_id"));
            String english_tparameter_id = cursor.getString(cursor.getColumnIndex("english_tparameter_id"));
            String med_tparameter_id = cursor.getString(cursor.getColumnIndex("meaning_tparameter_id"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String student_ids = cursor.getString(cursor.getColumnIndex("student_info_id"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            ArrayList<StudentTestingData> stuTData = new ArrayList<>();
            if (isTableExists("student_test_data",true)) {
                String tDataSelect = "SELECT * FROM student_test_data WHERE test_id = ? AND sync=0";
                Cursor cursor1 = db.rawQuery(tDataSelect, new String[]{id});
                while (cursor1.moveToNext()) {
                    String idsstd = cursor1.getString(cursor1.getColumnIndex("id"));
                    String std_id = cursor1.getString(cursor1.getColumnIndex("test_data_id"));
                    String std_step_id = cursor1.getString(cursor1.getColumnIndex("test_id"));
                    String stdTestId = cursor1.getString(cursor1.getColumnIndex("test_param_id"));
                    String status_id = cursor1.getString(cursor1.getColumnIndex("test_param_val_id"));
                    String remark = cursor1.getString(cursor1.getColumnIndex("test_param_value"));
                    int active1 = cursor1.getInt(cursor1.getColumnIndex("active"));
                    stuTData.add(new StudentTestingData(idsstd, std_id, std_step_id, stdTestId, status_id, remark, "" + active1));
                }
                cursor1.close();
            }

            stuTestingList.add(new StudentTesting(id, test_id, student_ids, p_ID, sp_ID, sample_no, type_of_data,
                    type_of_testing, date_of_testing, lang_tparameter_id, math_tparameter_id, english_tparameter_id,
                    med_tparameter_id, category, "", local_created_at, local_modified_at, active, sync, stuTData));
        }

        cursor.close();
        return stuTestingList;
    }

    public long updateLocalStudentTestID(String stuTestingLocalId, String server_st_ID) {
        ContentValues cv = new ContentValues();
        cv.put("test_id", server_st_ID);
        cv.put("sync", 1);
        return db.update("student_testings", cv, "id = ?", new String[]{stuTestingLocalId});
    }

    public long updateStudentTestSyncStatus(String st_id, int syncStatus) {
        ContentValues cv = new ContentValues();
        cv.put("sync", syncStatus);
        return db.update("student_testings", cv, "test_id = ?", new String[]{st_id});
    }

    public long updateTLoaded(String schoolProgramId, int i) {
        ContentValues cvc = new ContentValues();
        cvc.put("t_loaded", i);
        String where = "school_program_id  = ?";
        return db.update("schools", cvc, where, new String[]{schoolProgramId});
    }

    public long updateStudentTestData(String tID, String serverTestDataId) {
        ContentValues cv = new ContentValues();
        cv.put("test_data_id", serverTestDataId);
        cv.put("sync", 1);
        return db.update("student_test_data", cv, "id = ?", new String[]{tID});
    }

    public ArrayList<StudentTesting> getStuTestsByTestType(String SPID, String DTType, String studentID, String category, String TType) {
        String studentTestingQuery = "SELECT * FROM student_testings WHERE school_program_id = ? AND type_of_data = ? AND student_info_id = ?" +
                " AND category IN (" + category + ") AND type_of_testing = ? ORDER BY date_of_testing ASC";
        ArrayList<StudentTesting> stuTestList = new ArrayList<>();
        Cursor cursor = db.rawQuery(studentTestingQuery, new String[]{SPID, DTType, studentID, TType});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String test_id = cursor.getString(cursor.getColumnIndex("test_id"));
            String date_of_testing = cursor.getString(cursor.getColumnIndex("date_of_testing"));
            String lang_tparameter_id = cursor.getString(cursor.getColumnIndex("lang_tparameter_id"));
            String math_tparameter_id = cursor.getString(cursor.getColumnIndex("math_tparameter_id"));
            String english_tparameter_id = cursor.getString(cursor.getColumnIndex("english_tparameter_id"));
            String meaning_tparameter_id = cursor.getString(cursor.getColumnIndex("meaning_tparameter_id"));
            String test_for_category = cursor.getString(cursor.getColumnIndex("category"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            stuTestList.add(new StudentTesting(id, test_id, TType, date_of_testing, lang_tparameter_id,
                    math_tparameter_id, english_tparameter_id, meaning_tparameter_id, test_for_category, active, sync));
        }
        cursor.close();
        return stuTestList;
    }

}
