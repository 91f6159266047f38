package com.syvitix.govpartnerexternal.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONObject;

/**
 * Reads and writes the local SQLite tables. Rows with sync=0 are the ones the ...ForSync methods
 * collect, and most local edits set sync back to 0.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Every method below uses this handle. Calling any of them before it is assigned throws
     * NullPointerException.
     */
    SQLiteDatabase db;

    public ArrayList<SOAttendance> getAttendanceForSync(String school_program_id) {
        ArrayList<SOAttendance> apd = new ArrayList<>();

        // Only unsynced rows are returned. The argument is compared with batch_id; an empty list
        // means nothing is pending.
        Cursor cur = db.rawQuery("SELECT * FROM attendance WHERE sync=0 AND batch_id = ?", new String[]{String.valueOf(school_program_id)});
        while (cur.moveToNext()) {
            String id = cur.getString(cur.getColumnIndex("id"));
            String attendanceId = cur.getString(cur.getColumnIndex("attendance_id"));
            String batchId = cur.getString(cur.getColumnIndex("batch_id"));
            String program_id = cur.getString(cur.getColumnIndex("program_id"));
            String day = cur.getString(cur.getColumnIndex("day"));
            String participantAttendance = cur.getString(cur.getColumnIndex("participant_attendance"));
            String localCreatedAt = cur.getString(cur.getColumnIndex("local_created_at"));
            String localModifiedAt = cur.getString(cur.getColumnIndex("local_modified_at"));
            // active is read as an int here; the training visit readers read it as a string.
            int active = cur.getInt(cur.getColumnIndex("active"));
            apd.add(new SOAttendance(id, attendanceId, batchId, program_id, day, participantAttendance, localCreatedAt, localModifiedAt, active));
        }
        cur.close();
        return apd;
    }

    public long updateBatch(String id, String batch_id, String program_id, String owner_id, String batch_name, String state, String district, String block, String training_start_date, String participant_expected, String participant_attended, String training_days, int verified, int fav, int active, int sync) {

        ContentValues cr = new ContentValues();
        cr.put("batch_id", batch_id);
        cr.put("program_id", program_id);
        cr.put("owner_id", owner_id);
        cr.put("batch_name", batch_name);
        cr.put("state", state);
        cr.put("district", district);
        cr.put("block", block);
        cr.put("training_start_date", training_start_date);
        cr.put("participants_expected", participant_expected);
        cr.put("participants_attended", participant_attended);
        cr.put("training_days", training_days);
        cr.put("verified", verified);
        cr.put("fav", fav);
        cr.put("active", active);
        cr.put("sync", sync);
        // program_id is both a match condition and a written value, so this call cannot move a
        // batch to another program. The return value is the number of rows changed, 0 when nothing
        // matches.
        long a = db.update("batches", cr, "program_id=? AND id=?", new String[]{String.valueOf(program_id), String.valueOf(id)});
        return a;
    }

    public int getTotalBatch(String program_id, String block_id) {
        // Only active batches are counted, and 0 is returned when none match.
        Cursor cur = db.rawQuery("SELECT count(*) FROM batches WHERE active=1 AND program_id=? AND block_id=?", new String[]{String.valueOf(program_id), String.valueOf(block_id)});
        int count = 0;
        if (cur.moveToFirst()) {
            count = cur.getInt(0);
        }
        cur.close();
        return count;
    }

    // Status 0 deletes the row outright and returns the marker 438; otherwise the row is only deactivated.
    public long removeTrainingVisit(String id, int status) {
        if (status == 0) {
            db.execSQL("DELETE FROM training_visit WHERE id=?", new Object[]{String.valueOf(id)});
            return 438;
        } else {
            ContentValues cr = new ContentValues();
            cr.put("active", 0);
            // Resetting sync to 0 puts the deactivated row back among the unsynced rows.
            // getTrainingVisitsForSync does not filter on active, so the row is sent with active
            // 0.
            cr.put("sync", 0);
            return db.update("training_visit", cr, "id=?", new String[]{String.valueOf(id)});
        }
    }

    // Status 0 deletes the row outright and returns the marker 438; otherwise the row is only deactivated.
    public long removeCustomForm(String id, int status) {
        if (status == 0) {
            db.execSQL("DELETE FROM form_responses WHERE frm_res_local_id=?", new Object[]{String.valueOf(id)});
            return 438;
        } else {
            ContentValues cr = new ContentValues();
            cr.put("active", 0);
            // sync goes back to 0 so the deactivation counts as a pending change, as in
            // removeTrainingVisit.
            cr.put("sync", 0);
            return db.update("form_responses", cr, "frm_res_local_id=?", new String[]{String.valueOf(id)});
        }
    }

    public ArrayList<DOTrainingVisit> getTrainingVisitDataSingle(String visit_id) {
        ArrayList<DOTrainingVisit> apd = new ArrayList<>();
        // This looks up the local row id, not visit_id.
        Cursor cur = db.rawQuery("SELECT * FROM training_visit WHERE id=?", new String[]{String.valueOf(visit_id)});
        while (cur.moveToNext()) {
            String id = cur.getString(cur.getColumnIndex("id"));
            String vi_id = cur.getString(cur.getColumnIndex("visit_id"));
            String bId = cur.getString(cur.getColumnIndex("batch_id"));
            String pId = cur.getString(cur.getColumnIndex("program_id"));
            String vDate = cur.getString(cur.getColumnIndex("visit_date"));
            String gLoc = cur.getString(cur.getColumnIndex("geo_location"));
            String att = cur.getString(cur.getColumnIndex("attendance"));
            String lcAt = cur.getString(cur.getColumnIndex("local_created_at"));
            String lmAt = cur.getString(cur.getColumnIndex("local_modified_at"));
            String active = cur.getString(cur.getColumnIndex("active"));
            String sync = cur.getString(cur.getColumnIndex("sync"));
            apd.add(new DOTrainingVisit(id, vi_id, bId, pId, vDate, gLoc, att, lcAt, lmAt, active, sync));
        }
        cur.close();
        return apd;
    }

    public ArrayList<DOTrainingVisit> getTrainingVisitData(String p_id, String b_id) {
        ArrayList<DOTrainingVisit> apd = new ArrayList<>();
        Cursor cur = db.rawQuery("SELECT * FROM training_visit WHERE program_id=? AND batch_id=? ORDER BY visit_date ASC", new String[]{String.valueOf(p_id), String.valueOf(b_id)});
        while (cur.moveToNext()) {
            String id = cur.getString(cur.getColumnIndex("id"));
            String vi_id = cur.getString(cur.getColumnIndex("visit_id"));
            String pId = cur.getString(cur.getColumnIndex("program_id"));
            String bId = cur.getString(cur.getColumnIndex("batch_id"));
            String vDate = cur.getString(cur.getColumnIndex("visit_date"));
            String gLoc = cur.getString(cur.getColumnIndex("geo_location"));
            String att = cur.getString(cur.getColumnIndex("attendance"));
            String lcAt = cur.getString(cur.getColumnIndex("local_created_at"));
            String lmAt = cur.getString(cur.getColumnIndex("local_modified_at"));
            String active = cur.getString(cur.getColumnIndex("active"));
            String sync = cur.getString(cur.getColumnIndex("sync"));
            apd.add(new DOTrainingVisit(id, vi_id, pId, bId, vDate, gLoc, att, lcAt, lmAt, active, sync));
        }
        cur.close();
        return apd;
    }

    public long insertTrainingVisitData(String visitId, String vi_id, String param_id, String value_id, String param_val, String group_no, int active, int sync) {

        ContentValues cr = new ContentValues();
        cr.put("visit_data_id", visitId);
        cr.put("visit_id", vi_id);
        cr.put("visit_param_id", param_id);
        cr.put("visit_param_val_id", value_id);
        cr.put("visit_param_value", param_val);
        cr.put("group_no", group_no);
        cr.put("active", active);
        cr.put("sync", sync);
        // Returns the new row id, or -1 if the insert fails.
        long a = db.insert("training_visit_data", null, cr);
        return a;
    }

    public ArrayList<SOTrainingVisit> getTrainingVisitsForSync(String batchId) {

        ArrayList<SOTrainingVisit> apd = new ArrayList<>();

        Cursor cur = db.rawQuery("SELECT * FROM training_visit WHERE sync=0 AND batch_id=?", new String[]{String.valueOf(batchId)});
        while (cur.moveToNext()) {
            String id = cur.getString(cur.getColumnIndex("id"));
            String visitId = cur.getString(cur.getColumnIndex("visit_id"));
            String batch_id = cur.getString(cur.getColumnIndex("batch_id"));
            String program_id = cur.getString(cur.getColumnIndex("program_id"));
            String visitDate = cur.getString(cur.getColumnIndex("visit_date"));
            String geoLocation = cur.getString(cur.getColumnIndex("geo_location"));
            String attendance = cur.getString(cur.getColumnIndex("attendance"));
            String localCreatedAt = cur.getString(cur.getColumnIndex("local_created_at"));
            String localModifiedAt = cur.getString(cur.getColumnIndex("local_modified_at"));
            int active = cur.getInt(cur.getColumnIndex("active"));
            ArrayList<DOTrainingVisitDataServer> trainingVisitDataServerList = new ArrayList<>();
            // Answers are linked through training_visit.id, the local row id, not through its
            // visit_id column. Only answer rows still at sync=0 are attached, so a visit whose
            // answers are all synced is sent with an empty list.
            Cursor trainingServerCursor = db.rawQuery("SELECT * FROM training_visit_data WHERE visit_id=? AND sync=0", new String[]{String.valueOf(id)});
            while (trainingServerCursor.moveToNext()) {
                String trainingVisitDataId = trainingServerCursor.getString(trainingServerCursor.getColumnIndex("id"));
                String tv_data_id = trainingServerCursor.getString(trainingServerCursor.getColumnIndex("visit_param_id"));
                String visit_param_val_id = trainingServerCursor.getString(trainingServerCursor.getColumnIndex("visit_param_val_id"));
                String visit_param_value = trainingServerCursor.getString(trainingServerCursor.getColumnIndex("visit_param_value"));


                trainingVisitDataServerList.add(new DOTrainingVisitDataServer(trainingVisitDataId, tv_data_id, visit_param_val_id, visit_param_value));
            }
            trainingServerCursor.close();
            apd.add(new SOTrainingVisit(id, visitId, batch_id, program_id, visitDate, geoLocation, localCreatedAt, localModifiedAt, active + "", trainingVisitDataServerList));
        }
        cur.close();
        return apd;
    }

    public ArrayList<HashMap> getTrainingQuestionOptionData(String p_id) {
        ArrayList<HashMap> apd = new ArrayList<>();
        String program_id = p_id;
        // ORDER BY multiplies display_order by 1 so it sorts as a number. As text the order would
        // be 1, 10, 2; as a number it is 1, 2, 10. p_id is placed into the SQL unquoted, so it has
        // to be a bare number for the statement to parse.
        String query = "SELECT vp.id, vp.is_category, vp.parent_id, vp.allow_multiple, vp.parameter_name, vp.applicable_state_ids, vp.applicable_program_ids, vp.value_type FROM training_visit_parameter vp, training_visit_parameter_mappings vpm WHERE vp.id = vpm.visit_param_id AND vpm.program_id =" + program_id + " ORDER BY vpm.display_order * 1";
        Log.e("Query", "get Query : " + query);

        Cursor cur = db.rawQuery(query, null);

        while (cur.moveToNext()) {
            String module_ids = cur.getString(cur.getColumnIndex("applicable_state_ids"));
            // Assumes applicable_program_ids is not null; split on a null value throws.
            String[] applicable_project_ids = cur.getString(cur.getColumnIndex("applicable_program_ids")).split(",");

            String question_id = cur.getString(cur.getColumnIndex("id"));
            String parameter_name = cur.getString(cur.getColumnIndex("parameter_name"));
            String value_type = cur.getString(cur.getColumnIndex("value_type"));
            String is_category = cur.getString(cur.getColumnIndex("is_category"));
            String parent_id = cur.getString(cur.getColumnIndex("parent_id"));
            String allow_multiple = cur.getString(cur.getColumnIndex("allow_multiple"));
            // Options are looked up by the question's own id; optionId reads the same column as
            // question_id.
            String optionId = cur.getString(cur.getColumnIndex("id"));

            // Option ids and option texts of the question, each concatenated into one string
            String queryOption = "SELECT vs.visit_param_id, GROUP_CONCAT(vs.id,',') as option_id, GROUP_CONCAT(vs.parameter_value,';') as options FROM training_visit_parameter_values vs Where vs.visit_param_id =" + optionId + " group by vs.visit_param_id";
            Cursor cursor = db.rawQuery(queryOption, null);

            String opsID = "";
            String options = "";

            // A question with no option rows keeps "" for both option_ids and options, rather than
            // null, and is still added to the result.
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                opsID = cursor.getString(cursor.getColumnIndex("option_id"));
                options = cursor.getString(cursor.getColumnIndex("options"));
            }
            cursor.close();

            HashMap hs = new HashMap();

            hs.put("question_id", question_id);
            hs.put("is_category", is_category);
            hs.put("parent_id", parent_id);
            hs.put("allow_multiple", allow_multiple);
            hs.put("value_type", value_type);
            hs.put("parameter_name", parameter_name);
            hs.put("option_ids", opsID);
            hs.put("options", options);

            apd.add(hs);

        }
        cur.close();
        return apd;
    }

    public long insertTrainingVisit(String visitId, String pId, String bId, String vDate, String lCAt, String lMAt, int active, int sync) {

        ContentValues cr = new ContentValues();
        cr.put("visit_id", visitId);
        cr.put("program_id", pId);
        cr.put("batch_id", bId);
        cr.put("program_id", pId);
        cr.put("visit_date", vDate);
        cr.put("local_created_at", lCAt);
        cr.put("local_modified_at", lMAt);
        cr.put("active", active);
        cr.put("sync", sync);
        // id is left out so the database assigns it. The return value is the new row id, or -1 on
        // failure.
        long a = db.insert("training_visit", null, cr);
        return a;
    }

    public long insertTrainingVisitFromServer(String id, String visitId, String pId, String bId, String vDate, String lCAt, String lMAt, int active, int sync) {

        ContentValues cr = new ContentValues();
        // The given id is kept so the local row uses the same id. If that id already exists,
        // insert returns -1.
        cr.put("id", id);
        cr.put("visit_id", visitId);
        cr.put("program_id", pId);
        cr.put("batch_id", bId);
        cr.put("program_id", pId);
        cr.put("visit_date", vDate);
        cr.put("local_created_at", lCAt);
        cr.put("local_modified_at", lMAt);
        cr.put("active", active);
        cr.put("sync", sync);
        long a = db.insert("training_visit", null, cr);
        return a;
    }

    public boolean isTrainingVisitAvailableOnDate(String pId, String bId, String vDate) {
        boolean visitPresent = false;
        // Any row on that date counts, active or not.
        Cursor cur = db.rawQuery("SELECT * FROM training_visit WHERE program_id=? AND batch_id=? AND visit_date=?", new String[]{String.valueOf(pId), String.valueOf(bId), String.valueOf(vDate)});
        if (cur.moveToFirst())
            visitPresent = true;
        cur.close();
        return visitPresent;
    }

    public ArrayList<DOTrainingVisitData> getTrainingVisitAnswers(String visit_id) {
        ArrayList<DOTrainingVisitData> apd = new ArrayList<>();
        // visit_id is placed into the SQL unquoted, so it has to be a bare number for the
        // statement to parse.
        Cursor cur = db.rawQuery("SELECT * FROM training_visit_data WHERE visit_id = " + visit_id, null);
        while (cur.moveToNext()) {
            String id = cur.getString(cur.getColumnIndex("id"));
            String visitDataId = cur.getString(cur.getColumnIndex("visit_data_id"));
            String visitId = cur.getString(cur.getColumnIndex("visit_id"));
            String paramId = cur.getString(cur.getColumnIndex("visit_param_id"));
            String paramValId = cur.getString(cur.getColumnIndex("visit_param_val_id"));
            String param_value = cur.getString(cur.getColumnIndex("visit_param_value"));
            String groupNo = cur.getString(cur.getColumnIndex("group_no"));
            String active = cur.getString(cur.getColumnIndex("active"));
            String sync = cur.getString(cur.getColumnIndex("sync"));
            apd.add(new DOTrainingVisitData(id, visitDataId, visitId, paramId, paramValId, param_value, groupNo, active, sync));
        }
        cur.close();
        return apd;
    }

    public long updateSchool(String programId, String schoolId, String program_Id, String owner_id, String schoolDetailId, String diceCode, String school_name, String school_type, String state_id, String district_id, String block_id, String cluster_id, String village_id, String hm_name, String hmContact, String crcName, String crcContact, String totalTrained, int verified, String stdThree, String stdFour, String stdFive, int fav, int active, int sync) {

        ContentValues cr = new ContentValues();
        cr.put("school_program_id", programId);
        cr.put("school_id", schoolId);
        cr.put("program_id", program_Id);
        cr.put("owner_id", owner_id);
        cr.put("school_detail_id", schoolDetailId);
        cr.put("dice_code", diceCode);
        cr.put("school_name", school_name);
        cr.put("school_type", school_type);
        cr.put("state_id", state_id);
        cr.put("district_id", district_id);
        cr.put("block_id", block_id);
        cr.put("cluster_id", cluster_id);
        cr.put("village_id", village_id);
        cr.put("hm_name", hm_name);
        cr.put("hm_contact", hmContact);
        cr.put("crc_name", crcName);
        cr.put("crc_contact", crcContact);
        cr.put("total_trained", totalTrained);
        cr.put("verified", verified);
        cr.put("std_three", stdThree);
        cr.put("std_four", stdFour);
        cr.put("std_five", stdFive);
        cr.put("fav", fav);
        cr.put("active", active);
        cr.put("sync", sync);
        // school_program_id is both the match key and a written value, so it cannot be changed
        // through this call.
        long a = db.update("schools", cr, "school_program_id=?", new String[]{String.valueOf(programId)});
        return a;
    }

    public long updateSchool(String program_id, String coloumn_name, String coloumn_value) {

        ContentValues cr = new ContentValues();
        // coloumn_name must be an existing column of schools, or update throws. The value is
        // stored as text, and sync is reset to 0 to mark the row as pending.
        cr.put(coloumn_name, coloumn_value);
        cr.put("sync", 0);
        long a = db.update("schools", cr, "school_program_id=?", new String[]{String.valueOf(program_id)});
        return a;
    }

    public long updateImageVisit(String id, String image_name, byte[] image_byte) {

        ContentValues cr = new ContentValues();
        // image_name is used as the column name in visit, and the bytes are stored as a BLOB.
        cr.put(image_name, image_byte);
        long a = db.update("visit", cr, "id=?", new String[]{String.valueOf(id)});
        return a;
    }

    public long updateImageUrl(String id, String image_name, String image_url) {

        ContentValues cr = new ContentValues();
        // image_name is used as the column name in visit, as in updateImageVisit.
        cr.put(image_name, image_url);
        long a = db.update("visit", cr, "id=?", new String[]{String.valueOf(id)});
        return a;
    }

    public long updateSchoolWithSyncOne(String schoolId, String coloumn_name, String coloumn_value) {

        ContentValues cr = new ContentValues();
        cr.put(coloumn_name, coloumn_value);
        // Same as updateSchool(String, String, String), except that sync becomes 1, so the sync=0
        // selections skip this row.
        cr.put("sync", 1);
        long a = db.update("schools", cr, "school_program_id=?", new String[]{String.valueOf(schoolId)});
        return a;
    }

    public long updateAllottedSchool(String schoolId, String newSchoolDetailId, String ownerId) {

        ContentValues cr = new ContentValues();
        cr.put("owner_id", ownerId);
        cr.put("school_detail_id", newSchoolDetailId);
        cr.put("sync", 1);
        cr.put("active", 1);
        long a = db.update("schools", cr, "school_program_id=?", new String[]{String.valueOf(schoolId)});
        return a;
    }

    public long updateAllottedSchool(String schoolId, String newSchoolDetailId, String ownerId, String hm_name, String hm_contact, String crc_name, String crc_contact, String total_trained, String std_three, String std_four, String std_five, String geoLoc, int activeStatus) {

        ContentValues cr = new ContentValues();
        cr.put("owner_id", ownerId);
        cr.put("school_detail_id", newSchoolDetailId);
        cr.put("hm_name", hm_name);
        cr.put("hm_contact", hm_contact);
        cr.put("crc_name", crc_name);
        cr.put("crc_contact", crc_contact);
        cr.put("total_trained", total_trained);
        cr.put("std_three", std_three);
        cr.put("std_four", std_four);
        cr.put("std_five", std_five);
        cr.put("geo_location", geoLoc);
        cr.put("active", activeStatus);
        cr.put("sync", 1);
        long a = db.update("schools", cr, "school_program_id=?", new String[]{String.valueOf(schoolId)});
        return a;
    }

    public long updateSchoolOwnerID(String schoolId, String newID, String oldID) {

        ContentValues cr = new ContentValues();
        cr.put("owner_id", newID);
        cr.put("school_detail_id", oldID);
        cr.put("sync", 1);
        // This is matched on the local id, not on school_program_id like the other school updates.
        // oldID is written to school_detail_id.
        long a = db.update("schools", cr, "id=?", new String[]{String.valueOf(schoolId)});
        return a;
    }

    public long updateSchoolFav(String schoolId, int b) {

        ContentValues cr = new ContentValues();
        cr.put("fav", b);
        // A favourite change resets sync to 0 so it is picked up as a local edit.
        cr.put("sync", 0);
        long a = db.update("schools", cr, "school_program_id=?", new String[]{String.valueOf(schoolId)});
        return a;
    }

    public long updateSchoolSyncStatusByLID(String id, int b) {
        ContentValues cr = new ContentValues();
        cr.put("sync", b);
        long a = db.update("schools", cr, "id=?", new String[]{String.valueOf(id)});
        return a;
    }

    public long updateSchoolOwnerTransferStatus(String schoolId, int b) {
        ContentValues cr = new ContentValues();
        cr.put("owner_transfer", b);
        long a = db.update("schools", cr, "school_program_id=?", new String[]{String.valueOf(schoolId)});
        return a;
    }

    public void resetSchoolOwnerTransferStatus() {
        // Each flagged row is cleared with its own update through updateSchoolOwnerTransferStatus.
        Cursor cur = db.rawQuery("SELECT school_program_id FROM schools WHERE owner_transfer=1", null);
        while (cur.moveToNext()) {
            String schoolProgramId = cur.getString(cur.getColumnIndex("school_program_id"));
            updateSchoolOwnerTransferStatus(schoolProgramId, 0);
        }
        cur.close();
    }

    public String getSchoolID(String school_program_id) {
        Cursor cur = db.rawQuery("SELECT school_id FROM schools WHERE school_program_id=?", new String[]{String.valueOf(school_program_id)});
        // "Unknown" is returned when no school matches; callers have to check for it.
        String schoolId = "Unknown";
        if (cur.moveToFirst()) {
            schoolId = cur.getString(cur.getColumnIndex("school_id"));
        }
        cur.close();
        return schoolId;
    }

    public HashMap<String, String> getSchoolDetails(String school_program_id) {
        HashMap<String, String> h = new HashMap<>();
        Cursor cur = db.rawQuery("SELECT school_id, school_name, total_trained FROM schools WHERE school_program_id=?", new String[]{String.valueOf(school_program_id)});
        // The map stays empty when no school matches.
        if (cur.moveToFirst()) {
            h.put("school_id", cur.getString(cur.getColumnIndex("school_id")));
            h.put("school_name", cur.getString(cur.getColumnIndex("school_name")));
            h.put("total_trained", cur.getString(cur.getColumnIndex("total_trained")));
        }
        cur.close();
        return h;
    }

    public String getProgramID(String school_program_id) {
        Cursor cur = db.rawQuery("SELECT program_id FROM schools WHERE school_program_id=?", new String[]{String.valueOf(school_program_id)});
        String pId = "Unknown";
        if (cur.moveToFirst()) {
            pId = cur.getString(cur.getColumnIndex("program_id"));
        }
        cur.close();
        return pId;
    }

    public String getSchoolName(String school_program_id) {
        Cursor cur = db.rawQuery("SELECT school_name FROM schools WHERE school_program_id=?", new String[]{String.valueOf(school_program_id)});
        String schName = "Unknown";
        if (cur.moveToFirst()) {
            schName = cur.getString(cur.getColumnIndex("school_name"));
        }
        cur.close();
        return schName;
    }

    public String getStateID(String school_program_id) {
        Cursor cur = db.rawQuery("SELECT state_id FROM schools WHERE school_program_id=?", new String[]{String.valueOf(school_program_id)});
        String sId = "Unknown";
        if (cur.moveToFirst()) {
            sId = cur.getString(cur.getColumnIndex("state_id"));
        }
        cur.close();
        return sId;
    }

    public String getStateID() {
        // Only one of the distinct state_ids values is returned, and "0" is returned when programs
        // is empty.
        Cursor cur = db.rawQuery("SELECT state_ids FROM programs group by state_ids LIMIT " + 1, null);
        String sId = "0";
        if (cur.moveToFirst()) {
            sId = cur.getString(cur.getColumnIndex("state_ids"));
        }
        cur.close();
        return sId;
    }

    // Visit dates are stored as dd-MM-yyyy, so they are reordered to yyyy-MM-dd for sorting
    public String getLastVisitEnrollment(String school_program_id) {
        // SQLite substr is 1-based. Characters 7–10 give the year, 4–5 the month and 1–2 the day,
        // so DESC puts the newest visit first. LIMIT 0,1 keeps only that visit's value for the
        // fixed parameter id '342'; an empty string is returned when no visit has it.
        Cursor cur = db.rawQuery("SELECT visit_param_value FROM visit_data vd, visit v WHERE v.id=vd.visit_id AND visit_param_id='342' AND v.school_program_id=? ORDER BY (substr(visit_date, 7, 4) || '-' || substr(visit_date, 4, 2) || '-' || substr(visit_date, 1, 2)) DESC LIMIT 0,1", new String[]{String.valueOf(school_program_id)});
        String enrollment = "";
        if (cur.moveToFirst()) {
            enrollment = cur.getString(cur.getColumnIndex("visit_param_value"));
        }
        cur.close();
        return enrollment;
    }

    public String getLastVisitTotalTested(String school_program_id, String visitParamId) {
        // visitParamId is bound first and school_program_id second, matching the order of the ?
        // markers. The date ordering works the same way as in getLastVisitEnrollment.
        Cursor cur = db.rawQuery("SELECT visit_param_value FROM visit_data vd, visit v WHERE v.id=vd.visit_id AND visit_param_id=? AND v.school_program_id=? ORDER BY (substr(visit_date, 7, 4) || '-' || substr(visit_date, 4, 2) || '-' || substr(visit_date, 1, 2)) DESC LIMIT 0,1", new String[]{String.valueOf(visitParamId), String.valueOf(school_program_id)});
        String enrollment = "";
        if (cur.moveToFirst()) {
            enrollment = cur.getString(cur.getColumnIndex("visit_param_value"));
        }
        cur.close();
        return enrollment;
    }

    // std_three holds a JSON object whose values are summed up as the enrollment
    public int getSchoolEnrollment(String schoolProgramId) {
        // The sum starts at 0 and stays 0 when no school row matches. Values of
        // {"x":"12","y":"30"} give 42. Parsing stops at the first value that is null, not JSON or
        // not an integer; the error is logged and the total summed up to that point is returned.
        int totalEnrollment = 0;
        Cursor cur = db.rawQuery("SELECT * FROM schools WHERE school_program_id=?", new String[]{String.valueOf(schoolProgramId)});
        if (cur.moveToFirst()) {
            String string = cur.getString(cur.getColumnIndex("std_three"));
            try {
                JSONObject json = new JSONObject(string);
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String n = it.next();
                    // The int sum wraps past Integer.MAX_VALUE. A value that does not fit in an
                    // int throws and ends the loop, as above.
                    totalEnrollment += Integer.parseInt(json.getString(n));
                }
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + string + "\"");
            }
        }
        cur.close();
        return totalEnrollment;
    }

}
