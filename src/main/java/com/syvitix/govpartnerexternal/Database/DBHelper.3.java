package com.syvitix.govpartnerexternal.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;

/**
 * Every method runs on the db field, so it must hold an open database before any call. Each method
 * closes its own cursor before returning.
 */
public class DBHelper extends SQLiteOpenHelper {
    SQLiteDatabase db;

    /**
     * Only the row with profile_id=1 is read. The list therefore holds at most one profile and is
     * empty when that row is absent.
     */
    public ArrayList<DOProfile> getProfile() {
        ArrayList<DOProfile> doProfiles = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM profile WHERE profile_id=1 ", null);
        if (cursor.moveToFirst()) {
            // Every column named here must exist in profile. getColumnIndex returns -1 for an
            // unknown name, and the get call on -1 fails.
            String first_name = cursor.getString(cursor.getColumnIndex("first_name"));
            String last_name = cursor.getString(cursor.getColumnIndex("last_name"));
            String birth_date = cursor.getString(cursor.getColumnIndex("birth_date"));
            String gender = cursor.getString(cursor.getColumnIndex("gender"));
            String personnel_type = cursor.getString(cursor.getColumnIndex("personnel_type"));
            String phone_number = cursor.getString(cursor.getColumnIndex("phone_number"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            String last_login = cursor.getString(cursor.getColumnIndex("last_login"));
            String total_schools = cursor.getString(cursor.getColumnIndex("total_schools"));
            String total_visits = cursor.getString(cursor.getColumnIndex("total_visits"));
            String join_date = cursor.getString(cursor.getColumnIndex("join_date"));
            String geo_location = cursor.getString(cursor.getColumnIndex("geo_location"));
            int language_id = cursor.getInt(cursor.getColumnIndex("language_id"));
            int state_id = cursor.getInt(cursor.getColumnIndex("state_id"));
            int user_type = cursor.getInt(cursor.getColumnIndex("user_type"));
            String user_detail_id = cursor.getString(cursor.getColumnIndex("user_detail_id"));
            String districtId= cursor.getString(cursor.getColumnIndex("district_id"));
            String dietId= cursor.getString(cursor.getColumnIndex("diet_id"));
            String collageName= cursor.getString(cursor.getColumnIndex("collage_name"));
            String collageType= cursor.getString(cursor.getColumnIndex("collage_type"));

            doProfiles.add(new DOProfile(first_name, last_name, birth_date, gender, personnel_type, phone_number,
                    password, last_login, total_schools, total_visits, join_date, geo_location, language_id, state_id, user_type,
                    user_detail_id, districtId,dietId,collageName,collageType));
        }
        cursor.close();
        return doProfiles;
    }




    /***************************** STATES  ********************************/
    public long insertState(String stateId,String stateCode,String stateName, int sync){
        // The sync argument is stored in the active column. Only rows with 1 later appear in
        // getStates.
        ContentValues cValues = new ContentValues();
        cValues.put("state_id",stateId);
        cValues.put("state_code",stateCode);
        cValues.put("state_name",stateName);
        cValues.put("active",sync);
        return db.insert("states",null,cValues);
    }
    /**
     * Upsert keyed on state_id: it updates the row if one exists and inserts one otherwise. The
     * return value changes meaning with the branch: rows changed (normally 1) on update, or the
     * new row ID (-1 on failure) on insert.
     */
    public long updateState(String stateId, String stateCode, String  stateName,int active) {
        ContentValues cValues = new ContentValues();
        cValues.put("state_code",stateCode);
        cValues.put("state_name",stateName);
        cValues.put("active",active);
        String selectState="SELECT * FROM states WHERE state_id=?";
        // String.valueOf on a String passes a null ID through as the text "null". That matches no
        // row, so a null ID always takes the insert branch.
        Cursor cursor=db.rawQuery(selectState,new String[]{String.valueOf(stateId)});
        if (cursor.moveToFirst()){
            cursor.close();
            return db.update("states", cValues, "state_id=?", new String[]{String.valueOf(stateId)});
        }else{
            cursor.close();
            // state_id is only added on the insert path. On update it is the WHERE key, so the
            // row's ID never changes.
            cValues.put("state_id",stateId);
            return db.insert("states",null,cValues);
        }
    }
    /**
     * "Unknown" is returned only when no row matches. A matching row whose state_name is NULL
     * yields null.
     */
    public String getStateName(String stateId) {
        String stateName = "Unknown";
        String selectState="SELECT state_name FROM states WHERE state_id=?";
        Cursor cursor=db.rawQuery(selectState,new String[]{String.valueOf(stateId)});
        if (cursor.moveToFirst()){
            stateName = cursor.getString(0);
        }
        cursor.close();
        return stateName;
    }
    /**
     * Deleting an ID that is not present changes nothing and raises no error.
     */
    public void removeState(String stateId) {
        String removeStates="DELETE FROM states WHERE state_id=?";
        db.execSQL(removeStates, new Object[]{String.valueOf(stateId)});
    }
    /**
     * Index 0 is always a placeholder with empty IDs, so real states start at index 1. Only rows
     * with active=1 are listed, sorted by name.
     */
    public ArrayList<DOStates> getStates() {
        ArrayList<DOStates> doStates = new ArrayList<>();
        doStates.add(new DOStates("", "", "Choose State"));
        String selectStates = "SELECT * FROM states WHERE active=1 ORDER BY state_name ASC";
        Cursor cursorStates = db.rawQuery(selectStates, null);
        while (cursorStates.moveToNext()) {
            String stateId = cursorStates.getString(cursorStates.getColumnIndex("state_id"));
            String stateName = cursorStates.getString(cursorStates.getColumnIndex("state_name"));
            doStates.add(new DOStates(stateId, "", stateName));
        }
        cursorStates.close();
        return doStates;
    }




    /***************************** DISTRICTS ********************************/
    public long insertDistrict(String districtId,String districtName,String state_id, int sync){
        // The sync argument is stored as active. Only active=1 districts are listed by
        // getDistricts.
        ContentValues cValues = new ContentValues();
        cValues.put("district_id",districtId);
        cValues.put("district_name",districtName);
        cValues.put("state_id",state_id);
        cValues.put("active",sync);
        return db.insert("districts",null,cValues);
    }
    /**
     * Same upsert as updateState, keyed on district_id. The return value is rows changed on update
     * or the new row ID on insert.
     */
    public long updateDistrict(String districtId, String districtName, String stateId,int active) {
        ContentValues cValues = new ContentValues();
        cValues.put("district_name",districtName);
        cValues.put("state_id",stateId);
        cValues.put("active",active);
        String selectDistrict="SELECT * FROM districts WHERE district_id=?";
        Cursor cursor=db.rawQuery(selectDistrict,new String[]{String.valueOf(districtId)});
        if (cursor.moveToFirst()){
            cursor.close();
            return db.update("districts", cValues, "district_id=?", new String[]{String.valueOf(districtId)});
        }else{
            cursor.close();
            cValues.put("district_id",districtId);
            return db.insert("districts",null,cValues);
        }
    }
    /**
     * "Unknown" when no district matches. A NULL district_name yields null.
     */
    public String getDistrictName(String districtId) {
        String districtName = "Unknown";
        String selectDistrict="SELECT district_name FROM districts WHERE district_id=?";
        Cursor cursor=db.rawQuery(selectDistrict,new String[]{String.valueOf(districtId)});
        if (cursor.moveToFirst()){
            districtName = cursor.getString(0);
        }
        cursor.close();
        return districtName;
    }
    /**
     * Deleting an absent district_id is a no-op.
     */
    public void removeDistrict(String districtId) {
        String removeDistricts="DELETE FROM districts WHERE district_id=?";
        db.execSQL(removeDistricts, new Object[]{String.valueOf(districtId)});
    }
    /**
     * Index 0 is a placeholder with empty IDs. Only active=1 districts follow, sorted by name,
     * across all states.
     */
    public ArrayList<DODistricts> getDistricts() {
        ArrayList<DODistricts> doDistricts = new ArrayList<>();
        doDistricts.add(new DODistricts("", "Choose District", ""));
        String selectDistricts = "SELECT * FROM districts WHERE active=1 ORDER BY district_name ASC";
        Cursor cursorDistricts = db.rawQuery(selectDistricts, null);
        while (cursorDistricts.moveToNext()) {
            String districtId = cursorDistricts.getString(cursorDistricts.getColumnIndex("district_id"));
            String districtName = cursorDistricts.getString(cursorDistricts.getColumnIndex("district_name"));
            String districtStateId = cursorDistricts.getString(cursorDistricts.getColumnIndex("state_id"));
            doDistricts.add(new DODistricts(districtId, districtName, districtStateId));
        }
        cursorDistricts.close();
        return doDistricts;
    }




    /***************************** BLOCKS ********************************/
    public long insertBlock(String blockId,String blockName,String district_id, int sync){
        // The sync argument is stored as active. Only active=1 blocks are listed by
        // getBlocks(districtId).
        ContentValues cValues = new ContentValues();
        cValues.put("block_id",blockId);
        cValues.put("block_name",blockName);
        cValues.put("district_id",district_id);
        cValues.put("active",sync);
        return db.insert("blocks",null,cValues);
    }
    /**
     * Same upsert as updateState, keyed on block_id. The return value is rows changed on update or
     * the new row ID on insert.
     */
    public long updateBlock(String blockId, String blockName, String districtId,int active) {
        ContentValues cValues = new ContentValues();
        cValues.put("block_name",blockName);
        cValues.put("district_id",districtId);
        cValues.put("active",active);
        String selectBlock="SELECT * FROM blocks WHERE block_id=?";
        Cursor cursor=db.rawQuery(selectBlock,new String[]{String.valueOf(blockId)});
        if (cursor.moveToFirst()){
            cursor.close();
            return db.update("blocks", cValues, "block_id=?", new String[]{String.valueOf(blockId)});
        }else{
            cursor.close();
            cValues.put("block_id",blockId);
            return db.insert("blocks",null,cValues);
        }
    }
    /**
     * "Unknown" when no block matches. A NULL block_name yields null.
     */
    public String getBlockName(String blockId) {
        String blockName = "Unknown";
        String selectBlock="SELECT block_name FROM blocks WHERE block_id=?";
        Cursor cursor=db.rawQuery(selectBlock,new String[]{String.valueOf(blockId)});
        if (cursor.moveToFirst()){
            blockName = cursor.getString(0);
        }
        cursor.close();
        return blockName;
    }
    /**
     * Deleting an absent block_id is a no-op.
     */
    public void removeBlock(String BlockId) {
        String removeBlocks="DELETE FROM blocks WHERE block_id=?";
        db.execSQL(removeBlocks, new Object[]{String.valueOf(BlockId)});
    }
    /**
     * Returns only the placeholder, never touching the table. Used before a district is chosen.
     */
    public ArrayList<DOBlocks> getBlocks() {
        ArrayList<DOBlocks> doBlocks = new ArrayList<>();
        doBlocks.add(new DOBlocks("", "Choose Block", ""));
        return doBlocks;
    }
    /**
     * Index 0 is a placeholder. It is followed by active blocks of the given district, sorted by
     * name.
     */
    public ArrayList<DOBlocks> getBlocks(String districtId) {
        ArrayList<DOBlocks> doBlocks = new ArrayList<>();
        doBlocks.add(new DOBlocks("", "Choose Block", ""));
        String selectBlocks = "SELECT * FROM blocks WHERE district_id=? AND active=1 ORDER BY block_name ASC";
        Cursor cursorBlocks = db.rawQuery(selectBlocks, new String[]{String.valueOf(districtId)});
        while (cursorBlocks.moveToNext()) {
            String blockId = cursorBlocks.getString(cursorBlocks.getColumnIndex("block_id"));
            String blockName = cursorBlocks.getString(cursorBlocks.getColumnIndex("block_name"));
            // The third DOBlocks field is filled with the block's district_id value, despite the
            // variable name.
            String districtName = cursorBlocks.getString(cursorBlocks.getColumnIndex("district_id"));
            doBlocks.add(new DOBlocks(blockId, blockName, districtName));
        }
        cursorBlocks.close();
        return doBlocks;
    }




    /***************************** CLUSTERS ********************************/
    public long insertCluster(String clusterId,String clusterName,String block_id, int sync){
        // The sync argument is stored as active. Only active=1 clusters are listed by
        // getClusters(blockId).
        ContentValues cValues = new ContentValues();
        cValues.put("cluster_id",clusterId);
        cValues.put("cluster_name",clusterName);
        cValues.put("block_id",block_id);
        cValues.put("active",sync);
        return db.insert("clusters",null,cValues);
    }
    /**
     * Same upsert as updateState, keyed on cluster_id. The return value is rows changed on update
     * or the new row ID on insert.
     */
    public long updateCluster(String clusterId, String clusterName, String blockId,int active) {
        ContentValues cValues = new ContentValues();
        cValues.put("cluster_name",clusterName);
        cValues.put("block_id",blockId);
        cValues.put("active",active);
        String selectCluster="SELECT * FROM clusters WHERE cluster_id=?";
        Cursor cursor=db.rawQuery(selectCluster,new String[]{String.valueOf(clusterId)});
        if (cursor.moveToFirst()){
            cursor.close();
            return db.update("clusters", cValues, "cluster_id=?", new String[]{String.valueOf(clusterId)});
        }else{
            cursor.close();
            cValues.put("cluster_id",clusterId);
            return db.insert("clusters",null,cValues);
        }
    }
    /**
     * "Unknown" when no cluster matches. A NULL cluster_name yields null.
     */
    public String getClusterName(String clusterId) {
        String clusterName = "Unknown";
        String selectCluster="SELECT cluster_name FROM clusters WHERE cluster_id=?";
        Cursor cursor=db.rawQuery(selectCluster,new String[]{String.valueOf(clusterId)});
        if (cursor.moveToFirst()){
            clusterName = cursor.getString(0);
        }
        cursor.close();
        return clusterName;
    }
    /**
     * Deleting an absent cluster_id is a no-op.
     */
    public void removeCluster(String ClusterId) {
        String removeClusters="DELETE FROM clusters WHERE cluster_id=?";
        db.execSQL(removeClusters, new Object[]{String.valueOf(ClusterId)});
    }
    /**
     * Returns only the placeholder, never touching the table. Used before a block is chosen.
     */
    public ArrayList<DOClusters> getClusters() {
        ArrayList<DOClusters> doClusters = new ArrayList<>();
        doClusters.add(new DOClusters("", "Choose Cluster", ""));
        return doClusters;
    }
    /**
     * Index 0 is a placeholder. It is followed by active clusters of the given block, sorted by
     * name.
     */
    public ArrayList<DOClusters> getClusters(String blockId) {
        ArrayList<DOClusters> doClusters = new ArrayList<>();
        doClusters.add(new DOClusters("", "Choose Cluster", ""));
        String selectClusters = "SELECT * FROM clusters WHERE block_id=? AND active=1 ORDER BY cluster_name ASC";
        Cursor cursorClusters = db.rawQuery(selectClusters, new String[]{String.valueOf(blockId)});
        while (cursorClusters.moveToNext()) {
            String clusterId = cursorClusters.getString(cursorClusters.getColumnIndex("cluster_id"));
            String clusterName = cursorClusters.getString(cursorClusters.getColumnIndex("cluster_name"));
            // The third DOClusters field is the cluster's block_id value, despite the variable
            // name.
            String blockName = cursorClusters.getString(cursorClusters.getColumnIndex("block_id"));
            doClusters.add(new DOClusters(clusterId, clusterName, blockName));
        }
        cursorClusters.close();
        return doClusters;
    }




    /***************************** PROGRAMS ********************************/
    public long insertProgram(String programId,String programName,int formType,String supportingClasses,String TestParametersId,String isPerClassData,int sync,String statesList,String vtoolType){
        // sync goes into active, and only active=1 programs are listed. Columns not set here keep
        // their table defaults.
        ContentValues cValues = new ContentValues();
        cValues.put("program_id",programId);
        cValues.put("program_name",programName);
        cValues.put("form_type",formType);
        cValues.put("supporting_classes",supportingClasses);
        cValues.put("test_parameters",TestParametersId);
        cValues.put("per_class_data",isPerClassData);
        cValues.put("state_ids",statesList);
        cValues.put("vtool_type",vtoolType);
        cValues.put("active",sync);
        return db.insert("programs",null,cValues);
    }
    /**
     * Update only, with no insert fallback: returns 0 when program_id is absent. Supporting
     * classes, test parameters, per-class flag, state IDs and vtool type stay unchanged.
     */
    public long updateProgram(String programId, String programName, int formType,int active) {
        ContentValues cValues = new ContentValues();
        cValues.put("program_name",programName);
        cValues.put("form_type",formType);
        cValues.put("active",active);
        return db.update("programs", cValues, "program_id=?", new String[]{String.valueOf(programId)});
    }
    /**
     * "Unknown" when the program is absent. A NULL program_name yields null.
     */
    public String getProgramName(String programId) {
        String programName = "Unknown";
        String selectPrograms="SELECT program_name FROM programs WHERE program_id=?";
        Cursor cursor=db.rawQuery(selectPrograms,new String[]{String.valueOf(programId)});
        if (cursor.moveToFirst()){
            programName = cursor.getString(cursor.getColumnIndex("program_name"));
        }
        cursor.close();
        return programName;
    }
    /**
     * "Unknown" when the program is absent, otherwise the stored text as is.
     */
    public String getSupportingClasses(String programId) {
        String supportingClasses = "Unknown";
        String selectPrograms="SELECT supporting_classes FROM programs WHERE program_id=?";
        Cursor cursor=db.rawQuery(selectPrograms,new String[]{String.valueOf(programId)});
        if (cursor.moveToFirst()){
            supportingClasses = cursor.getString(cursor.getColumnIndex("supporting_classes"));
        }
        if (cursor != null && !cursor.isClosed ()) {
            cursor.close ();
        }
        return supportingClasses;
    }

    /**
     * The flag is kept as text, and "Unknown" is returned when the program is absent.
     */
    public String getIsPerClassData(String programId) {
        String isPerClassData = "Unknown";
        String selectPrograms="SELECT per_class_data FROM programs WHERE program_id=?";
        Cursor cursor=db.rawQuery(selectPrograms,new String[]{String.valueOf(programId)});
        if (cursor.moveToFirst()){
            isPerClassData = cursor.getString(cursor.getColumnIndex("per_class_data"));
        }
        cursor.close();
        return isPerClassData;
    }
    /**
     * form_type is stored as an int but returned as text, e.g. 2 comes back as "2". "Unknown" is
     * returned when the program is absent.
     */
    public String getFormType(String programId) {
        String formType = "Unknown";
        String selectPrograms="SELECT * FROM programs WHERE program_id=?";
        Cursor cursor=db.rawQuery(selectPrograms,new String[]{String.valueOf(programId)});
        if (cursor.moveToFirst()){
            formType = cursor.getString(cursor.getColumnIndex("form_type"));
        }
        cursor.close();
        return formType;
    }

    /**
     * Returns the raw test_parameters text, or "Unknown" when the program is absent.
     */
    public String getTestParameter(String programId) {
        String TestParameter = "Unknown";
        String selectPrograms="SELECT * FROM programs WHERE program_id=?";
        Cursor cursor=db.rawQuery(selectPrograms,new String[]{String.valueOf(programId)});
        if (cursor.moveToFirst()){
            TestParameter = cursor.getString(cursor.getColumnIndex("test_parameters"));
        }
        cursor.close();
        return TestParameter;
    }
    /**
     * Unlike the other list getters, this adds no "Choose ..." placeholder, so index 0 is a real
     * program. Each entry starts with its selected flag false.
     */
    public ArrayList<DOPrograms> getPrograms() {
        ArrayList<DOPrograms> doPrograms = new ArrayList<>();
        String selectPrograms = "SELECT * FROM programs WHERE active=1 ORDER BY program_name ASC";
        Cursor cursorPrograms = db.rawQuery(selectPrograms, null);
        while (cursorPrograms.moveToNext()) {
            String programId = cursorPrograms.getString(cursorPrograms.getColumnIndex("program_id"));
            String programName = cursorPrograms.getString(cursorPrograms.getColumnIndex("program_name"));
            int formType = cursorPrograms.getInt(cursorPrograms.getColumnIndex("form_type"));
            String supportingClasses = cursorPrograms.getString(cursorPrograms.getColumnIndex("supporting_classes"));
            String testParameters = cursorPrograms.getString(cursorPrograms.getColumnIndex("test_parameters"));
            String isPerClassData = cursorPrograms.getString(cursorPrograms.getColumnIndex("per_class_data"));
            String stateIds = cursorPrograms.getString(cursorPrograms.getColumnIndex("state_ids"));
            String vtoolType = cursorPrograms.getString(cursorPrograms.getColumnIndex("vtool_type"));
            doPrograms.add(new DOPrograms(programId, programName, formType,false, supportingClasses,
                    testParameters, isPerClassData, stateIds,vtoolType));
        }
        cursorPrograms.close();
        return doPrograms;
    }
    /**
     * Prefix search: text "Rea" binds as "Rea%" and matches names starting with Rea. SQLite LIKE
     * ignores ASCII case by default, and a % or _ typed in text acts as a wildcard.
     */
    public ArrayList<DOPrograms> getPrograms(String text) {
        ArrayList<DOPrograms> doPrograms = new ArrayList<>();
        String selectPrograms = "SELECT * FROM programs WHERE program_name LIKE ? AND  active=1 ORDER BY program_name ASC";
        // A null text becomes the pattern "null%" through string concatenation, not a match-all.
        Cursor cursorPrograms = db.rawQuery(selectPrograms, new String[]{text + "%"});
        while (cursorPrograms.moveToNext()) {
            String programId = cursorPrograms.getString(cursorPrograms.getColumnIndex("program_id"));
            String programName = cursorPrograms.getString(cursorPrograms.getColumnIndex("program_name"));
            int formType = cursorPrograms.getInt(cursorPrograms.getColumnIndex("form_type"));
            String supportingClasses = cursorPrograms.getString(cursorPrograms.getColumnIndex("supporting_classes"));
            String testParameters = cursorPrograms.getString(cursorPrograms.getColumnIndex("test_parameters"));
            String isPerClassData = cursorPrograms.getString(cursorPrograms.getColumnIndex("per_class_data"));
            String stateIds = cursorPrograms.getString(cursorPrograms.getColumnIndex("state_ids"));
            String vtoolType = cursorPrograms.getString(cursorPrograms.getColumnIndex("vtool_type"));
            doPrograms.add(new DOPrograms(programId, programName, formType, false, supportingClasses,
                    testParameters, isPerClassData, stateIds,vtoolType));
        }
        cursorPrograms.close();
        return doPrograms;
    }
    /***************************** PERSONNEL AND LANGUAGES ********************************/
    public long insertPersonnel(String personnelId,String personnelName,int sync){
        // The sync argument is stored as active. Only active=1 personnel appear in
        // getPersonnelTypes.
        ContentValues cValues = new ContentValues();
        cValues.put("personnel_id",personnelId);
        cValues.put("personnel_name",personnelName);
        cValues.put("active",sync);
        return db.insert("personnel",null,cValues);
    }
    /**
     * Plain insert with no active flag. getLanguages lists every row.
     */
    public long insertLanguage(String lid,String lName){
        ContentValues cValues = new ContentValues();
        cValues.put("id",lid);
        cValues.put("name",lName);
        return db.insert("languages",null,cValues);
    }
    /**
     * Same upsert as updateState, keyed on personnel_id. The return value is rows changed on
     * update or the new row ID on insert.
     */
    public long updatePersonnel(String personnelId, String personnelName,int active) {
        ContentValues cValues = new ContentValues();
        cValues.put("personnel_name",personnelName);
        cValues.put("active",active);
        String selectPid="SELECT * FROM personnel WHERE personnel_id=?";
        Cursor cursor=db.rawQuery(selectPid,new String[]{String.valueOf(personnelId)});
        if (cursor.moveToFirst()){
            cursor.close();
            return db.update("personnel", cValues, "personnel_id=?", new String[]{String.valueOf(personnelId)});
        }else{
            cursor.close();
            cValues.put("personnel_id",personnelId);
            return db.insert("personnel",null,cValues);
        }
    }
    /**
     * "Unknown" when no personnel row matches the ID.
     */
    public String getPersonnelNameByPID(String personnelID) {
        String name = "Unknown";
        String selectPid="SELECT personnel_name FROM personnel WHERE personnel_id=?";
        Cursor cursor=db.rawQuery(selectPid,new String[]{String.valueOf(personnelID)});
        if (cursor.moveToFirst()){
            name = cursor.getString(cursor.getColumnIndex("personnel_name"));
        }
        cursor.close();
        return name;
    }
    /**
     * The int is spliced into the SQL as a quoted literal, e.g. 3 gives id='3'.
     */
    public String getLanguageNameByLID(int lid) {
        String name = "Unknown";
        String selectPid="SELECT name FROM languages WHERE id='"+lid+"'";
        Cursor cursor=db.rawQuery(selectPid,null);
        if (cursor.moveToFirst()){
            name = cursor.getString(cursor.getColumnIndex("name"));
        }
        cursor.close();
        return name;
    }
    /**
     * Reads the first profile row with no profile_id filter. Returns "N/A" when the table is empty
     * or collage_name is "". Otherwise it gives e.g. "ABC" and "Govt" as "ABC (Govt)".
     */
    public String geCollageName() {
        String name = "N/A";
        String selectPid="SELECT collage_name,collage_type FROM profile";
        Cursor cursor=db.rawQuery(selectPid,null);
        if (cursor.moveToFirst() && !cursor.getString(cursor.getColumnIndex("collage_name")).equals("")){
            name = cursor.getString(cursor.getColumnIndex("collage_name"))+" ("
                    +cursor.getString(cursor.getColumnIndex("collage_type"))+")";
        }
        cursor.close();
        return name;
    }
    /**
     * Index 0 is a placeholder with an empty ID, followed by active personnel sorted by name.
     */
    public ArrayList<DOPersonnelTypes> getPersonnelTypes() {
        ArrayList<DOPersonnelTypes> personnelTypes = new ArrayList<>();
        personnelTypes.add(new DOPersonnelTypes("", "Choose Personnel"));
        String SelectPersonnel = "SELECT * FROM personnel WHERE active=1 ORDER BY personnel_name ASC";
        Cursor cursorPersonnel = db.rawQuery(SelectPersonnel, null);
        while (cursorPersonnel.moveToNext()) {
            String personnelId = cursorPersonnel.getString(cursorPersonnel.getColumnIndex("personnel_id"));
            String personnelName = cursorPersonnel.getString(cursorPersonnel.getColumnIndex("personnel_name"));
            personnelTypes.add(new DOPersonnelTypes(personnelId, personnelName));
        }
        cursorPersonnel.close();
        return personnelTypes;
    }
    /**
     * Index 0 is a placeholder. There is no active filter or ORDER BY, so languages follow in
     * whatever order SQLite returns them.
     */
    public ArrayList<DOLanguage> getLanguages() {
        ArrayList<DOLanguage> languages = new ArrayList<>();
        languages.add(new DOLanguage("", "Choose Language"));
        String SelectLanguages = "SELECT * FROM languages";
        Cursor cursorLanguages = db.rawQuery(SelectLanguages, null);
        while (cursorLanguages.moveToNext()) {
            String id = cursorLanguages.getString(cursorLanguages.getColumnIndex("id"));
            String name = cursorLanguages.getString(cursorLanguages.getColumnIndex("name"));
            languages.add(new DOLanguage(id, name));
        }
        cursorLanguages.close();
        return languages;
    }
    /***************************** SCHOOLS ********************************/

    public long insertSchool(String schoolProgramId, String schoolId, String programId, String ownerId,String schoolDetailId,
                             String diceCode, String schoolName, String schoolType, String stateId, String districtId, String blockId,
                             String clusterId, String villageId, String hmName, String hmContact, String crcName, String crcContact,
                             String listOfTrainedHelpers, String overallTeacher, String dedicatedHmTime,
                             int isVerified, String stdThree, String stdFourth, String stdFifth, String geoLocation,int fav, int ownerTransfer, int sync,int hide) {
        // Every argument maps to one schools column, except the owner_transfer and active cases
        // noted below.
        ContentValues cValues = new ContentValues();
        cValues.put("school_program_id", schoolProgramId);
        cValues.put("school_id", schoolId);
        cValues.put("program_id", programId);
        cValues.put("owner_id", ownerId);
        cValues.put("school_detail_id", schoolDetailId);
        cValues.put("dice_code", diceCode);
        cValues.put("school_name", schoolName);
        cValues.put("school_type", schoolType);
        cValues.put("state_id",stateId);
        cValues.put("district_id", districtId);
        cValues.put("block_id", blockId);
        cValues.put("cluster_id", clusterId);
        cValues.put("village_id", villageId);
        cValues.put("hm_name", hmName);
        cValues.put("hm_contact", hmContact);
        cValues.put("crc_name", crcName);
        cValues.put("crc_contact", crcContact);
        cValues.put("total_trained", listOfTrainedHelpers);
        cValues.put("overall_teachers", overallTeacher);
        cValues.put("dedicated_hm", dedicatedHmTime);
        cValues.put("total_trained", listOfTrainedHelpers);
        cValues.put("verified", isVerified);
        cValues.put("std_three", stdThree);
        cValues.put("std_four", stdFourth);
        cValues.put("std_five", stdFifth);
        cValues.put("fav", fav);
        // owner_transfer is always written as 0 here. The ownerTransfer argument is stored in the
        // active column further down, so it decides whether the school counts as active.
        cValues.put("owner_transfer", 0);
        cValues.put("geo_location", geoLocation);
        cValues.put("hide_status",hide);
        // This receives ownerTransfer, not a separate active flag. Callers must pass 1 if the
        // school should count as active.
        cValues.put("active", ownerTransfer);
        cValues.put("sync", sync);
         return db.insert("schools", null, cValues);
    }
    /***************************** BATCHES ********************************/
    public long insertBatch(String programId,String ownerId, String batchName,
                            String state,String districtId, String district,String blockId, String block,
                            int ownerTransfer, int syncStatus) {
        // Locally created batch: no id or batch_id is set here, unlike insertBatchFromServer.
        ContentValues cValues = new ContentValues();
        cValues.put("program_id",programId);
        cValues.put("owner_id",ownerId);
        cValues.put("batch_name",batchName);
        cValues.put("state",state);
        cValues.put("district_id",districtId);
        cValues.put("district",district);
        cValues.put("block_id",blockId);
        cValues.put("block",block);
        // As with schools, owner_transfer is always 0. The ownerTransfer argument lands in active,
        // and syncStatus lands in sync.
        cValues.put("owner_transfer",0);
        cValues.put("active",ownerTransfer);
        cValues.put("sync",syncStatus);
        return db.insert("batches", null, cValues);
    }
    /**
     * Batch received from the server. Its tag_id is stored as id and its batchId as batch_id,
     * alongside the training figures.
     */
    public long insertBatchFromServer(String tag_id,String batchId,String programId, String ownerId, String batchName,
                                      String state,String districtId, String district,String blockId, String block,
                                      String trainingStartDate,String participants,String attended,String trainingDays,
                                      int ownerTransfer, int syncStatus) {
        ContentValues cValues = new ContentValues();
        cValues.put("id",tag_id);
        cValues.put("batch_id",batchId);
        cValues.put("program_id",programId);
        cValues.put("owner_id",ownerId);
        cValues.put("batch_name",batchName);
        cValues.put("state",state);
        cValues.put("district_id",districtId);
        cValues.put("district",district);
        cValues.put("block_id",blockId);
        cValues.put("block",block);
        cValues.put("owner_transfer",0);
        cValues.put("training_start_date",trainingStartDate);
        cValues.put("participants_expected",participants);
        cValues.put("participants_attended",attended);
        cValues.put("training_days",trainingDays);
        cValues.put("active",ownerTransfer);
        cValues.put("sync",syncStatus);
        return db.insert("batches", null, cValues);
    }

    /**
     * Each call adds a new row, so repeating a program/batch/day leaves several rows behind.
     */
    public long insertAttendance(String programId,String batchId, String day,
                                 String localAttendance,String localCreatedAt, String localModifiedAt,
                                 int active, int sync) {
        ContentValues cValues = new ContentValues();
        cValues.put("program_id",programId);
        cValues.put("batch_id",batchId);
        cValues.put("day",day);
        cValues.put("participant_attendance",localAttendance);
        cValues.put("local_created_at",localCreatedAt);
        cValues.put("local_modified_at",localModifiedAt);
        cValues.put("active",active);
        cValues.put("sync",sync);
        return db.insert("attendance", null, cValues);
    }
    /**
     * Returns "" when no active row matches. When several match, only the first row the cursor
     * returns is used.
     */
    public String getAttendance(String programId,String batchId,String day){
        String attendance="";
        String selectAttendances = "SELECT participant_attendance FROM attendance WHERE active=1 " +
                "AND program_id=? AND batch_id=? AND day=?";
        Cursor cursorAttendances = db.rawQuery(selectAttendances, new String[]{String.valueOf(programId),
                String.valueOf(batchId), String.valueOf(day)});
        if (cursorAttendances.moveToFirst()){
            attendance=cursorAttendances.getString(0);
        }
        cursorAttendances.close();
        return attendance;
    }
}
