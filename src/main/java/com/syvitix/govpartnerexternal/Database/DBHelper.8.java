package com.syvitix.govpartnerexternal.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Every method runs on the db field directly, so it must hold an open database before any of them
 * is called. A null String argument passed through String.valueOf becomes the text "null", so it
 * matches only rows that store that text, never SQL NULL.
 */
public class DBHelper extends SQLiteOpenHelper {

    SQLiteDatabase db;

    /**
     * Checks whether the program already has a visit on vDate of type dataType that carries a
     * visit_data row with value id nce_l1_id. Only the visit and visit_data tables are joined, so
     * the unqualified columns are looked up in those two.
     */
    public boolean isVisitAvailableOnDate_l1(String schoolProgramid,String vDate,String nce_l1_id,String dataType) {
        Cursor c = db.rawQuery("SELECT * FROM visit v, visit_data vd WHERE v.id=vd.visit_id " +
                "AND vd.visit_param_val_id=? AND school_program_id=? AND " +
                "visit_date=? AND v.type_of_data=?",
                new String[]{String.valueOf(nce_l1_id), String.valueOf(schoolProgramid), String.valueOf(vDate), String.valueOf(dataType)});
        // moveToFirst is true as soon as one joined row exists; the number of matches is ignored.
        return c.moveToFirst();
    }

    /**
     * Counts joined rows for this program, parameter and value, and reports whether the count
     * reaches the threshold. For example, count 3 with two matching rows gives false. A count of 0
     * or less always gives true, because getCount is never negative.
     */
    public boolean hideParameter(String schoolProgramId,String parameterId,String subParameterValId, int count){
        Cursor c = db.rawQuery("SELECT * FROM visit_parameter vp, visit_data vd, visit v WHERE " +
                "v.id=vd.visit_id AND vp.id=vd.visit_param_id AND vd.visit_param_val_id=? " +
                "AND vd.visit_param_id=? AND v.school_program_id=?"
              , new String[]{String.valueOf(subParameterValId), String.valueOf(parameterId), String.valueOf(schoolProgramId)});
        // Each matching visit_data row counts once, so one visit holding the value twice counts as
        // two.
        return c.getCount() >= count;
    }
    /**
     * True only when all three parameter/value pairs are recorded often enough for this program:
     * the first two pairs need at least 3 rows each and the last needs at least 2. The checks run
     * in order and stop at the first one that falls short, so later queries are skipped then.
     */
    public boolean getPriority(String spID) {
        Cursor c1,c2,c3;
        boolean priority=false;
        c1 = db.rawQuery("SELECT * FROM visit_parameter vp, visit_data vd, visit v WHERE " +
                "v.id=vd.visit_id AND vp.id=vd.visit_param_id AND vd.visit_param_val_id='763' " +
                "AND vd.visit_param_id='321' AND v.school_program_id=?", new String[]{String.valueOf(spID)});
        // With fewer than 3 rows the result stays false and c2 and c3 are never opened.
        if (c1.getCount() < 3)
        {
            priority=false;
        }
        else {
            c2 = db.rawQuery("SELECT * FROM visit_parameter vp, visit_data vd, visit v WHERE " +
                    "v.id=vd.visit_id AND vp.id=vd.visit_param_id AND vd.visit_param_val_id='765' " +
                    "AND vd.visit_param_id='323' AND v.school_program_id=?", new String[]{String.valueOf(spID)});
            if (c2.getCount() <3)
            {
                priority=false;
            }
            else {
                c3 = db.rawQuery("SELECT * FROM visit_parameter vp, visit_data vd, visit v WHERE " +
                        "v.id=vd.visit_id AND vp.id=vd.visit_param_id AND vd.visit_param_val_id='767' " +
                        "AND vd.visit_param_id='325' AND v.school_program_id=?", new String[]{String.valueOf(spID)});
                // The last pair needs only 2 rows, one fewer than the first two.
                if (c3.getCount() < 2)
                    priority = false;
                else
                priority = true;
                c3.close();
            }
            c2.close();
        }
        c1.close();
        return priority;
    }

    public boolean isVisitAvailableOnDate(String schoolProgramid,String vDate,String cls) {
        Cursor c = db.rawQuery("SELECT * FROM visit WHERE school_program_id=? AND " +
                "visit_date=? AND applicable_class=?",
                new String[]{String.valueOf(schoolProgramid), String.valueOf(vDate), String.valueOf(cls)});
        return c.moveToFirst();
    }

    /**
     * Builds the query and its argument list together, so each appended "?" lines up with the
     * value added right after it. Changing the order of either block would bind values to the
     * wrong columns.
     */
    public boolean isVisitAvailableOnDate_common(String schoolProgramid,String vDate,String vType, String cls, String refVisitId) {
        ArrayList<String> args = new ArrayList<>();
        String query = "SELECT * FROM visit WHERE school_program_id=? AND "
                + "visit_date=? AND type_of_data=?";
        args.add(String.valueOf(schoolProgramid));
        args.add(String.valueOf(vDate));
        args.add(String.valueOf(vType));
        // An empty cls drops the class filter. cls must not be null, because equals is called on
        // it directly.
        if(!cls.equals("")){
            query = query + " AND applicable_class = ?";
            args.add(cls);
        }
        // null, "" and "0" all mean no reference visit, so the ref_visit_id filter is left out.
        // With cls "" and refVisitId "12" the query has 4 arguments.
        if(refVisitId != null && !refVisitId.equals("") && !refVisitId.equals("0")){
            query = query + " AND ref_visit_id = ?";
            args.add(refVisitId);
        }
        Cursor c = db.rawQuery(query, args.toArray(new String[0]));
        return c.moveToFirst();
    }

    /**
     * Looks for an active visit (active = 1) of the given type whose data holds the exact text
     * visitParamValue under parameter visitParamVV. Soft-deleted visits never match.
     */
    public boolean checkVisitDataParamValExist(String school_program_id, String visitParamVV,String type_of_data, String visitParamValue){
        boolean flag;
        String visitDataParamValExist = "SELECT vd.visit_param_value FROM visit v, visit_data vd WHERE v.id = vd.visit_id " +
                "AND v.school_program_id = ? AND vd.visit_param_id = ? " +
                "AND v.type_of_data = ? AND v.active = 1 AND vd.visit_param_value = ?";
        Cursor cc = db.rawQuery(visitDataParamValExist, new String[]{String.valueOf(school_program_id),
                String.valueOf(visitParamVV), String.valueOf(type_of_data), String.valueOf(visitParamValue)});
        if(cc.moveToFirst()){
            flag = true;
        }else{
            flag = false;
        }
        cc.close();
        return flag;
    }

    /**
     * Returns at most 10 finished visits (sync = 0, not drafts), using offset 0 and count 10. A
     * call returns the same pending rows again until their sync flag changes, so the caller must
     * mark what it sent.
     */
    public ArrayList<SOVisit> getNewVisitsForSync(){
        ArrayList<SOVisit> visitList=new ArrayList<SOVisit>();
        Cursor result=db.rawQuery("SELECT * FROM visit WHERE sync=0 AND save_as_draft = 0 LIMIT 0, 10", null);
        while (result.moveToNext()){
            SOVisit vis;
            String id = result.getString(result.getColumnIndex("id"));
            String visit_id = result.getString(result.getColumnIndex("visit_id"));
            String school_program_id = result.getString(result.getColumnIndex("school_program_id"));
            String school_id = result.getString(result.getColumnIndex("school_id"));
            String program_id = result.getString(result.getColumnIndex("program_id"));
            String visit_date = result.getString(result.getColumnIndex("visit_date"));
            String type_of_data = result.getString(result.getColumnIndex("type_of_data"));
            String geo_location = result.getString(result.getColumnIndex("geo_location"));
            String applicable_class = result.getString(result.getColumnIndex("applicable_class"));
            String attendance = result.getString(result.getColumnIndex("attendance"));
            String local_created_at = result.getString(result.getColumnIndex("local_created_at"));
            String local_modified_at = result.getString(result.getColumnIndex("local_modified_at"));
            String ref_visit_id = result.getString(result.getColumnIndex("ref_visit_id"));
            String ref_visit_server_id = result.getString(result.getColumnIndex("ref_visit_server_id"));
            String is_category = result.getString(result.getColumnIndex("is_category"));
            byte[] visitImage =  result.getBlob(result.getColumnIndex("visit_image"));

            int active = result.getInt(result.getColumnIndex("active"));

            // Child rows are linked through the local id column, not visit_id. Only data rows
            // still at sync = 0 are attached, so a visit whose data has all been synced goes out
            // with an empty list.
            Cursor result_vd=db.rawQuery("SELECT * FROM visit_data WHERE visit_id=? AND sync=0", new String[]{String.valueOf(id)});
            ArrayList<DOVisitData> listVisitData=new ArrayList<DOVisitData>();
            while (result_vd.moveToNext()){
                String id_vd = result_vd.getString(result_vd.getColumnIndex("id"));
                String visit_data_id = result_vd.getString(result_vd.getColumnIndex("visit_data_id"));
                String visit_id_vd = result_vd.getString(result_vd.getColumnIndex("visit_id"));
                String visit_param_id = result_vd.getString(result_vd.getColumnIndex("visit_param_id"));
                String visit_param_val_id = result_vd.getString(result_vd.getColumnIndex("visit_param_val_id"));
                String visit_param_value = result_vd.getString(result_vd.getColumnIndex("visit_param_value"));
                String group_no = result_vd.getString(result_vd.getColumnIndex("group_no"));
                int visit_data_active = result_vd.getInt(result_vd.getColumnIndex("active"));

                // The integer active flag is passed on as its decimal text, e.g. 1 becomes "1".
                DOVisitData data=new DOVisitData(id_vd,visit_data_id,visit_id_vd,visit_param_id,visit_param_val_id,visit_param_value,group_no,visit_data_active+"");
                listVisitData.add(data);
            }
            result_vd.close();

            vis=new SOVisit(id, visit_id, school_program_id, school_id,program_id, visit_date,type_of_data, geo_location, applicable_class, attendance, listVisitData, local_created_at, local_modified_at, ref_visit_id, ref_visit_server_id, is_category, active+"");
            // The image blob is not a constructor argument, so it is set separately on the built
            // object.
            vis.setVisitImage(visitImage);
            visitList.add(vis);
        }
        result.close();
        return visitList;
    }


    /**
     * Unlike visits, every unsynced form response is returned in one batch, with no limit.
     */
    public ArrayList<DOFormResponse> getFromsForSync(){
        ArrayList<DOFormResponse> formList=new ArrayList<DOFormResponse>();
        Cursor dfs=db.rawQuery("SELECT * FROM form_responses WHERE sync=0",null);
        while (dfs.moveToNext()){
            int frm_res_local_id = dfs.getInt(dfs.getColumnIndex("frm_res_local_id"));
            int frm_res_id = dfs.getInt(dfs.getColumnIndex("frm_res_id"));
            int form_id = dfs.getInt(dfs.getColumnIndex("form_id"));
            int state_id = dfs.getInt(dfs.getColumnIndex("state_id"));
            int district_id = dfs.getInt(dfs.getColumnIndex("district_id"));
            int block_id = dfs.getInt(dfs.getColumnIndex("block_id"));
            int programId = dfs.getInt(dfs.getColumnIndex("program_id"));
            String form_response_date = dfs.getString(dfs.getColumnIndex("form_response_date"));
            int type_of_data = dfs.getInt(dfs.getColumnIndex("type_of_data"));
            String local_created_at = dfs.getString(dfs.getColumnIndex("local_created_at"));
            String local_modified_at = dfs.getString(dfs.getColumnIndex("local_modified_at"));
            int active = dfs.getInt(dfs.getColumnIndex("active"));

            // Child data is matched on the parent's local id and must itself still be unsynced to
            // be included.
            Cursor f_data=db.rawQuery("SELECT * FROM form_response_data WHERE frm_res_local_id=? AND sync=0",new String[]{String.valueOf(frm_res_local_id)});
            ArrayList<DOFormResponseData> fdList=new ArrayList<>();
            while (f_data.moveToNext()){
                String id_vd = f_data.getString(f_data.getColumnIndex("id"));
                String frm_res_data_id = f_data.getString(f_data.getColumnIndex("frm_res_data_id"));
                String frm_res_local_id_ = f_data.getString(f_data.getColumnIndex("frm_res_local_id"));
                String frm_res_param_id = f_data.getString(f_data.getColumnIndex("frm_res_param_id"));
                String frm_res_param_val_id = f_data.getString(f_data.getColumnIndex("frm_res_param_val_id"));
                String frm_res_param_value = f_data.getString(f_data.getColumnIndex("frm_res_param_value"));
                String fr_group_no = f_data.getString(f_data.getColumnIndex("frm_res_group_no"));
                int fr_active = f_data.getInt(f_data.getColumnIndex("active"));

                // the response data takes the active flag of its parent form response
                DOFormResponseData frd=new DOFormResponseData(frm_res_data_id,frm_res_local_id+"",frm_res_param_id,frm_res_param_val_id, frm_res_param_value, fr_group_no, active);
                fdList.add(frd);
            }
            f_data.close();

            DOFormResponse f = new DOFormResponse(frm_res_local_id, frm_res_id, form_id, state_id, district_id, block_id, programId, type_of_data, active, 0, form_response_date, local_created_at, local_modified_at, fdList);
            formList.add(f);
        }
        dfs.close();
        return formList;
    }

    /**
     * Reads the visits table, not visit. visit_date is compared as stored, so ascending order is
     * chronological only if the stored format sorts that way as text.
     */
    public ArrayList<DOVisits> getVisits(String spId){
        ArrayList<DOVisits> dbv=new ArrayList<DOVisits>();
        Cursor c=db.rawQuery("SELECT * FROM visits WHERE school_program_id=? ORDER BY visit_date ASC", new String[]{String.valueOf(spId)});

        while (c.moveToNext()){
            DOVisits v;
            String id = c.getString(c.getColumnIndex("id"));
            String visit_id = c.getString(c.getColumnIndex("visit_id"));
            String visit_date = c.getString(c.getColumnIndex("visit_date"));
            String attendance = c.getString(c.getColumnIndex("attendance"));
            String class_underway = c.getString(c.getColumnIndex("class_underway"));
            String grouping = c.getString(c.getColumnIndex("grouping"));
            String activities = c.getString(c.getColumnIndex("activities"));
            String tlm = c.getString(c.getColumnIndex("tlm"));
            String engagement = c.getString(c.getColumnIndex("engagement"));
            int sync = c.getInt(c.getColumnIndex("sync"));
            int active = c.getInt(c.getColumnIndex("active"));

            v = new DOVisits(id, visit_id, visit_date, attendance, class_underway, grouping, activities, tlm, engagement, sync, active);
            dbv.add(v);
        }
        c.close();
        return dbv;
    }

    /**
     * Returns a list with at most one element. It is empty when no row has this id, and only the
     * first row is used.
     */
    public ArrayList<DOVisit> getVisit(String sitVId){
        ArrayList<DOVisit> dbv=new ArrayList<DOVisit>();
        Cursor c=db.rawQuery("SELECT * FROM visits WHERE id=?", new String[]{String.valueOf(sitVId)});
        if(c.moveToFirst()){
            DOVisit v;
            String id = c.getString(c.getColumnIndex("id"));
            String visit_id = c.getString(c.getColumnIndex("visit_id"));
            String school_program_id = c.getString(c.getColumnIndex("school_program_id"));
            String school_id = c.getString(c.getColumnIndex("school_id"));
            String program_id = c.getString(c.getColumnIndex("program_id"));

            String visit_date = c.getString(c.getColumnIndex("visit_date"));
            String latitude = c.getString(c.getColumnIndex("latitude"));
            String longitude = c.getString(c.getColumnIndex("longitude"));

            String attendance = c.getString(c.getColumnIndex("attendance"));
            String class_underway = c.getString(c.getColumnIndex("class_underway"));
            String grouping = c.getString(c.getColumnIndex("grouping"));
            String activities = c.getString(c.getColumnIndex("activities"));
            String tlm = c.getString(c.getColumnIndex("tlm"));
            String engagement = c.getString(c.getColumnIndex("engagement"));
            int active = c.getInt(c.getColumnIndex("active"));

            v = new DOVisit(id, visit_id, school_program_id, school_id, program_id, visit_date, latitude, longitude, attendance, class_underway, grouping, activities, tlm, engagement, active);
            dbv.add(v);
        }

        c.close();
        return dbv;
    }

    /**
     * typeOfDelete 1 is a soft delete. The row is kept with active = 0 and sync = 0, so the
     * deletion is sent on the next sync, and the result is the number of rows updated (0 if the id
     * is unknown). Any other value removes the row.
     */
    public long removeVisit(String id, int typeOfDelete){
        long check=0;
        if(typeOfDelete == 1) {//update delete flag
            ContentValues cv = new ContentValues();
            cv.put("active",0);
            cv.put("sync",0);

            check = db.update("visit", cv, "id=?", new String[]{String.valueOf(id)});
        } else { //delete record from visit
            db.execSQL("DELETE FROM visit WHERE id=?", new Object[]{String.valueOf(id)});
            // The hard-delete path always returns this fixed value, whatever was removed, so
            // callers cannot read a row count from it.
            check = 438;
        }
        return check;
    }

    /**
     * On the soft path, every visit whose ref_visit_id equals the argument is flagged inactive and
     * unsynced, and the number of such rows is returned.
     */
    public long removeChildVisit(String ref_visit_id, int typeOfDelete){
        long check=0;
        if(typeOfDelete == 1) { //update delete flag
            ContentValues cv = new ContentValues();
            cv.put("active", 0);
            cv.put("sync", 0);

            check = db.update("visit", cv, "ref_visit_id=?", new String[]{String.valueOf(ref_visit_id)});
        } else { //delete record from visit
            db.execSQL("DELETE FROM visit WHERE id=?", new Object[]{String.valueOf(ref_visit_id)});
            check = 438;
        }
        return check;
    }

    public ArrayList<SOVisits> getVisitsForSync(){
        ArrayList<SOVisits> dbv=new ArrayList<SOVisits>();
        Cursor c=db.rawQuery("SELECT * FROM visits WHERE sync=0", null);

        while (c.moveToNext()){
            SOVisits v;
            String id = c.getString(c.getColumnIndex("id"));
            String visit_id = c.getString(c.getColumnIndex("visit_id"));
            String school_program_id = c.getString(c.getColumnIndex("school_program_id"));
            String school_id = c.getString(c.getColumnIndex("school_id"));
            String program_id = c.getString(c.getColumnIndex("program_id"));

            String visit_date = c.getString(c.getColumnIndex("visit_date"));
            String latitude = c.getString(c.getColumnIndex("latitude"));
            String longitude = c.getString(c.getColumnIndex("longitude"));

            String attendance = c.getString(c.getColumnIndex("attendance"));
            String class_underway = c.getString(c.getColumnIndex("class_underway"));
            String grouping = c.getString(c.getColumnIndex("grouping"));
            String activities = c.getString(c.getColumnIndex("activities"));
            String tlm = c.getString(c.getColumnIndex("tlm"));
            String engagement = c.getString(c.getColumnIndex("engagement"));
            int active = c.getInt(c.getColumnIndex("active"));

            v = new SOVisits(id, visit_id, school_program_id, school_id, program_id, visit_date, latitude, longitude, attendance, class_underway, grouping, activities, tlm, engagement, active);
            dbv.add(v);
        }
        c.close();
        return dbv;
    }

    /**
     * Marks every data row of this verification test as synced and returns how many rows changed.
     */
    public long updateVerificationData(String verificationTestID) {
        ContentValues cv = new ContentValues();
        cv.put("sync",1);

        return db.update("verification_data", cv, "verification_test_id=?",new String[]{String.valueOf(verificationTestID)});
    }

    /**
     * Stores childId and the synced flag in one update, so the row is never marked synced without
     * it.
     */
    public long updateVerificationChildData(String id,String childId) {
        ContentValues cv = new ContentValues();
        cv.put("sync",1);
        cv.put("child_id", childId);
        return db.update("verification_child_list", cv, "id=?",new String[]{String.valueOf(id)});
    }

    /**
     * Writes v_id and sync = 1 together, keyed by the local row id.
     */
    public long updateLocalVerificationTestID(String localId, String v_id){
        ContentValues cv = new ContentValues();
        cv.put("verification_id",v_id);
        cv.put("sync",1);

        return db.update("verification_test", cv, "id=?",new String[]{String.valueOf(localId)});
    }

    /**
     * Counts only active tests and returns 0 when the table is empty.
     */
    public int getTotalVerifications(){
        int totalVerifyTests=0;
        Cursor ttv=db.rawQuery("SELECT count(*) FROM verification_test WHERE active=1",null);
        if(ttv.moveToFirst()){
            totalVerifyTests=ttv.getInt(0);
        }
        ttv.close();
        return totalVerifyTests;
    }

    /**
     * Keyed by the local id. ref_test_id and ref_test_server_id both receive refTestId.
     */
    public long updateLocalTestID(String localId, String tId, String refTestId) {
        ContentValues cv = new ContentValues();
        cv.put("test_id",tId);
        cv.put("ref_test_id", refTestId);
        cv.put("ref_test_server_id", refTestId);
        cv.put("sync",1);

        return db.update("tests", cv, "id=?",new String[]{String.valueOf(localId)});
    }
    public long updateLocalTestData(String localId) {
        ContentValues cv = new ContentValues();
        cv.put("sync",1);

        return db.update("test_data", cv, "id=?",new String[]{String.valueOf(localId)});
    }

    /**
     * Matches on test_id, not on the local id column.
     */
    public boolean isTestAvailable(String tID) {
        Cursor c=db.rawQuery("SELECT * FROM tests WHERE test_id=?",new String[]{String.valueOf(tID)});
        return c.moveToFirst();
    }

    /**
     * Same as isTestAvailableOnDate, but also filters on type_of_data.
     */
    public boolean isTestAvailableOnDate_V3(String schoolProgId, String tDate,String typeOfData) {
        Cursor c=db.rawQuery("SELECT * FROM tests WHERE school_program_id=? AND " +"test_date=? AND type_of_data=?",
                new String[]{String.valueOf(schoolProgId), String.valueOf(tDate), String.valueOf(typeOfData)});
        return c.moveToFirst();
    }

    public boolean isTestAvailableOnDate(String schoolProgId, String tDate) {
        Cursor c=db.rawQuery("SELECT * FROM tests WHERE school_program_id=? AND " +"test_date=?",
                new String[]{String.valueOf(schoolProgId), String.valueOf(tDate)});
        return c.moveToFirst();
    }

    /**
     * Inserts one full test row and returns the new row id, or -1 if the insert fails.
     */
    public  long insertTest(String testId, String schoolProgramId, String schoolId, String programId,
                            String isCategory, String ownerId, String testDate, String latitude, String longitude,
                            String totalEnrolled, String totalStudents, String applicable_class, String section,
                            String testType, String present, String govtOfficials, String syvitixPersonnel,
                            String totalNewEnrolled, String totalSpecialStudents, String testing_verified, String type_of_data,
                            String lang_beginner, String lang_letter, String lang_word, String lang_para, String lang_story,
                            String math_beginner, String math_one, String math_ten, String math_hundred,
                            String operate_beginner, String math_addition, String math_subtraction, String math_multiplication,
                            String math_division, String word_problem, String math_fraction, String eng_beginner, String eng_capital,
                            String eng_small, String eng_word, String eng_sentence, String lang_learning_levels, String math_learning_levels,
                            String ref_test_id, String local_created_at, String local_modified_at, int active,int sync) {

        ContentValues cv = new ContentValues();
        cv.put("test_id", testId);
        cv.put("school_program_id", schoolProgramId);
        cv.put("school_id", schoolId);
        cv.put("program_id", programId);
        cv.put("is_category", isCategory);
        cv.put("owner_id", ownerId);
        cv.put("test_date", testDate);
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);
        cv.put("total_enrolled", totalEnrolled);
        cv.put("total_students", totalStudents);
        cv.put("applicable_class", applicable_class);
        cv.put("section", section);
        cv.put("test_type", testType);
        cv.put("present", present);
        cv.put("govt_officials", govtOfficials);
        cv.put("syvitix_personnel", syvitixPersonnel);
        cv.put("total_new_enrolled", totalNewEnrolled);
        cv.put("total_special_students", totalSpecialStudents);
        cv.put("testing_verified", testing_verified);
        cv.put("type_of_data", type_of_data);

        cv.put("lang_beginner",lang_beginner);
        cv.put("lang_letter",lang_letter);
        cv.put("lang_word",lang_word);
        cv.put("lang_para",lang_para);
        cv.put("lang_story",lang_story);

        cv.put("math_beginner",math_beginner);
        cv.put("math_one",math_one);
        cv.put("math_ten",math_ten);
        cv.put("math_hundred",math_hundred);

        cv.put("operate_beginner",operate_beginner);
        cv.put("math_addition",math_addition);
        cv.put("math_subtraction",math_subtraction);
        cv.put("math_multiplication",math_multiplication);
        cv.put("math_division",math_division);
        cv.put("word_problem",word_problem);
        cv.put("math_fraction",math_fraction);

        cv.put("eng_beginner",eng_beginner);
        cv.put("eng_capital",eng_capital);
        cv.put("eng_small",eng_small);
        cv.put("eng_word",eng_word);
        cv.put("eng_sentence",eng_sentence);

        cv.put("ref_test_id", ref_test_id);
        // ref_test_server_id is given the same value as ref_test_id.
        cv.put("ref_test_server_id", ref_test_id);

        cv.put("lang_learning_levels",lang_learning_levels);
        cv.put("math_learning_levels",math_learning_levels);
        cv.put("local_created_at",local_created_at);
        cv.put("local_modified_at",local_modified_at);

        cv.put("active", active);
        cv.put("sync", sync);
        return db.insert("tests",null,cv);
    }

    /**
     * Writes a reduced set of columns. Any column not put here takes its table default. Both JSON
     * objects must be non-null, because toString is called on them.
     */
    public long insertTestForJK_WB_BH(String test_id, String schoolProgramId, String schoolId, String programId,
                            String owner_id, String test_date, String latitude, String longitude,
                            String total_students, String applicable_class, String test_type, String present,
                            String lang_beginner, String lang_letter, String lang_word, String lang_para,
                            String math_beginner, String math_one, String math_ten,
                            JSONObject lang_learning_levels, JSONObject math_learning_levels,
                            String local_created_at, String local_modified_at, int active,int sync) {

        ContentValues cv = new ContentValues();
        cv.put("test_id", test_id);
        cv.put("school_program_id", schoolProgramId);
        cv.put("school_id", schoolId);
        cv.put("program_id", programId);
        cv.put("owner_id", owner_id);
        cv.put("test_date", test_date);
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);
        cv.put("total_students", total_students);
        cv.put("applicable_class", applicable_class);
        cv.put("test_type", test_type);
        cv.put("present", present);

        cv.put("lang_beginner",lang_beginner);
        cv.put("lang_letter",lang_letter);
        cv.put("lang_word",lang_word);
        cv.put("lang_para",lang_para);

        cv.put("math_beginner",math_beginner);
        cv.put("math_one",math_one);
        cv.put("math_ten",math_ten);

        // The learning-level objects are stored as their JSON text.
        cv.put("lang_learning_levels",lang_learning_levels.toString());
        cv.put("math_learning_levels",math_learning_levels.toString());
        cv.put("active", active);
        cv.put("local_created_at",local_created_at);
        cv.put("local_modified_at",local_modified_at);
        cv.put("sync",sync);

        Log.d("test data insert ",cv.toString());
        return db.insert("tests",null,cv);
    }

    /**
     * Keyed by test_id, so every row with that id gets the same sync value.
     */
    public long updateTestSyncStatusByTID(String testId, int sync) {
        ContentValues cv = new ContentValues();
        cv.put("sync", sync);
        return db.update("tests", cv, "test_id=?",new String[]{String.valueOf(testId)});
    }

    /**
     * Updates by test_id and returns the number of rows changed, or 0 when none match. test_id,
     * is_category, total_new_enrolled, total_special_students and the ref_test columns are not
     * written and keep their stored values.
     */
    public  long updateTest(String testId, String schoolProgramId, String schoolId, String programId,
                            String ownerId, String testDate, String latitude, String longitude,
                            String totalEnrolled, String totalStudents, String applicable_class, String section,
                            String testType, String present, String govtOfficials, String syvitixPersonnel,
                            String testing_verified, String type_of_data,
                            String lang_beginner, String lang_letter, String lang_word, String lang_para, String lang_story,
                            String math_beginner, String math_one, String math_ten, String math_hundred,
                            String operate_beginner, String math_addition, String math_subtraction, String math_multiplication,
                            String math_division, String word_problem, String math_fraction, String eng_beginner, String eng_capital,
                            String eng_small, String eng_word, String eng_sentence, String lang_learning_levels, String math_learning_levels,
                            String local_created_at, String local_modified_at, int active,int sync) {

        ContentValues cv = new ContentValues();

        cv.put("school_program_id", schoolProgramId);
        cv.put("school_id", schoolId);
        cv.put("program_id", programId);
        cv.put("owner_id", ownerId);
        cv.put("test_date", testDate);
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);
        cv.put("total_enrolled", totalEnrolled);
        cv.put("total_students", totalStudents);
        cv.put("applicable_class", applicable_class);
        cv.put("section", section);
        cv.put("test_type", testType);
        cv.put("present", present);
        cv.put("govt_officials", govtOfficials);
        cv.put("syvitix_personnel", syvitixPersonnel);
        cv.put("testing_verified", testing_verified);
        cv.put("type_of_data", type_of_data);

        cv.put("lang_beginner",lang_beginner);
        cv.put("lang_letter",lang_letter);
        cv.put("lang_word",lang_word);
        cv.put("lang_para",lang_para);
        cv.put("lang_story",lang_story);

        cv.put("math_beginner",math_beginner);
        cv.put("math_one",math_one);
        cv.put("math_ten",math_ten);
        cv.put("math_hundred",math_hundred);

        cv.put("operate_beginner",operate_beginner);
        cv.put("math_addition",math_addition);
        cv.put("math_subtraction",math_subtraction);
        cv.put("math_multiplication",math_multiplication);
        cv.put("math_division",math_division);
        cv.put("word_problem",word_problem);
        cv.put("math_fraction",math_fraction);

        cv.put("eng_beginner",eng_beginner);
        cv.put("eng_capital",eng_capital);
        cv.put("eng_small",eng_small);
        cv.put("eng_word",eng_word);
        cv.put("eng_sentence",eng_sentence);

        cv.put("lang_learning_levels",lang_learning_levels);
        cv.put("math_learning_levels",math_learning_levels);
        cv.put("local_created_at",local_created_at);
        cv.put("local_modified_at",local_modified_at);
        cv.put("active", active);
        cv.put("sync",sync);

        return db.update("tests", cv, "test_id=?",new String[]{String.valueOf(testId)});
    }
}
