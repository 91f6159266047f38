package com.syvitix.govpartnerexternal.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.syvitix.govpartnerexternal.Model.CheckVerifyModal;
import com.syvitix.govpartnerexternal.Model.ChildNameModal;
import com.syvitix.govpartnerexternal.Model.ParameterModal;
import com.syvitix.govpartnerexternal.Model.SchoolProfile;
import com.syvitix.govpartnerexternal.Model.SchoolProfileData;
import com.syvitix.govpartnerexternal.Model.VerificationTest;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * Most methods use the db field as it stands. Only checkForDateVerification and the two
 * ...AfterLogin inserts assign it here, so the other methods depend on db already being open.
 */
public class DBHelper extends SQLiteOpenHelper {

    SQLiteDatabase db;

    /**
     * Returns the cycle label of the newest active test for the school program, where newest means
     * highest id. Program "37" maps 1 to 4 to "Test 1" to "Test 4". Other programs map 1, 2 and 3
     * to "BL", "ML" and "EL". Any other value comes back unchanged, so "4" on another program
     * stays "4". With no active test the result is "V".
     */
    public String getAssessmentCycleBySchoolProgramId(String schoolProgramId) {
        Cursor res = db.rawQuery("SELECT assessment_cycle,program_id FROM verification_test WHERE school_program_id=?" +
                " AND active = 1 ORDER BY id DESC LIMIT 1", new String[]{String.valueOf(schoolProgramId)});
        String assessmentCycle;
        if (res.moveToFirst()) {
            // assessment_cycle and program_id must be non-NULL here, because equals is called on
            // both values.
            assessmentCycle = res.getString(res.getColumnIndex("assessment_cycle"));
            // program 37 labels its cycles as tests, the other programs by short codes
            if (res.getString(res.getColumnIndex("program_id")).equals("37")) {
                if (assessmentCycle.equals("3")) {
                    assessmentCycle = "Test 3";
                } else if (assessmentCycle.equals("2")) {
                    assessmentCycle = "Test 2";
                } else if (assessmentCycle.equals("1")) {
                    assessmentCycle = "Test 1";
                } else if (assessmentCycle.equals("4")) {
                    assessmentCycle = "Test 4";
                }
            } else if (assessmentCycle.equals("3")) {
                assessmentCycle = "EL";
            } else if (assessmentCycle.equals("2")) {
                assessmentCycle = "ML";
            } else if (assessmentCycle.equals("1")) {
                assessmentCycle = "BL";
            }
        } else {
            assessmentCycle = "V";
        }
        return assessmentCycle;
    }

    /**
     * True when at least one verification_test row for the school program is still unsynced,
     * active or not. The WHERE already keeps only sync=0, so any row found passes the check.
     */
    public boolean getAssessmentCycleSyncBySchoolProgramId(String schoolProgramId) {
        Cursor res = db.rawQuery("SELECT sync FROM verification_test WHERE school_program_id=?" +
                " AND sync=0 ORDER BY sync ASC", new String[]{String.valueOf(schoolProgramId)});
        return res.moveToFirst() && res.getInt(0) == 0;
    }

    //VerificationTest
    public ArrayList<VerificationTest> getVerificationTestForSync() {
        ArrayList<VerificationTest> verificationTests = new ArrayList<>();
        Cursor res = db.rawQuery("SELECT * FROM 'verification_test' WHERE sync = 0;", null);
        while (res.moveToNext()) {
            String id = res.getString(res.getColumnIndex("id"));
            String verificationId = res.getString(res.getColumnIndex("verification_id"));
            String schoolProgramId = res.getString(res.getColumnIndex("school_program_id"));
            String programId = res.getString(res.getColumnIndex("program_id"));
            String stateId = res.getString(res.getColumnIndex("state_id"));
            String districtId = res.getString(res.getColumnIndex("district_id"));
            String blockId = res.getString(res.getColumnIndex("block_id"));
            String assessmentDate = res.getString(res.getColumnIndex("assessment_date"));
            String verificationDate = res.getString(res.getColumnIndex("verification_date"));
            String assessmentCycle = res.getString(res.getColumnIndex("assessment_cycle"));
            String totalTested = res.getString(res.getColumnIndex("total_tested"));
            String totalVerified = res.getString(res.getColumnIndex("total_verified"));
            String isFailed = res.getString(res.getColumnIndex("is_failed"));
            String typeOfData = res.getString(res.getColumnIndex("type_of_data"));
            String createdAt = res.getString(res.getColumnIndex("local_created_at"));
            String modifiedAt = res.getString(res.getColumnIndex("local_modified_at"));
            String active = res.getString(res.getColumnIndex("active"));
            String sync = res.getString(res.getColumnIndex("sync"));
            String section = res.getString(res.getColumnIndex("section"));

            // Arguments follow the constructor's order, not the column order above. The 9-argument
            // call in getVerificationData puts assessmentCycle before assessmentDate, so keep each
            // call matched to its overload.
            VerificationTest VT = new VerificationTest(id, assessmentDate, verificationDate, assessmentCycle, totalTested,
                    totalVerified, schoolProgramId, stateId, districtId, blockId, programId,
                    verificationId, isFailed, typeOfData, createdAt, modifiedAt, active, sync, section);
            verificationTests.add(VT);
        }
        return verificationTests;
    }

    /**
     * verification_data.child_id matches verification_child_list.id, the local row id, not its
     * child_id column. A child appears once even when it has several matching data rows. Only
     * active, unsynced data rows count.
     */
    public ArrayList<CheckVerifyModal> getVerificationChildForSync(String verificationId) {
        ArrayList<CheckVerifyModal> childLists = new ArrayList<>();
        Cursor res = db.rawQuery("SELECT * FROM 'verification_child_list' where id in (SELECT child_id from verification_data WHERE " +
                "verification_test_id = ? and sync = 0 and active = 1);", new String[]{String.valueOf(verificationId)});
        while (res.moveToNext()) {
            String id = res.getString(res.getColumnIndex("id"));
            String childId = res.getString(res.getColumnIndex("child_id"));
            String childName = res.getString(res.getColumnIndex("child_name"));
            String childClass = res.getString(res.getColumnIndex("class"));
            String hhHeadId = res.getString(res.getColumnIndex("hh_head_id"));
            String hhHeadName = res.getString(res.getColumnIndex("hh_head_name"));
            String childClassGroup = res.getString(res.getColumnIndex("class_group"));
            String refId = res.getString(res.getColumnIndex("reference_id"));
            String refServerId = res.getString(res.getColumnIndex("reference_server_id"));
            String createdAt = res.getString(res.getColumnIndex("local_created_at"));
            String modifiedAt = res.getString(res.getColumnIndex("local_modified_at"));
            String active = res.getString(res.getColumnIndex("active"));
            String sync = res.getString(res.getColumnIndex("sync"));

            CheckVerifyModal checkVerifyModal = new CheckVerifyModal(id, verificationId, childName, childClass, hhHeadId, hhHeadName,
                    childClassGroup, refId, refServerId, createdAt, modifiedAt, childId, active, sync);
            childLists.add(checkVerifyModal);
        }
        return childLists;
    }

    /**
     * childId is the local verification_child_list id, the same key getVerificationChildForSync
     * matches on.
     */
    public ArrayList<ParameterModal> getVerificationParameterForSync(String verificationId, String childId) {
        ArrayList<ParameterModal> parameter = new ArrayList<>();
        Cursor res = db.rawQuery("SELECT * FROM verification_data WHERE verification_test_id = ? and child_id = ?" +
                " and active =1 and sync = 0;", new String[]{String.valueOf(verificationId), String.valueOf(childId)});
        while (res.moveToNext()) {
            String id = res.getString(res.getColumnIndex("id"));
            String userType = res.getString(res.getColumnIndex("user_type"));
            String parameterId = res.getString(res.getColumnIndex("parameter_id"));
            String createdAt = res.getString(res.getColumnIndex("local_created_at"));
            String modifiedAt = res.getString(res.getColumnIndex("local_modified_at"));
            String active = res.getString(res.getColumnIndex("active"));
            String sync = res.getString(res.getColumnIndex("sync"));

            ParameterModal parameterModal = new ParameterModal(id, verificationId, childId, userType, parameterId, createdAt,
                    modifiedAt, active, sync);
            parameter.add(parameterModal);
        }
        return parameter;
    }

    /**
     * All sections are returned, synced and unsynced alike. Only the fields passed to the
     * 9-argument constructor are filled.
     */
    public ArrayList<VerificationTest> getVerificationData(String schoolProgramId, String programId, String typeOfData) {
        ArrayList<VerificationTest> verificationData = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM 'verification_test' WHERE active =1 and school_program_id = ?" +
                " and program_id = ? and type_of_data = ?;",
                new String[]{String.valueOf(schoolProgramId), String.valueOf(programId), String.valueOf(typeOfData)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String assessmentDate = cursor.getString(cursor.getColumnIndex("assessment_date"));
            String verificationDate = cursor.getString(cursor.getColumnIndex("verification_date"));
            String assessmentCycle = cursor.getString(cursor.getColumnIndex("assessment_cycle"));
            String totalTested = cursor.getString(cursor.getColumnIndex("total_tested"));
            String totalVerified = cursor.getString(cursor.getColumnIndex("total_verified"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            String isFailed = cursor.getString(cursor.getColumnIndex("is_failed"));
            String section = cursor.getString(cursor.getColumnIndex("section"));

            VerificationTest verificationResult = new VerificationTest(id, assessmentCycle, assessmentDate, verificationDate,
                    totalTested, totalVerified, isFailed, sync, section);
            verificationData.add(verificationResult);
        }
        return verificationData;
    }

    /**
     * An action of exactly 1 is a soft delete: the test and every verification_data row under it
     * get active=0 and sync=0, so getVerificationTestForSync still returns the test and the
     * removal can be sent. Any other action, 0 included, deletes the rows outright. That path
     * returns a fixed value, not a row count.
     */
    public long removeVerification(String verificationId, int action) {
        if (action == 1) {
            ContentValues params = new ContentValues();
            params.put("active", 0);
            params.put("sync", 0);

            Cursor res = db.rawQuery("SELECT * FROM verification_data WHERE verification_test_id=?",
                    new String[]{String.valueOf(verificationId)});
            while (res.moveToNext()) {
                String id = res.getString(res.getColumnIndex("id"));
                db.update("verification_data", params, "id='" + id + "'", null);
            }
            res.close();
            // The test row changes only after its data rows. The result counts only the test rows
            // updated, so 0 means no test has this id, even if data rows were changed.
            return db.update("verification_test", params, "id=?", new String[]{String.valueOf(verificationId)});
        } else {
            Cursor res = db.rawQuery("SELECT * FROM verification_data WHERE verification_test_id=?",
                    new String[]{String.valueOf(verificationId)});
            while (res.moveToNext()) {
                String id = res.getString(res.getColumnIndex("id"));
                db.execSQL("DELETE FROM verification_data WHERE id='" + id + "'");
            }
            res.close();
            // Data rows are deleted before their test row, so no verification_data row is left
            // pointing at a missing test.
            db.execSQL("DELETE FROM verification_test WHERE id=?", new Object[]{String.valueOf(verificationId)});
            return 438;
        }
    }

    /**
     * The returned childId is the local id column, the key verification_data.child_id uses. Rows
     * are not filtered by active.
     */
    public ArrayList<ChildNameModal> getChildNameAsPerSchool(String schooProgramId) {
        ArrayList<ChildNameModal> childNameModals = new ArrayList<>();
        Cursor res = db.rawQuery("SELECT id,child_name,class,hh_head_id FROM 'verification_child_list' where school_program_id = ?;",
                new String[]{String.valueOf(schooProgramId)});
        while (res.moveToNext()) {
            String childId = res.getString(res.getColumnIndex("id"));
            String name = res.getString(res.getColumnIndex("child_name"));
            String Class = res.getString(res.getColumnIndex("class"));
            String hhHeadId = res.getString(res.getColumnIndex("hh_head_id"));
            ChildNameModal childNameModal = new ChildNameModal(childId, name, Class, hhHeadId);
            childNameModals.add(childNameModal);
        }
        return childNameModals;
    }

    /**
     * Only cycle and totals are read, for active tests of one type and section.
     */
    public ArrayList<VerificationTest> getVerificationDataForValidation(String schoolProgramId, String typeOfData, String section) {
        ArrayList<VerificationTest> verificationTests = new ArrayList<>();
        Cursor res = db.rawQuery("SELECT assessment_cycle,total_tested,total_verified FROM 'verification_test' where active =1 and school_program_id" +
                " = ? and type_of_data = ? AND section = ?;",
                new String[]{String.valueOf(schoolProgramId), String.valueOf(typeOfData), String.valueOf(section)});
        while (res.moveToNext()) {
            String assessmentCycle = res.getString(res.getColumnIndex("assessment_cycle"));
            String totalTested = res.getString(res.getColumnIndex("total_tested"));
            String totalVerified = res.getString(res.getColumnIndex("total_verified"));

            VerificationTest verificationTest = new VerificationTest(assessmentCycle, totalTested, totalVerified);
            verificationTests.add(verificationTest);
        }
        return verificationTests;
    }

    /**
     * True when any active test of this type for the school program has exactly this
     * verification_date, in any section. The match is plain text equality, so the date must be in
     * the stored format.
     */
    public boolean checkForDateVerification(String schoolProgramId, String verificationDate, String typeOfData) {
        boolean flag = false;
        db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT id FROM 'verification_test' WHERE verification_date = ?" +
                " and school_program_id = ? and active =1 and type_of_data = ?;",
                new String[]{String.valueOf(verificationDate), String.valueOf(schoolProgramId), String.valueOf(typeOfData)});
        while (res.moveToNext()) {
            flag = true;
        }
        return flag;
    }

    /**
     * Same check, narrowed to one section.
     */
    public boolean checkForDateVerification(String schoolProgramId, String verificationDate, String typeOfData, String section) {
        boolean flag = false;
        db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT id FROM 'verification_test' WHERE verification_date = ?" +
                " and school_program_id = ? and active =1 and type_of_data = ? AND section = ?;",
                new String[]{String.valueOf(verificationDate), String.valueOf(schoolProgramId), String.valueOf(typeOfData),
                        String.valueOf(section)});
        while (res.moveToNext()) {
            flag = true;
        }
        return flag;
    }

    /**
     * Rows stored here are marked active and synced (sync=1) whatever the model holds, so
     * getVerificationTestForSync never sends them back. The local id is assigned by the insert,
     * and verification_id keeps the model's id. Returns the new row id, or -1 if the insert fails.
     */
    public long insertVerificationDataAfterLogin(VerificationTest verificationTest) {
        db = this.getWritableDatabase();
        ContentValues params = new ContentValues();
        params.put("verification_id", verificationTest.getVerificationId());
        params.put("school_program_id", verificationTest.getSchool_program_id());
        params.put("program_id", verificationTest.getProgram_id());
        params.put("state_id", verificationTest.getState_id());
        params.put("block_id", verificationTest.getBlock_id());
        params.put("district_id", verificationTest.getDistrict_id());
        params.put("assessment_date", verificationTest.getAssessment_date());
        params.put("verification_date", verificationTest.getVerification_date());
        params.put("assessment_cycle", verificationTest.getAssessment_cycle());
        params.put("total_tested", verificationTest.getTotal_tested());
        params.put("total_verified", verificationTest.getTotal_verified());
        params.put("is_failed", verificationTest.getIs_failed());
        params.put("type_of_data", verificationTest.getType_of_data());
        params.put("local_created_at", verificationTest.getCreated_at());
        params.put("local_modified_at", verificationTest.getModified_at());
        params.put("active", 1);
        params.put("sync", 1);
        params.put("section", verificationTest.getSection());

        return db.insert("verification_test", null, params);
    }

    /**
     * Also stored as active and synced. Returns the new row id, or -1 if the insert fails.
     */
    public long insertChildDataAfterLogin(CheckVerifyModal checkVerifyModal) {
        db = this.getWritableDatabase();
        ContentValues params = new ContentValues();

        params.put("school_program_id", checkVerifyModal.getSchool_program_id());
        params.put("child_id", checkVerifyModal.getChild_id());
        params.put("child_name", checkVerifyModal.getChild_name());
        params.put("class", checkVerifyModal.getChild_class());
        params.put("hh_head_id", checkVerifyModal.getHh_head());
        params.put("hh_head_name", checkVerifyModal.getHh_head_name());
        params.put("class_group", checkVerifyModal.getChild_class_group());
        params.put("reference_id", checkVerifyModal.getHh_local_id());
        params.put("reference_server_id", checkVerifyModal.getHh_server_id());
        params.put("local_created_at", checkVerifyModal.getCreated_at());
        params.put("local_modified_at", checkVerifyModal.getModified_at());
        params.put("active", 1);
        params.put("sync", 1);

        return db.insert("verification_child_list", null, params);
    }

    /**
     * Each active program is listed with its count of active schools. A program with no schools
     * gets "0", not NULL, because COUNT in the subquery returns 0.
     */
    public ArrayList<DOPrograms> getProgramsAndTotalSchool() {
        ArrayList<DOPrograms> programs = new ArrayList<>();
        Cursor res = db.rawQuery("SELECT p.program_name, (SELECT COUNT(id)" +
                " FROM schools WHERE active =1 and program_id = p.program_id) as total_schools FROM programs p WHERE p.active=1",
                null);
        while (res.moveToNext()) {
            String programName = res.getString(res.getColumnIndex("program_name"));
            String totalSchools = res.getString(res.getColumnIndex("total_schools"));

            DOPrograms programsObject = new DOPrograms(programName, totalSchools);
            programs.add(programsObject);
        }
        res.close();
        return programs;
    }

    /**
     * The raw test count is divided by the number of comma-separated entries in
     * supporting_classes. For example, 12 tests with "1,2,3" gives 4. Integer division drops the
     * remainder, so 10 tests over 3 classes gives 3.
     */
    public ArrayList<DOPrograms> getProgramsAndTotalTest() {
        ArrayList<DOPrograms> programs = new ArrayList<>();
        Cursor res = db.rawQuery("SELECT p.program_name, p.supporting_classes" +
                ",(SELECT COUNT(id) " +
                "FROM tests WHERE active =1 and program_id = p.program_id) as total_test FROM programs p " +
                "WHERE p.active=1", null);
        while (res.moveToNext()) {
            String programName = res.getString(res.getColumnIndex("program_name"));
            int totalTest = res.getInt(res.getColumnIndex("total_test"));
            String supportingClasses = res.getString(res.getColumnIndex("supporting_classes"));
            String[] str = supportingClasses.split(",");

            // tests are counted per supported class
            if (totalTest != 0) {
                // supporting_classes must be non-NULL and hold at least one non-empty entry. A
                // value made only of commas splits into zero entries, and a non-zero count then
                // fails on division by zero.
                totalTest = totalTest / str.length;
            }
            DOPrograms programsObject = new DOPrograms(programName, String.valueOf(totalTest));
            programs.add(programsObject);
        }
        res.close();
        return programs;
    }

    public ArrayList<DOPrograms> getProgramsAndTotalVisit() {
        ArrayList<DOPrograms> programs = new ArrayList<>();
        Cursor res = db.rawQuery("SELECT p.program_name, (SELECT COUNT(id) " +
                "FROM visit WHERE " +
                "active =1 and program_id = p.program_id) as total_visits  FROM programs p WHERE p.active=1", null);
        while (res.moveToNext()) {
            String programName = res.getString(res.getColumnIndex("program_name"));
            String totalVisits = res.getString(res.getColumnIndex("total_visits"));

            DOPrograms programsObject = new DOPrograms(programName, totalVisits);
            programs.add(programsObject);
        }
        res.close();
        return programs;
    }

    /**
     * Counts active verification tests per program, synced or not.
     */
    public ArrayList<DOPrograms> getProgramsAndTotalVerification() {
        ArrayList<DOPrograms> programs = new ArrayList<>();
        Cursor res = db.rawQuery("SELECT p.program_name, (SELECT COUNT(id)" +
                " FROM verification_test WHERE active =1 and program_id = p.program_id) as total_verification FROM programs p WHERE p.active=1", null);
        while (res.moveToNext()) {
            String programName = res.getString(res.getColumnIndex("program_name"));
            String totalTest = res.getString(res.getColumnIndex("total_verification"));

            DOPrograms programsObject = new DOPrograms(programName, totalTest);
            programs.add(programsObject);
        }
        res.close();
        return programs;
    }

    //FORM
    public long insertForm(DOForms doForms) {
        ContentValues values = new ContentValues();
        values.put("form_id", doForms.getFormID());
        values.put("form_name", doForms.getFormName());
        values.put("form_description", doForms.getFormDescription());
        values.put("created_at", doForms.getCreatedAt());
        values.put("deactivate_at", doForms.getDeactivateAt());
        values.put("need_program", doForms.getNeedProgram());
        values.put("need_district", doForms.getNeedDistrict());
        values.put("need_block", doForms.getNeedBlock());
        return db.insert("forms", null, values);
    }

    public boolean isFormExists(int formId) {
        Cursor cursor = db.rawQuery("SELECT form_id FROM forms WHERE form_id = " + formId + " AND active = 1", null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public boolean isParameterExists(int parameterId) {
        Cursor cursor = db.rawQuery("SELECT id FROM form_parameters WHERE id = " + parameterId + " AND active = 1", null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * The LEFT JOIN keeps forms that have no active response, and their frm_res_local_id is NULL.
     * GROUP BY gives one row per form. When a form has several responses, the query does not fix
     * which response id is returned.
     */
    public List<DOForms> getForms() {
        List<DOForms> formsList = new ArrayList<>();
        String selectQuery = "SELECT forms.*, form_responses.frm_res_local_id FROM forms LEFT JOIN form_responses ON forms.form_id = form_responses.form_id AND form_responses.active = 1 WHERE forms.active = 1 GROUP BY forms.form_id";

        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            int formId = cursor.getInt(cursor.getColumnIndex("form_id"));
            String formName = cursor.getString(cursor.getColumnIndex("form_name"));
            String formDescription = cursor.getString(cursor.getColumnIndex("form_description"));
            String createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
            String deactivateAt = cursor.getString(cursor.getColumnIndex("deactivate_at"));
            String local_id = cursor.getString(cursor.getColumnIndex("frm_res_local_id"));
            int needProgram = cursor.getInt(cursor.getColumnIndex("need_program"));
            int needDistrict = cursor.getInt(cursor.getColumnIndex("need_district"));
            int needBlock = cursor.getInt(cursor.getColumnIndex("need_block"));

            DOForms form = new DOForms(formId, needProgram, needDistrict, needBlock, formName, formDescription, createdAt, deactivateAt, local_id);
            formsList.add(form);
        }
        cursor.close();

        return formsList;
    }

    /**
     * begin, setTransactionCompleted and TransactionComplete must run in this order on the same
     * db. Ending without marking success rolls back every write since begin.
     */
    public void setbeginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionCompleted() {
        db.setTransactionSuccessful();
    }

    public void TransactionComplete() {
        db.endTransaction();
    }

    /**
     * Builds one JSON entry per form_profile_mappings row, keyed by its id. A later row with the
     * same id replaces the earlier one. A NULL parent_id or dependent_id leaves that key out,
     * because put with a null value removes the key. A row whose id is NULL throws inside put and
     * is skipped, and the other rows still load.
     */
    public JSONObject getEceProfileQuestion(String formMappingId) {
        JSONObject jsonQuestions = new JSONObject();
        Cursor cursor = db.rawQuery("SELECT * FROM form_profile_mappings", null);
        while (cursor.moveToNext()) {
            try {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String label = cursor.getString(cursor.getColumnIndex("value"));
                String response_type = cursor.getString(cursor.getColumnIndex("value_type"));
                String pid = cursor.getString(cursor.getColumnIndex("parent_id"));
                String dependentId = cursor.getString(cursor.getColumnIndex("dependent_id"));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("question_id", id);
                jsonObject.put("parent_id", pid);
                jsonObject.put("is_dependent", dependentId);
                jsonObject.put("value_type", response_type);
                jsonObject.put("parameter_name", label);
                jsonQuestions.put(id, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return jsonQuestions;
    }

    /**
     * The modified time starts equal to the creation time. Returns the new row id, or -1 on
     * failure.
     */
    public long insertSchoolProfileData(String spId, String parameterId, String parameterValue, String createdAt, int active, int sync) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sp_id", spId);
        contentValues.put("parameter_id", parameterId);
        contentValues.put("parameter_value", parameterValue);
        contentValues.put("local_created_at", createdAt);
        contentValues.put("local_modified_at", createdAt);
        contentValues.put("active", active);
        contentValues.put("sync", sync);
        return db.insert("school_profile_data", null, contentValues);

    }

    /**
     * The id argument is stored as school_profile_info_id. updateSchoolProfileId later overwrites
     * it with the server id.
     */
    public long insertSchoolProfile(String school_program_id, String id, String type_of_data, String total_student_enrolled, String schoolClass,
                                    String program_id, String state_id, String localCreatedAt, int active, int sync) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("school_program_id", school_program_id);
        contentValues.put("school_profile_info_id", id);
        contentValues.put("type_of_data", type_of_data);
        contentValues.put("total_student_enrolled", total_student_enrolled);
        contentValues.put("class", schoolClass);
        contentValues.put("program_id", program_id);
        contentValues.put("state_id", state_id);
        contentValues.put("local_created_at", localCreatedAt);
        contentValues.put("local_modified_at", localCreatedAt);
        contentValues.put("active", active);
        contentValues.put("sync", sync);
        return db.insert("school_profile", null, contentValues);
    }

    /**
     * Returns at most 10 unsynced profiles per call, inactive ones included. A profile leaves this
     * batch only once its sync is non-zero, for example after updateSchoolProfileId. Until then,
     * every call returns the same rows.
     */
    public ArrayList<SchoolProfile> getSchoolProfileForSync() {
        ArrayList<SchoolProfile> schoolProfiles = new ArrayList<>();
        Cursor res = db.rawQuery("SELECT * FROM school_profile WHERE sync=0 LIMIT 0, 10", null);
        while (res.moveToNext()) {
            String id = res.getString(res.getColumnIndex("id"));
            String schoolProgramId = res.getString(res.getColumnIndex("school_program_id"));
            String schoolProfileInfoId = res.getString(res.getColumnIndex("school_profile_info_id"));
            String typeOfData = res.getString(res.getColumnIndex("type_of_data"));
            String totalStudentEnrolled = res.getString(res.getColumnIndex("total_student_enrolled"));
            String schoolClass = res.getString(res.getColumnIndex("class"));
            String programId = res.getString(res.getColumnIndex("program_id"));
            String stateId = res.getString(res.getColumnIndex("state_id"));
            String localCreatedAt = res.getString(res.getColumnIndex("local_created_at"));
            String localModifiedAt = res.getString(res.getColumnIndex("local_modified_at"));
            int active = res.getInt(res.getColumnIndex("active"));

            // Data rows link by sp_id to the local school_profile id, not the server id, and only
            // their unsynced rows are attached. updateSchoolProfileId does not change the sync of
            // these rows.
            Cursor res1 = db.rawQuery("SELECT * FROM school_profile_data WHERE sp_id='" + id + "' AND sync=0", null);
            ArrayList<SchoolProfileData> schoolProfileData = new ArrayList<>();
            while (res1.moveToNext()) {
                String school_profile_data_id = res1.getString(res1.getColumnIndex("id"));
                String sp_id = res1.getString(res1.getColumnIndex("sp_id"));
                String parameter_id = res1.getString(res1.getColumnIndex("parameter_id"));
                String parameter_value = res1.getString(res1.getColumnIndex("parameter_value"));

                SchoolProfileData schoolProfileDataObject = new SchoolProfileData(school_profile_data_id, sp_id, parameter_id, parameter_value, "");
                schoolProfileData.add(schoolProfileDataObject);
            }
            res1.close();
            // Sync is passed as "0" because the outer query selects only rows with sync=0.
            SchoolProfile schoolProfile = new SchoolProfile(id, schoolProfileInfoId, schoolProgramId, typeOfData, totalStudentEnrolled,
                    schoolClass, programId, stateId, localCreatedAt, localModifiedAt, String.valueOf(active), "0", schoolProfileData);
            schoolProfiles.add(schoolProfile);
        }
        res.close();
        return schoolProfiles;
    }

    /**
     * Stores the server id and marks the profile synced, which takes it out of
     * getSchoolProfileForSync. Returns the number of rows updated, 0 when the local id is unknown.
     */
    public long updateSchoolProfileId(String local_id, String server_id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("school_profile_info_id", server_id);
        contentValues.put("sync", 1);
        return db.update("school_profile", contentValues, "id=?", new String[]{String.valueOf(local_id)});
    }
}
