package com.syvitix.govpartnerexternal.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every method uses db directly, so it must be open before any of them is called.
 */
public class DBHelper extends SQLiteOpenHelper {

    SQLiteDatabase db;

    public HashMap<String, DOTrainingVisitData> getTrainingVisitAnswersForLegends(String visit_id, String visit_param_id) {
        HashMap<String, DOTrainingVisitData> paramValLst = new HashMap<>();
        Cursor cursor = db.rawQuery("SELECT * FROM training_visit_data WHERE visit_id = ? AND visit_param_id=?", new String[]{visit_id, visit_param_id});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String visit_data_id = cursor.getString(cursor.getColumnIndex("visit_data_id"));
            String visit_Id = cursor.getString(cursor.getColumnIndex("visit_id"));
            String param = cursor.getString(cursor.getColumnIndex("visit_param_id"));
            String param_value_id = cursor.getString(cursor.getColumnIndex("visit_param_val_id"));
            String param_value = cursor.getString(cursor.getColumnIndex("visit_param_value"));
            String group_no = cursor.getString(cursor.getColumnIndex("group_no"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            // Every row read has the same visit_id, so the map holds at most one entry: the last
            // row the cursor returns.
            paramValLst.put(visit_Id, new DOTrainingVisitData(id, visit_data_id, visit_Id, param, param_value_id, param_value, group_no, active, sync));
        }
        cursor.close();
        return paramValLst;
    }

    /**
     * Stores the server batch id against the local row id and marks the row synced.
     */
    public long updateBatchOwnerID(String localID, String batchID) {
        ContentValues values = new ContentValues();
        values.put("batch_id", batchID);
        values.put("sync", 1);
        return db.update("batches", values, "id=?", new String[]{localID});
    }

    /**
     * Matches on the local id, unlike the ByVID methods, which match the server visit_id.
     */
    public long updateBatchSyncStatusByLID(String visitID, int syncStatus) {
        ContentValues values = new ContentValues();
        values.put("sync", syncStatus);
        return db.update("batches", values, "id=?", new String[]{visitID});
    }

    /**
     * id is the local row key. visit_id receives the server id, and sync=1 marks the row uploaded.
     */
    public long updateLocalTrainingVisitID(String localID, String serverID) {
        ContentValues values = new ContentValues();
        values.put("visit_id", serverID);
        values.put("sync", 1);
        return db.update("training_visit", values, "id=?", new String[]{localID});
    }

    public long updateLocalTrainingAttendaceID(String localID, String serverID) {
        ContentValues values = new ContentValues();
        values.put("attendance_id", serverID);
        values.put("sync", 1);
        return db.update("attendance", values, "id=?", new String[]{localID});
    }

    /**
     * Matches visit_id, so call it only after updateLocalTrainingVisitID has written the server
     * id.
     */
    public long updateTrainingVisitSyncStatusByVID(String visitID, int syncStatus) {
        ContentValues values = new ContentValues();
        values.put("sync", syncStatus);
        return db.update("training_visit", values, "visit_id=?", new String[]{visitID});
    }

    public long updateLocalTrainingVisitData(String visit_data_localID, String visitID, String visit_data_serverID) {
        ContentValues values = new ContentValues();
        values.put("visit_data_id", visit_data_serverID);
        values.put("sync", 1);
        return db.update("training_visit_data", values, "id=?", new String[]{visit_data_localID});
    }

    /**
     * Updates every attendance row tied to the visit, not a single row.
     */
    public long updateTrainingAttendanceSyncStatusByVID(String visitID, int syncStatus) {
        ContentValues values = new ContentValues();
        values.put("sync", syncStatus);
        return db.update("attendance", values, "visit_id=?", new String[]{visitID});
    }

    public String getMaxDayAttendance(String progId, int batchID) {
        String maxDay = "";
        String sql = "SELECT MAX(day) FROM attendance WHERE " +
                "active=1 AND program_id=? AND batch_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{progId, String.valueOf(batchID)});
        if (cursor.moveToFirst()) {
            // MAX over no matching rows still returns one row holding NULL, so this returns null,
            // not "", when the batch has no active attendance.
            maxDay = cursor.getString(0);
        }
        cursor.close();
        return maxDay;
    }

    public int getTrainingVisitCount(String progId, int batchID) {
        int totalCount = 0;
        String sql = "SELECT COUNT(*) FROM training_visit WHERE " +
                "active=1 AND program_id=? AND batch_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{progId, String.valueOf(batchID)});
        // COUNT(*) always returns one row, so 0 here means no active visits for the batch.
        if (cursor.moveToFirst()) {
            totalCount = cursor.getInt(0); //First column in the row
        }
        cursor.close();
        return totalCount;
    }

    /**
     * sync=0 marks rows still to upload. The updateLocal… methods set it to 1 once the server id
     * is stored.
     */
    public ArrayList<SOBatches> getBatchesForSync() {
        ArrayList<SOBatches> batches_sync = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM batches WHERE sync=0", null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String batch_id = cursor.getString(cursor.getColumnIndex("batch_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));
            String batch_name = cursor.getString(cursor.getColumnIndex("batch_name"));
            String state = cursor.getString(cursor.getColumnIndex("state"));
            String district_id = cursor.getString(cursor.getColumnIndex("district_id"));
            String district = cursor.getString(cursor.getColumnIndex("district"));
            String block_id = cursor.getString(cursor.getColumnIndex("block_id"));
            String block = cursor.getString(cursor.getColumnIndex("block"));
            String date = cursor.getString(cursor.getColumnIndex("training_start_date"));
            String teachers_expected = cursor.getString(cursor.getColumnIndex("participants_expected"));
            String teachers_attended = cursor.getString(cursor.getColumnIndex("participants_attended"));
            String no_of_days = cursor.getString(cursor.getColumnIndex("training_days"));
            int verified = cursor.getInt(cursor.getColumnIndex("verified"));
            int fav = cursor.getInt(cursor.getColumnIndex("fav"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));
            SOBatches batch = new SOBatches(id, batch_id, program_id, owner_id, batch_name, state, district_id, district, block_id, block, date, teachers_expected, teachers_attended, no_of_days, verified, fav, active);
            batches_sync.add(batch);
        }
        cursor.close();
        return batches_sync;
    }

    //To get the batch name; on Batch Id
    public String getBatchName(String programID, String batchID) {
        // "Unknown" is returned only when no row matches. A matched row with a NULL name returns
        // null.
        String batch_name = "Unknown";
        String sql = "SELECT batch_name FROM batches" +
                " WHERE program_id=? AND id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{programID, batchID});
        if (cursor.moveToFirst()) {
            batch_name = cursor.getString(cursor.getColumnIndex("batch_name"));
        }
        cursor.close();
        return batch_name;
    }

    public ArrayList<DOBatches> getBatchDetails(String programId, String batchID) {
        ArrayList<DOBatches> doBatches = new ArrayList<DOBatches>();
        // Matches the local id column. batch_id holds the server id.
        Cursor cursor = db.rawQuery("SELECT * FROM batches WHERE active = 1 AND program_id=? AND id=?", new String[]{programId, batchID});
        while (cursor.moveToNext()) {
            String batch_id = cursor.getString(cursor.getColumnIndex("batch_id"));
            String district_id = cursor.getString(cursor.getColumnIndex("district_id"));
            String block_id = cursor.getString(cursor.getColumnIndex("block_id"));
            String district = cursor.getString(cursor.getColumnIndex("district"));
            String block = cursor.getString(cursor.getColumnIndex("block"));
            String batch_name = cursor.getString(cursor.getColumnIndex("batch_name"));
            String date = cursor.getString(cursor.getColumnIndex("training_start_date"));
            String teachers_expected = cursor.getString(cursor.getColumnIndex("participants_expected"));
            String teachers_attended = cursor.getString(cursor.getColumnIndex("participants_attended"));
            String num_of_days = cursor.getString(cursor.getColumnIndex("training_days"));
            int fav = cursor.getInt(cursor.getColumnIndex("fav"));
            int sync = cursor.getInt(cursor.getColumnIndex("sync"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));
            // batchID is parsed as an int for each matched row, so a non-numeric batchID throws
            // NumberFormatException only when a row matched.
            DOBatches batch = new DOBatches(Integer.parseInt(batchID), batch_id, programId, district_id, district, block_id, block, batch_name, fav, sync, active, date, teachers_expected, teachers_attended, num_of_days);
            doBatches.add(batch);
        }
        cursor.close();
        return doBatches;
    }

    public long updateBatch(String programId, String batchID, String key, String value) {
        ContentValues values = new ContentValues();
        // key is used as a column name of batches as given. Resetting sync to 0 makes
        // getBatchesForSync pick the edited batch up again.
        values.put(key, value);
        values.put("sync", 0);
        return db.update("batches", values, "program_id=? AND id=?", new String[]{programId, batchID});
    }

    public ArrayList<SOSchools> getSchoolsForSync_V2() {
        ArrayList<SOSchools> schools_sync = new ArrayList<>();
        // Same ten-row cap as getSchoolsForSync. This version reads the delete reason columns
        // instead of the contact and class fields.
        Cursor cursor = db.rawQuery("SELECT * FROM schools WHERE sync=0 LIMIT 0, 10", null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String school_program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String school_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));
            String school_details_id = cursor.getString(cursor.getColumnIndex("school_detail_id"));
            String dice_code = cursor.getString(cursor.getColumnIndex("dice_code"));
            String school_name = cursor.getString(cursor.getColumnIndex("school_name"));
            String state_id = cursor.getString(cursor.getColumnIndex("state_id"));
            String district_id = cursor.getString(cursor.getColumnIndex("district_id"));
            String block_id = cursor.getString(cursor.getColumnIndex("block_id"));
            String cluster_id = cursor.getString(cursor.getColumnIndex("cluster_id"));
            String village_id = cursor.getString(cursor.getColumnIndex("village_id"));
            String no_trained = cursor.getString(cursor.getColumnIndex("total_trained"));
            String no_teacers = cursor.getString(cursor.getColumnIndex("overall_teachers"));
            String dedicated_hms = cursor.getString(cursor.getColumnIndex("dedicated_hm"));
            String three_f = cursor.getString(cursor.getColumnIndex("std_three"));
            String geo_location = cursor.getString(cursor.getColumnIndex("geo_location"));
            int fav = cursor.getInt(cursor.getColumnIndex("fav"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));
            int hide_status = cursor.getInt(cursor.getColumnIndex("hide_status"));
            int delete_reason = cursor.getInt(cursor.getColumnIndex("delete_reason"));
            String delete_reason_text = cursor.getString(cursor.getColumnIndex("delete_reason_text"));
            SOSchools school = new SOSchools(id, school_program_id, school_id, program_id, owner_id,
                    school_details_id, dice_code, school_name, state_id,
                    district_id, block_id, cluster_id, village_id, no_trained, no_teacers, dedicated_hms, three_f,
                    geo_location, fav, active, hide_status, delete_reason, delete_reason_text);
            schools_sync.add(school);
        }
        cursor.close();
        return schools_sync;
    }

    public ArrayList<SOSchools> getSchoolsForSync() {
        ArrayList<SOSchools> schools_sync = new ArrayList<>();
        // At most ten unsynced schools per call, in no fixed order. Rows still at sync=0 come back
        // on a later call.
        Cursor cursor = db.rawQuery("SELECT * FROM schools WHERE sync=0 LIMIT 0, 10", null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String school_program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String school_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));
            String school_details_id = cursor.getString(cursor.getColumnIndex("school_detail_id"));
            String dice_code = cursor.getString(cursor.getColumnIndex("dice_code"));
            String school_name = cursor.getString(cursor.getColumnIndex("school_name"));
            String type_of_school = cursor.getString(cursor.getColumnIndex("school_type"));
            String state_id = cursor.getString(cursor.getColumnIndex("state_id"));
            String district_id = cursor.getString(cursor.getColumnIndex("district_id"));
            String block_id = cursor.getString(cursor.getColumnIndex("block_id"));
            String cluster_id = cursor.getString(cursor.getColumnIndex("cluster_id"));
            String village_id = cursor.getString(cursor.getColumnIndex("village_id"));
            String hm_name = cursor.getString(cursor.getColumnIndex("hm_name"));
            String hm_contact = cursor.getString(cursor.getColumnIndex("hm_contact"));
            String crc_name = cursor.getString(cursor.getColumnIndex("crc_name"));
            String crc_contact = cursor.getString(cursor.getColumnIndex("crc_contact"));
            String no_trained = cursor.getString(cursor.getColumnIndex("total_trained"));
            int verified = cursor.getInt(cursor.getColumnIndex("verified"));
            String std_three = cursor.getString(cursor.getColumnIndex("std_three"));
            String std_four = cursor.getString(cursor.getColumnIndex("std_four"));
            String std_five = cursor.getString(cursor.getColumnIndex("std_five"));
            String pWard = cursor.getString(cursor.getColumnIndex("panchayatWard"));
            String sevika = cursor.getString(cursor.getColumnIndex("sevika_info"));
            String trained_sevika = cursor.getString(cursor.getColumnIndex("trained_sevika_sahaika"));
            String trained_kishori = cursor.getString(cursor.getColumnIndex("trained_kishori"));
            String using_tab = cursor.getString(cursor.getColumnIndex("kishoris_using_tab"));
            String group_using = cursor.getString(cursor.getColumnIndex("age_groups_using_tab"));
            String permanent_teacher = cursor.getString(cursor.getColumnIndex("permanent_teachers"));
            String guest_teacher = cursor.getString(cursor.getColumnIndex("guest_teachers"));
            String geo_location = cursor.getString(cursor.getColumnIndex("geo_location"));
            int fav = cursor.getInt(cursor.getColumnIndex("fav"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));
            int hide_status = cursor.getInt(cursor.getColumnIndex("hide_status"));
            SOSchools school = new SOSchools(id, school_program_id, school_id, program_id, owner_id, school_details_id, dice_code, school_name, type_of_school, state_id,
                    district_id, block_id, cluster_id, village_id, hm_name, hm_contact, crc_name, crc_contact, no_trained, verified, std_three, std_four,
                    std_five, geo_location, fav, active, hide_status);
            // If a setter throws, the trace is printed and the school is still added, with the
            // fields set before the failure kept.
            try {
                school.setPanchayatWard(pWard);
                school.setSevikaInfo(sevika);
                school.setGroupUsingTab(group_using);
                school.setTrainedSevika(trained_sevika);
                school.setTrainedKishori(trained_kishori);
                school.setKishorUsingTab(using_tab);
                school.setPermanentTeachers(permanent_teacher);
                school.setGuestTeachers(guest_teacher);
            } catch (Exception e) {
                e.printStackTrace();
            }
            schools_sync.add(school);
        }
        cursor.close();
        return schools_sync;
    }

    public long removeSchool(String schoolProgramId, int deleteTag, String reason, String reasonText) {

        // deleteTag 0 is the soft path here, which is the reverse of removeBatch. Any other value
        // deletes rows for good.
        if (deleteTag == 0) {
            //Soft Delete
            ContentValues values = new ContentValues();
            ContentValues vals = new ContentValues();
            values.put("active", 0);
            vals.put("active", 0);
            vals.put("sync", 0);
            vals.put("delete_reason", reason);
            vals.put("delete_reason_text", reasonText);
            // All three child queries run before any update. Children only get active=0 and keep
            // their sync value. The school row itself is flagged active=0, sync=0 with the delete
            // reason so it goes out in the next upload.
            Cursor visits = db.rawQuery("SELECT * FROM visit WHERE school_program_id=?", new String[]{schoolProgramId});
            Cursor tests = db.rawQuery("SELECT * FROM tests WHERE school_program_id=?", new String[]{schoolProgramId});
            Cursor post_tests = db.rawQuery("SELECT * FROM verification_test WHERE school_program_id=?", new String[]{schoolProgramId});
            while (visits.moveToNext()) {
                String visitid = visits.getString(visits.getColumnIndex("id"));
                db.update("visit", values, "id=?", new String[]{visitid});
            }
            while (tests.moveToNext()) {
                String tests_id = tests.getString(tests.getColumnIndex("id"));
                db.update("tests", values, "id=?", new String[]{tests_id});
            }
            while (post_tests.moveToNext()) {
                String posttests_id = post_tests.getString(post_tests.getColumnIndex("id"));
                db.update("verification_test", values, "id=?", new String[]{posttests_id});
            }
            visits.close();
            tests.close();
            post_tests.close();
            return db.update("schools", vals, "school_program_id=?", new String[]{schoolProgramId});
        }
        //Hard Delete
        Cursor visits = db.rawQuery("SELECT * FROM visit WHERE school_program_id=?", new String[]{schoolProgramId});
        Cursor tests = db.rawQuery("SELECT * FROM tests WHERE school_program_id=?", new String[]{schoolProgramId});
        Cursor post_tests = db.rawQuery("SELECT * FROM verification_test WHERE school_program_id=?", new String[]{schoolProgramId});
        while (visits.moveToNext()) {
            String visitid = visits.getString(visits.getColumnIndex("id"));
            db.execSQL("DELETE FROM visit WHERE id=?", new Object[]{visitid});
        }
        while (tests.moveToNext()) {
            String tests_id = tests.getString(tests.getColumnIndex("id"));
            db.execSQL("DELETE FROM tests WHERE id=?", new Object[]{tests_id});
        }
        while (post_tests.moveToNext()) {
            String posttests_id = post_tests.getString(post_tests.getColumnIndex("id"));
            db.execSQL("DELETE FROM verification_test WHERE id=?", new Object[]{posttests_id});
        }
        visits.close();
        tests.close();
        post_tests.close();
        db.execSQL("DELETE FROM schools WHERE school_program_id=?", new Object[]{schoolProgramId});
        // Returns the fixed value 438, not a row count, so callers cannot tell how many rows were
        // deleted.
        return 438;

    }

    public long hideSchool(String sid) {
        ContentValues values = new ContentValues();
        values.put("hide_status", 1);
        values.put("sync", 0);
        return db.update("schools", values, "school_program_id=?", new String[]{sid});
    }

    public long unHideSchool(String sid) {
        ContentValues values = new ContentValues();
        // sid may hold several school_program_ids separated by commas, e.g. "4,9". Splitting
        // always gives at least one element, so the -1 start value is always overwritten.
        String[] schoolID = sid.split(",");
        values.put("hide_status", 0);
        values.put("sync", 0);
        long value = -1;
        for (int i = 0; i < schoolID.length; i++) {
            value = db.update("schools", values, "school_program_id=?", new String[]{schoolID[i]});
        }
        // Only the updated-row count for the last id in the list is returned.
        return value;
    }

    public long removeBatch(String program_id, int b_id, int deleteTag) {

        // deleteTag 0 removes the batch row outright. Any other value sets active=0 and sync=0, so
        // the change is queued for upload and the return is the updated row count.
        if (deleteTag == 0) {
            db.execSQL("DELETE FROM batches WHERE program_id=? AND id=?", new Object[]{program_id, String.valueOf(b_id)});
            // Same fixed 438 return as removeSchool's hard delete.
            return 438;
        }

        ContentValues values = new ContentValues();
        values.put("active", 0);
        values.put("sync", 0);
        return db.update("batches", values, "program_id=? AND id=?", new String[]{program_id, String.valueOf(b_id)});
    }

    public int hideSchoolCount(String pId) {
        int hideSchoolCount = 0;
        // COUNT always yields exactly one row, so the loop runs once. Only active, hidden schools
        // of the program are counted.
        Cursor cursor = db.rawQuery("SELECT COUNT(id) as totalCount FROM 'schools' WHERE program_id = ? and hide_status = 1 and active= 1", new String[]{pId});
        while (cursor.moveToNext()) {
            String hideCount = cursor.getString(cursor.getColumnIndex("totalCount"));
            hideSchoolCount = Integer.parseInt(hideCount);
        }
        cursor.close();
        return hideSchoolCount;
    }

    public long insertVisit(String visit_id, String school_program_id, String school_id,
                            String program_id, String visit_date, String latitude,
                            String longitude, String attendance, String class_underway,
                            String grouping, String activities, String TLMs,
                            String engagement, int active, int sync) {

        ContentValues values = new ContentValues();
        values.put("visit_id", visit_id);
        values.put("school_program_id", school_program_id);
        values.put("school_id", school_id);
        values.put("program_id", program_id);
        values.put("visit_date", visit_date);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("attendance", attendance);
        values.put("class_underway", class_underway);
        values.put("grouping", grouping);
        values.put("activities", activities);
        values.put("tlm", TLMs);
        values.put("engagement", engagement);
        values.put("active", active);
        values.put("sync", sync);

        // Android returns the new row id, or -1 if the insert fails.
        long id = db.insert("visits", null, values);

        return id;
    }

    public long updateVisit(String visit_id, String school_program_id, String school_id,
                            String program_id, String visit_date, String latitude,
                            String longitude, String attendance, String class_underway,
                            String grouping, String activities, String TLMs,
                            String engagement, int active, int sync) {

        ContentValues values = new ContentValues();
        values.put("school_program_id", school_program_id);
        values.put("school_id", school_id);
        values.put("program_id", program_id);
        values.put("visit_date", visit_date);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("attendance", attendance);
        values.put("class_underway", class_underway);
        values.put("grouping", grouping);
        values.put("activities", activities);
        values.put("tlm", TLMs);
        values.put("engagement", engagement);
        values.put("active", active);
        values.put("sync", sync);

        // Rows are found by visit_id, and visit_id itself is never changed here.
        return db.update("visits", values, "visit_id=?", new String[]{visit_id});
    }

    /**
     * Matches the server visit_id. Rows still holding only a local id are not touched.
     */
    public long updateVisitSyncStatusByVID(String visitID, int syncStatus) {
        ContentValues values = new ContentValues();
        values.put("sync", syncStatus);
        return db.update("visit", values, "visit_id=?", new String[]{visitID});
    }

    /**
     * Writes the server visit id and server key onto the local row and marks it synced.
     */
    public long updateLocalVisitID(String localID, String serverID, String visit_served_key) {
        ContentValues values = new ContentValues();
        values.put("visit_id", serverID);
        values.put("ref_visit_server_id", visit_served_key);
        values.put("sync", 1);
        return db.update("visit", values, "id=?", new String[]{localID});
    }

    public long updateLocalVisitData(String question_localID, String visitID, String question_serverID) {
        ContentValues values = new ContentValues();
        values.put("visit_data_id", question_serverID);
        values.put("sync", 1);
        return db.update("visit_data", values, "id=?", new String[]{question_localID});
    }

    public int getTotalVisits() {
        int total_visits = 0;
        // Counts active visits across all programs.
        Cursor c = db.rawQuery("SELECT count(*) FROM visit WHERE active=1", null);
        if (c.moveToFirst()) {
            total_visits = c.getInt(0);
        }
        c.close();
        return total_visits;
    }

    public int getTotalVisits(String programID) {
        int total_visits = 0;
        // programID is pasted into IN (...) unbound, so it must already be a comma-separated list
        // of program ids, e.g. "12,15". A single id works too.
        Cursor c = db.rawQuery("SELECT count(*) FROM visit WHERE active=1 AND program_id IN (" + programID + ")", null);
        if (c.moveToFirst()) {
            total_visits = c.getInt(0);
        }
        c.close();
        return total_visits;
    }

    public int getTotalTests(String programID) {
        int total_tests = 0;
        // Same rule as getTotalVisits(String): programID must be a ready-made comma-separated id
        // list.
        Cursor c = db.rawQuery("SELECT count(*) FROM tests WHERE active=1 AND program_id IN (" + programID + ")", null);
        if (c.moveToFirst()) {
            total_tests = c.getInt(0);
        }
        c.close();
        return total_tests;
    }

    public int getTotalTests() {
        int total_tests = 0;
        // Counts distinct (school_program_id, test_type) pairs for programs outside 93–96, and
        // distinct (ref_test_server_id, test_type) pairs with is_category = 6 for programs inside
        // it. The second GROUP_CONCAT argument is the separator, not a second value. Example:
        // groups (A, pre), (A, post), (B, pre) give 3. A group whose value is NULL or '' fails t
        // != '' and adds 0.
        String str = "SELECT SUM(CASE WHEN t != '' THEN 1 ELSE 0 END) as total FROM(SELECT DISTINCT( GROUP_CONCAT(school_program_id, test_type)) as t FROM tests WHERE active = 1 AND NOT program_id IN (93,94,95,96) GROUP BY school_program_id, test_type) as a UNION " +
                "SELECT SUM(CASE WHEN t != '' THEN 1 ELSE 0 END) as total FROM(SELECT DISTINCT( GROUP_CONCAT(ref_test_server_id, test_type)) as t FROM tests WHERE active = 1 AND program_id IN (93,94,95,96) and is_category = 6 GROUP BY ref_test_server_id, test_type) as b;";
        Cursor c = db.rawQuery(str, null);
        // UNION drops duplicate rows, so if both halves give the same total, that total is added
        // only once. A half with no groups gives a NULL total, which the null check skips.
        while (c.moveToNext()) {
            String count = c.getString(c.getColumnIndex("total"));
            if (count != null) {
                total_tests += Integer.parseInt(count);
            }
        }
        c.close();
        return total_tests;
    }

    public boolean isVisitAvailable(String visit_id) {
        boolean available = false;
        String str = "SELECT * FROM visit WHERE " +
                "visit_id=?";
        // True if any row has this visit_id, whatever its active flag.
        Cursor c = db.rawQuery(str, new String[]{visit_id});

        if (c.moveToFirst()) {
            available = true;
        }
        c.close();
        return available;
    }

    /**
     * True if the school already has a visit of this type, active or not.
     */
    public boolean isVisitAvailable(String school_program_id, String visit_type) {
        boolean available = false;
        String str = "SELECT * FROM visit WHERE " +
                "school_program_id=? AND " +
                "type_of_data=?";
        Cursor c = db.rawQuery(str, new String[]{school_program_id, visit_type});

        if (c.moveToFirst()) {
            available = true;
        }
        c.close();
        return available;
    }

    public boolean isVisitAvailableOnDate(String school_program_id, String temp) {
        boolean available = false;
        String str = "SELECT * FROM visit WHERE " +
                "school_program_id=? AND " +
                "visit_date=?";
        // temp must match the stored visit_date text exactly. A different date format never
        // matches.
        Cursor c = db.rawQuery(str, new String[]{school_program_id, temp});

        if (c.moveToFirst()) {
            available = true;
        }
        c.close();
        return available;
    }
}
