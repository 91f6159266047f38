package com.syvitix.govpartnerexternal.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * SQLite access for the app's local data. Rows carry an active flag and a sync flag, where sync=0
 * marks rows still waiting to be uploaded. Most methods use the db field directly, so it must
 * already be open when they are called.
 */
public class DBHelper extends SQLiteOpenHelper {
    SQLiteDatabase db;

    public void deleteRemovedRecords(){
        // Only rows that are inactive and already synced (sync=1) are deleted. Inactive rows with
        // sync=0 stay, so their deactivation can still be uploaded.
        String selectQuery = "SELECT * FROM schools WHERE active=0 AND sync=1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            String schoolId=cursor.getString(cursor.getColumnIndex("id"));
            db.execSQL("DELETE FROM schools WHERE id=?", new Object[]{schoolId});
        }
        cursor.close();

        String vQuery = "SELECT * FROM visit WHERE active=0 AND sync=1";
        Cursor vCursor = db.rawQuery(vQuery, null);
        while (vCursor.moveToNext()) {
            String visitId=vCursor.getString(vCursor.getColumnIndex("id"));
            db.execSQL("DELETE FROM visit WHERE id=?", new Object[]{visitId});
        }
        vCursor.close();

        String tQuery = "SELECT * FROM tests WHERE active=0 AND sync=1";
        Cursor tCursor = db.rawQuery(tQuery, null);
        while (tCursor.moveToNext()) {
            String testId=tCursor.getString(tCursor.getColumnIndex("id"));
            db.execSQL("DELETE FROM tests WHERE id=?", new Object[]{testId});
        }
        tCursor.close();

        String bQuery = "SELECT * FROM batches WHERE active=0 AND sync=1";
        Cursor bCursor = db.rawQuery(bQuery, null);
        while (bCursor.moveToNext()) {
            String batchId=bCursor.getString(bCursor.getColumnIndex("id"));
            db.execSQL("DELETE FROM batches WHERE id=?", new Object[]{batchId});
        }
        bCursor.close();

        String tvQuery = "SELECT * FROM training_visit WHERE active=0 AND sync=1";
        Cursor tvCursor = db.rawQuery(tvQuery, null);
        while (tvCursor.moveToNext()) {
            String batchId=tvCursor.getString(tvCursor.getColumnIndex("id"));
            db.execSQL("DELETE FROM training_visit WHERE id=?", new Object[]{batchId});
        }
        tvCursor.close();

        String aQuery = "SELECT * FROM attendance WHERE active=0 AND sync=1";
        Cursor aCursor = db.rawQuery(aQuery, null);
        while (aCursor.moveToNext()) {
            String attTestId=aCursor.getString(aCursor.getColumnIndex("id"));
            db.execSQL("DELETE FROM attendance WHERE id=?", new Object[]{attTestId});
        }
        aCursor.close();
    }

    /**
     * Returns true as soon as any listed table has a row with sync=0 and false only if all are
     * empty of such rows. Tables are checked in this order, so later ones are skipped once one
     * matches. form_responses is not checked here; checkForUnsyncFormData covers it.
     */
    public boolean checkForUnsyncData() {
        String pQuery = "SELECT * FROM profile WHERE sync=0 ";
        Cursor pCursor = db.rawQuery(pQuery, null);
        // moveToFirst is false on an empty result, which is the "nothing pending" case for this
        // table.
        if (pCursor.moveToFirst()) {
            pCursor.close();
            return true;
        }
        pCursor.close();

        String sQuery = "SELECT * FROM schools WHERE sync=0";
        Cursor sCursor = db.rawQuery(sQuery, null);
        if (sCursor.moveToFirst()) {
            sCursor.close();
            return true;
        }
        sCursor.close();

        // Visits saved as drafts do not count as pending upload, even with sync=0.
        String vQuery = "SELECT * FROM visit WHERE sync=0 AND save_as_draft = 0";
        Cursor vCursor = db.rawQuery(vQuery, null);
        if (vCursor.moveToFirst()) {
            vCursor.close();
            return true;
        }
        vCursor.close();

        String tQuery = "SELECT * FROM tests WHERE sync=0";
        Cursor tCursor = db.rawQuery(tQuery, null);
        if (tCursor.moveToFirst()) {
            tCursor.close();
            return true;
        }
        tCursor.close();

        String bQuery = "SELECT * FROM batches WHERE sync=0";
        Cursor bCursor = db.rawQuery(bQuery, null);
        if (bCursor.moveToFirst()) {
            bCursor.close();
            return true;
        }
        bCursor.close();

        String tvQuery = "SELECT * FROM training_visit WHERE sync=0";
        Cursor tvCursor = db.rawQuery(tvQuery, null);
        if (tvCursor.moveToFirst()) {
            tvCursor.close();
            return true;
        }
        tvCursor.close();

        String aQuery = "SELECT * FROM attendance WHERE sync=0";
        Cursor aCursor = db.rawQuery(aQuery, null);
        if (aCursor.moveToFirst()) {
            aCursor.close();
            return true;
        }
        aCursor.close();

        String verificationTestQuery = "SELECT * FROM verification_test WHERE sync=0";
        Cursor verificationTestCursor = db.rawQuery(verificationTestQuery, null);
        if (verificationTestCursor.moveToFirst()) {
            verificationTestCursor.close();
            return true;
        }
        verificationTestCursor.close();

        String sProfileQuery = "SELECT * FROM school_profile WHERE sync=0";
        Cursor sProfileCursor = db.rawQuery(sProfileQuery, null);
        if (sProfileCursor.moveToFirst()) {
            sProfileCursor.close();
            return true;
        }
        sProfileCursor.close();

        return false;
    }

    /**
     * Stores the server-assigned id on the local form response and marks it synced in the same
     * update. It matches on frm_res_local_id and returns the number of rows changed, which is 0
     * when no row has that local id.
     */
    public long updateFormResponse(String formResLocalId,  String frmResId) {
        long result;
        ContentValues values = new ContentValues();
        values.put("frm_res_id", frmResId);
        values.put("sync", 1);
        result = db.update("form_responses", values, "frm_res_local_id=?", new String[]{String.valueOf(formResLocalId)});
        return result;
    }

    /**
     * This method opens the database itself instead of relying on the db field being open already.
     */
    public boolean checkForUnsyncFormData() {
        open();
        // checking for unsync form responses
        Log.d("periodicWorkRequest", "Inside DBHelper cheUnsyncFormData");
        String frmResQuery = "SELECT * FROM form_responses WHERE sync=0 ";
        Cursor frmResCursor = db.rawQuery(frmResQuery, null);
        if (frmResCursor.moveToFirst()) {
            frmResCursor.close();
            return true;
        }
        frmResCursor.close();
        close();
        return false;
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert. This overload leaves
     * ref_visit_id, ref_visit_server_id, save_as_draft and is_category unset.
     */
    public long insertNewVisit(String visitId, String schoolProgramId, String schoolId, String programId, String visitDate, String typeOfData, String geoLocation, String attendance,String applicableClass, String localCreatedAt, String localModifiedAt, int active, int sync) {
        long id;
        ContentValues values = new ContentValues();
        values.put("visit_id", visitId);
        values.put("school_program_id", schoolProgramId);
        values.put("school_id", schoolId);
        values.put("program_id", programId);
        values.put("visit_date", visitDate);
        values.put("type_of_data", typeOfData);
        values.put("geo_location", geoLocation);
        values.put("attendance", attendance);
        values.put("applicable_class",applicableClass);
        values.put("local_created_at", localCreatedAt);
        values.put("local_modified_at", localModifiedAt);
        values.put("active", active);
        values.put("sync", sync);
        id = db.insert("visit", null, values);
        return id;
    }

    public void updateRefVisitID(String refVisitId){
        String query="UPDATE visit SET ref_visit_id = (SELECT id FROM visit WHERE visit_id = ?) WHERE ref_visit_id = ?";
        // rawQuery only compiles the statement; moveToFirst makes the UPDATE actually run. Rows
        // whose ref_visit_id holds the given visit_id get the local id of that visit instead. For
        // example, ref_visit_id "V42" becomes the id of the row whose visit_id is "V42". If no
        // such visit exists, the subquery yields NULL and ref_visit_id is set to NULL.
        db.rawQuery(query, new String[]{String.valueOf(refVisitId), String.valueOf(refVisitId)}).moveToFirst();
    }

    /**
     * Same as the shorter overload, plus reference-visit links, draft state and category flag.
     * save_as_draft decides whether checkForUnsyncData treats an unsynced visit as pending.
     */
    public long insertNewVisit(String visitId, String schoolProgramId, String schoolId, String programId, String visitDate, String typeOfData, String geoLocation, String attendance,String applicableClass, String localCreatedAt, String localModifiedAt, String refVisitId, String refVisitServerId, String isCategory, int isDraft, int active, int sync) {
        long id;
        ContentValues values = new ContentValues();
        values.put("visit_id", visitId);
        values.put("school_program_id", schoolProgramId);
        values.put("school_id", schoolId);
        values.put("program_id", programId);
        values.put("visit_date", visitDate);
        values.put("type_of_data", typeOfData);
        values.put("geo_location", geoLocation);
        values.put("attendance", attendance);
        values.put("applicable_class",applicableClass);
        values.put("local_created_at", localCreatedAt);
        values.put("local_modified_at", localModifiedAt);
        values.put("ref_visit_id", refVisitId);
        values.put("ref_visit_server_id", refVisitServerId);
        values.put("save_as_draft", isDraft);
        values.put("is_category",isCategory);
        values.put("active", active);
        values.put("sync", sync);
        id = db.insert("visit", null, values);
        return id;
    }

    /**
     * Reads through getReadableDatabase rather than the db field. It returns "" when no visit
     * matches, and the first matching row's id when several do.
     */
    public String getVisitId(String schoolProgramId,String programId ,String typeOfData){
        String visitId ="", query = "SELECT id FROM visit WHERE school_program_id=? AND "
                + "program_id=? AND type_of_data=?";
        // Query arguments are bound as strings; a null here is not accepted by rawQuery.
        Cursor checkRowCursor = getReadableDatabase().rawQuery(query, new String[]{schoolProgramId, programId, typeOfData});
        if (checkRowCursor.moveToFirst()) {
            visitId = checkRowCursor.getString(0);
        }
        checkRowCursor.close();
        return visitId;
    }

    /**
     * Returns the new row id, or -1 if the insert fails. All fields come from the given object,
     * including its sync state.
     */
    public long insertFromResponse(DOFormResponse doFormResponse) {
        long id;
        ContentValues values = new ContentValues();
        values.put("frm_res_id", doFormResponse.getFrmResID());
        values.put("form_id", doFormResponse.getFormID());
        values.put("state_id", doFormResponse.getStateID());
        values.put("district_id", doFormResponse.getDistrictID());
        values.put("block_id", doFormResponse.getBlockID());
        values.put("program_id", doFormResponse.getProgramID());
        values.put("form_response_date", doFormResponse.getFrmResDate());
        values.put("type_of_data", doFormResponse.getTypeOfData());
        values.put("local_created_at", doFormResponse.getCreatedAt());
        values.put("local_modified_at", doFormResponse.getModifiedAt());
        values.put("active", doFormResponse.getActive());
        values.put("sync", doFormResponse.getSync());
        id = db.insert("form_responses", null, values);
        return id;
    }

    /**
     * Returns the new row id, or -1 if the insert fails. The extended test columns are filled only
     * by insertNewTest_v2.
     */
    public long insertNewTest(String testId, String schoolProgramId, String schoolId, String programId, String ownerId, String testDate, String localCreatedAt, String localModifiedAt, int active, int sync) {
        long id;
        ContentValues values = new ContentValues();
        values.put("test_id", testId);
        values.put("school_program_id", schoolProgramId);
        values.put("school_id", schoolId);
        values.put("program_id", programId);
        values.put("owner_id", ownerId);
        values.put("test_date", testDate);
        values.put("local_created_at", localCreatedAt);
        values.put("local_modified_at", localModifiedAt);
        values.put("active", active);
        values.put("sync", sync);
        id = db.insert("tests", null, values);
        return id;
    }

    /**
     * Numeric counts and coordinates are passed as strings and stored as given.
     */
    public long insertNewTest_v2(String testId, String schoolProgramId, String schoolId, String programId, String ownerId, String testDate, String testType, String section, String govtOfficials, String syvitixPersonnel, String totalNewEnrolled,
                                 String totalSpecialStudents, String applicableClass, String totalEnrolled, String totalStudents, String typeOfData, String latitude, String longitude, String localCreatedAt, String localModifiedAt, String isCategory,String refTestId, String refTestServerId, int active, int sync) {
        long id;
        ContentValues values = new ContentValues();
        values.put("test_id", testId);
        values.put("school_program_id", schoolProgramId);
        values.put("school_id", schoolId);
        values.put("program_id", programId);
        values.put("owner_id", ownerId);
        values.put("test_date", testDate);
        values.put("test_type", testType);
        values.put("section", section);
        values.put("govt_officials", govtOfficials);
        values.put("syvitix_personnel", syvitixPersonnel);
        values.put("total_new_enrolled", totalNewEnrolled);
        values.put("total_special_students", totalSpecialStudents);
        values.put("applicable_class", applicableClass);
        values.put("total_enrolled", totalEnrolled);
        values.put("total_students", totalStudents);
        values.put("type_of_data" , typeOfData);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("is_category",isCategory);
        values.put("ref_test_id",refTestId);
        values.put("ref_test_server_id", refTestServerId);
        values.put("local_created_at", localCreatedAt);
        values.put("local_modified_at", localModifiedAt);
        values.put("active", active);
        values.put("sync", sync);
        id = db.insert("tests", null, values);
        return id;
    }

    /**
     * Matches on visit_id, not the local id column, and returns the number of rows changed.
     * type_of_data, applicable_class and the timestamps are left as they were.
     */
    public long updateVisit(String visitId, String schoolProgramId, String schoolId, String programId, String visitDate, String geoLocation, String attendance, int active, int sync) {
        long result;
        ContentValues values = new ContentValues();
        values.put("school_program_id", schoolProgramId);
        values.put("school_id", schoolId);
        values.put("program_id", programId);
        values.put("visit_date", visitDate);
        values.put("geo_location", geoLocation);
        values.put("attendance", attendance);
        values.put("active", active);
        values.put("sync", sync);
        // String.valueOf turns a null visitId into the text "null", so a null argument matches
        // only a row with that literal visit_id.
        result = db.update("visit", values, "visit_id=?", new String[]{String.valueOf(visitId)});
        return result;
    }

    /**
     * The caller supplies the id, so master data keeps the same id it had on the source side.
     * min_val and max_val are stored as strings.
     */
    public long insertVisitParameter(String id, String applicableStateIds, String applicableProgramIds, String parameterName, String parameterDescription,
                                     String valueType, String isCategory, String parentId, String isDependent, String allowMultiple, String minVal, String maxVal,String expression, int active, int sync) {
        long rowId;
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("applicable_state_ids", applicableStateIds);
        values.put("applicable_program_ids", applicableProgramIds);
        values.put("parameter_name", parameterName);
        values.put("parameter_description", parameterDescription);
        values.put("value_type", valueType);
        values.put("is_category",isCategory);
        values.put("parent_id", parentId);
        values.put("is_dependent", isDependent);
        values.put("allow_multiple", allowMultiple);
        values.put("min_val", minVal);
        values.put("max_val", maxVal);
        values.put("expression",expression);
        values.put("active", active);
        values.put("sync", sync);
        rowId = db.insert("visit_parameter", null, values);
        return rowId;
    }

    /**
     * Caller-supplied id, as with visit parameters. type_of_class and type_of_testing are stored
     * as given.
     */
    public long insertTestParameter(String id, String applicableProgramIds, String applicableGroupIds, String parameterName, String valueType,String parent_id, String is_dependent, String is_category,
                                    String minVal, String maxVal, String type_of_class, String type_of_testing,String expression, int active, int sync) {
        long rowId;
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("applicable_program_ids", applicableProgramIds);
        values.put("applicable_group_ids", applicableGroupIds);
        values.put("parameter_name", parameterName);
        values.put("value_type", valueType);

        values.put("parent_id", parent_id);
        values.put("is_dependent", is_dependent);
        values.put("is_category",is_category);
        values.put("min_val", minVal);
        values.put("max_val", maxVal);
        values.put("type_of_class",type_of_class);
        values.put("type_of_testing",type_of_testing);
        values.put("expression",expression);
        values.put("active", active);
        values.put("sync", sync);
        rowId = db.insert("test_parameter", null, values);
        return rowId;
    }

    public long insertFormParameter(String id, String parameterName, String parameterDescription,
                                    String valueType, String parentId, String allowMultiple, int active, int sync) {
        long rowId;
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("parameter_name", parameterName);
        values.put("parameter_description", parameterDescription);
        values.put("value_type", valueType);
        values.put("parent_id", parentId);
        values.put("allow_multiple", allowMultiple);
        values.put("active", active);
        values.put("sync", sync);
        rowId = db.insert("form_parameters", null, values);
        return rowId;
    }


    /**
     * Matches on id. Fields not listed, such as applicable_program_ids and the parent and category
     * fields, keep their stored values.
     */
    public long updateVisitParameter(String id, String applicableStateIds, String parameterName, String valueType, int active, int sync) {
        long result;
        ContentValues values = new ContentValues();
        values.put("applicable_state_ids", applicableStateIds);
        values.put("parameter_name", parameterName);
        values.put("value_type", valueType);
        values.put("active", active);
        values.put("sync", sync);
        result = db.update("visit_parameter", values, "id=?", new String[]{String.valueOf(id)});
        return result;
    }

    public long insertVisitParameterValues(String id, String visitParamId, String parameterValue, String parameterValueDescription,
                                           String dependentVisitParamId, String parameterValueAnswerId, int active, int sync) {
        long rowId;
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("visit_param_id", visitParamId);
        values.put("parameter_value", parameterValue);
        values.put("parameter_value_description", parameterValueDescription);
        values.put("dependent_visit_param_id", dependentVisitParamId);
        values.put("parameter_value_answer_id", parameterValueAnswerId);
        values.put("active", active);
        values.put("sync", sync);
        rowId = db.insert("visit_parameter_values", null, values);
        return rowId;
    }


    public long insertTestParameterValues(String id, String testParamId, String parameterValue, String isDependOnTotal,String programId,String parameterValueAnswerId, int active, int sync) {
        long rowId;
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("test_param_id", testParamId);
        values.put("parameter_value", parameterValue);
        values.put("is_depend_on_total", isDependOnTotal);
        values.put("program_id",programId);
        values.put("parameter_value_answer_id", parameterValueAnswerId);
        values.put("active", active);
        values.put("sync", sync);
        rowId = db.insert("test_parameter_values", null, values);
        return rowId;
    }

    public long insertFormParameterValues(String id, String formParamId, String parameterValue,
                                          String parameterValueDescription, String dependentFormParamId, String parameterValueAnswerId, int active, int sync) {
        long rowId;
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("form_param_id", formParamId);
        values.put("parameter_value", parameterValue);
        values.put("parameter_value_description", parameterValueDescription);
        values.put("dependent_form_param_id", dependentFormParamId);
        values.put("parameter_value_answer_id", parameterValueAnswerId);
        values.put("active", active);
        values.put("sync", sync);
        rowId = db.insert("form_parameter_values", null, values);
        return rowId;
    }

    /**
     * display_order is stored as a string; getQuestionOptionData sorts it numerically.
     */
    public long insertVisitParameterMappings(String visitParamId, String programId, String displayOrder, int active, int sync) {
        long rowId;
        ContentValues values = new ContentValues();
        values.put("visit_param_id", visitParamId);
        values.put("program_id", programId);
        values.put("display_order", displayOrder);
        values.put("active", active);
        values.put("sync", sync);
        rowId = db.insert("visit_parameter_mappings", null, values);
        return rowId;
    }
    /**
     * depend_value_id links a mapping to a parameter value on which it depends; it is stored as
     * given.
     */
    public long insertTestParameterMappings(String testParamId, String programId, String dependValueId, String displayOrder, int active, int sync) {
        long rowId;
        ContentValues values = new ContentValues();
        values.put("test_param_id", testParamId);
        values.put("program_id", programId);
        values.put("display_order", displayOrder);
        values.put("depend_value_id",dependValueId);
        values.put("active", active);
        values.put("sync", sync);
        rowId = db.insert("test_parameter_mappings", null, values);
        return rowId;
    }

    public long insertFormParameterMappings(String formParamId, String formId, String displayOrder, int active, int sync) {
        long rowId;
        ContentValues values = new ContentValues();
        values.put("form_param_id", formParamId);
        values.put("form_id", formId);
        values.put("display_order", displayOrder);
        values.put("active", active);
        values.put("sync", sync);
        rowId = db.insert("form_parameter_mappings", null, values);
        return rowId;
    }

    /**
     * Matches on id. Description, dependency and answer-id columns are not changed.
     */
    public long updateVisitParameterValues(String id, String visitParamId, String parameterValue, int active, int sync) {
        long result;
        ContentValues values = new ContentValues();
        values.put("visit_param_id", visitParamId);
        values.put("parameter_value", parameterValue);
        values.put("active", active);
        values.put("sync", sync);
        result = db.update("visit_parameter_values", values, "id=?", new String[]{String.valueOf(id)});
        return result;
    }

    public long insertVisitData(String visitDataId, String visitId, String visitParamId, String visitParamValId, String visitParamValue, String groupNo, int active, int sync) {
        long rowId;
        ContentValues values = new ContentValues();
        values.put("visit_data_id", visitDataId);
        values.put("visit_id", visitId);
        values.put("visit_param_id", visitParamId);
        values.put("visit_param_val_id", visitParamValId);
        values.put("visit_param_value", visitParamValue);
        values.put("group_no", groupNo);
        values.put("active", active);
        values.put("sync", sync);
        rowId = db.insert("visit_data", null, values);
        return rowId;
    }

    /**
     * Matches on the visit_id and visit_param_id pair, so every row with that pair is updated,
     * including rows in other group_no groups. active is not changed here.
     */
    public long updateVisitData(String visitId, String visitParamId, String visitParamValId, String visitParamValue, int sync) {
        long result;
        ContentValues values = new ContentValues();
        values.put("visit_param_val_id", visitParamValId);
        values.put("visit_param_value", visitParamValue);
        values.put("sync", sync);
        result = db.update("visit_data", values, "visit_id= ? AND visit_param_id= ?", new String[]{String.valueOf(visitId), String.valueOf(visitParamId)});
        return result;
    }
    /**
     * Matches on the local row id, not visit_id. Nothing is returned, and any exception is caught
     * here, so the caller cannot tell whether a row changed.
     */
    public void updateVisitStatus(long visitId, int sync) {
        try {
            ContentValues values = new ContentValues();
            values.put("sync", sync);
            db.update("visit", values, "id = ?", new String[]{String.valueOf(visitId)});
        }catch (Exception e){

        }
    }

    /**
     * Same matching and exception handling as updateVisitStatus; only visit_image is written.
     */
    public void updateVisitImage(long visitId, String visitImage) {
        try {
            ContentValues values = new ContentValues();
            values.put("visit_image", visitImage);
            db.update("visit", values, "id = ?", new String[]{String.valueOf(visitId)});
        }catch (Exception e){
        }
    }

    /**
     * frm_res_local_id ties each data row to the local form response that updateFormResponse later
     * marks as synced.
     */
    public long insertFormResponseData(DOFormResponseData doFormResponseData) {
        long id;
        ContentValues values = new ContentValues();
        values.put("frm_res_data_id", doFormResponseData.getDataID());
        values.put("frm_res_local_id", doFormResponseData.getLocalID());
        values.put("frm_res_param_id", doFormResponseData.getParamID());
        values.put("frm_res_param_val_id", doFormResponseData.getParamValID());
        values.put("frm_res_param_value", doFormResponseData.getParamValue());
        values.put("frm_res_group_no", doFormResponseData.getGroupNo());
        values.put("active", doFormResponseData.getActive());
        values.put("sync", doFormResponseData.getSync());
        id = db.insert("form_response_data", null, values);
        return id;
    }

    public long insertTestData(String testDataId, String testId, String testParamId, String testParamValId, String testParamValue, String groupNo, int active, int sync) {
        long rowId;
        ContentValues values = new ContentValues();
        values.put("test_data_id", testDataId);
        values.put("test_id", testId);
        values.put("test_param_id", testParamId);
        values.put("test_param_val_id", testParamValId);
        values.put("test_param_value", testParamValue);
        values.put("group_no", groupNo);
        values.put("active", active);
        values.put("sync", sync);
        rowId = db.insert("test_data", null, values);
        return rowId;
    }

    /**
     * This overload matches on the local row id and can also move the row to another visit or
     * parameter.
     */
    public long updateVisitData(String id, String visitId, String vis_pra_id, String vis_prm_val_id, String visitParamValue, int active, int sync) {
        long result;
        ContentValues values = new ContentValues();
        values.put("visit_id", visitId);
        values.put("visit_param_id", vis_pra_id);
        values.put("visit_param_val_id", vis_prm_val_id);
        values.put("visit_param_value", visitParamValue);
        values.put("active", active);
        values.put("sync", sync);
        result = db.update("visit_data", values, "id=?", new String[]{String.valueOf(id)});
        return result;
    }

    /**
     * Builds one map per visit parameter mapped to programId, in display order. Each map holds the
     * option ids and values of that parameter. One extra query runs per question to collect its
     * options.
     */
    public ArrayList<HashMap> getQuestionOptionData(String stateId, String programId) {
        ArrayList<HashMap> listMap = new ArrayList<>();
        String query = "SELECT vp.id, vp.is_category, vp.parent_id, vp.allow_multiple, vp.parameter_name"
                +", vp.applicable_state_ids, vp.applicable_program_ids, vp.value_type FROM visit_parameter vp, visit_parameter_mappings vpm" +
                " WHERE vp.id = vpm.visit_param_id AND vpm.program_id =?" +
                " ORDER BY vpm.display_order * 1";
        Log.e("Query", "get Query : " + query);
        // Only programId is bound; the query filters on program alone.
        Cursor cursor = db.rawQuery(query, new String[]{programId});
        while (cursor.moveToNext()) {
            String applicableStateIds = cursor.getString(cursor.getColumnIndex("applicable_state_ids"));
            String applicableProgramIds = cursor.getString(cursor.getColumnIndex("applicable_program_ids"));
            applicableStateIds.split(",");
            applicableProgramIds.split(",");
            String question_id = cursor.getString(cursor.getColumnIndex("id"));
                String question_name = cursor.getString(cursor.getColumnIndex("parameter_name"));
                String answer_type = cursor.getString(cursor.getColumnIndex("value_type"));
                String is_category = cursor.getString(cursor.getColumnIndex("is_category"));
                String parent_id = cursor.getString(cursor.getColumnIndex("parent_id"));
                String allow_multi = cursor.getString(cursor.getColumnIndex("allow_multiple"));
                // Reads the same id column as question_id; both values are identical.
                String quesId = cursor.getString(cursor.getColumnIndex("id"));
                // option ids and option values of the question, each concatenated into one string
                String option_query ="SELECT vs.visit_param_id, GROUP_CONCAT(vs.id,',') as option_id, GROUP_CONCAT(vs.parameter_value,';') as options FROM visit_parameter_values vs " +
                        "Where vs.visit_param_id =? group by vs.visit_param_id";
                Cursor cursor2 = db.rawQuery(option_query, new String[]{question_id});
                String optionsList="",optionId="";
                // No row means the question has no options, so both strings stay empty rather than
                // null.
                if(cursor2.getCount()>0) {
                    cursor2.moveToFirst();
                        optionId = cursor2.getString(cursor2.getColumnIndex("option_id"));
                        optionsList = cursor2.getString(cursor2.getColumnIndex("options"));
                }
                cursor2.close();
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("question_id", quesId);
                maps.put("is_category", is_category);
                maps.put("parent_id", parent_id);
                maps.put("allow_multiple", allow_multi);
                maps.put("value_type", answer_type);
                maps.put("parameter_name", question_name);
                maps.put("option_ids", optionId);
                maps.put("options",optionsList);
                listMap.add(maps);
        }
        cursor.close();
        return listMap;
    }
}
