package com.syvitix.govpartnerexternal.Database;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;

public class DBHelper extends SQLiteOpenHelper {

    SQLiteDatabase db;
    SharedPreferences sharedPreferences;

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                try{
                    db.execSQL("ALTER TABLE visit ADD COLUMN is_category INTEGER DEFAULT 0");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                try {
                    db.execSQL("ALTER TABLE test_parameter ADD COLUMN applicable_group_ids VARCHAR(255) DEFAULT '0'");
                }
                catch (Exception e)
                {e.printStackTrace();}
                try {
                    db.execSQL("ALTER TABLE profile ADD COLUMN user_detail_id VARCHAR(255) DEFAULT ''");
                }
                catch (Exception e)
                {e.printStackTrace();}
                try {
                    db.execSQL("ALTER TABLE profile ADD COLUMN district_id VARCHAR(255) DEFAULT ''");
                }
                catch (Exception e)
                {e.printStackTrace();}
                try {
                    db.execSQL("ALTER TABLE profile ADD COLUMN collage_name VARCHAR(255) DEFAULT ''");
                }
                catch (Exception e)
                {e.printStackTrace();}
                try {
                    db.execSQL("ALTER TABLE profile ADD COLUMN collage_type VARCHAR(255) DEFAULT ''");
                }
                catch (Exception e)
                {e.printStackTrace();}
                try {
                    db.execSQL("ALTER TABLE profile ADD COLUMN diet_id VARCHAR(255) DEFAULT ''");
                }
                catch (Exception e)
                {e.printStackTrace();}
                try {
                    db.execSQL("ALTER TABLE verification_child_list ADD COLUMN hh_head_name VARCHAR(255) DEFAULT ''");
                    db.execSQL("ALTER TABLE verification_child_list ADD COLUMN class_group INTEGER DEFAULT '0'");
                    db.execSQL("ALTER TABLE verification_child_list ADD COLUMN reference_id INTEGER DEFAULT '0'");
                    db.execSQL("ALTER TABLE verification_child_list ADD COLUMN reference_server_id INTEGER DEFAULT '0'");

                    db.execSQL("INSERT INTO visit_parameter_values values(3018,'676','Std 3-5','','0','0','1','1')");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS student_info(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                            "student_info_id INTEGER, " +
                            "program_id INTEGER, " +
                            "school_program_id INTEGER, " +
                            "student_name TEXT, " +
                            "gender INTEGER, " +
                            "student_std INTEGER, " +
                            "father_name TEXT, " +
                            "contact_father  TEXT, " +
                            "student_medium  INTEGER, " +
                            "local_created_at TEXT," +
                            "local_modified_at TEXT," +
                            "active INTEGER, " +
                            "sync INTEGER " +
                            ")");

                    db.execSQL("CREATE TABLE IF NOT EXISTS student_testings(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                            "test_id INTEGER, " +
                            "student_info_id INTEGER, " +
                            "program_id INTEGER, " +
                            "school_program_id INTEGER, " +
                            "sample_no INTEGER, " +
                            "type_of_data INTEGER, " +
                            "type_of_testing INTEGER, " +
                            "date_of_testing INTEGER, " +
                            "lang_tparameter_id INTEGER, " +
                            "math_tparameter_id  INTEGER, " +
                            "local_created_at TEXT," +
                            "local_modified_at TEXT," +
                            "active INTEGER, " +
                            "sync INTEGER " +
                            ")");

                    db.execSQL("CREATE TABLE IF NOT EXISTS school_std_mapping(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                            "school_program_id INTEGER, " +
                            "school_std INTEGER, " +
                            "s_loaded TEXT, " +
                            "active INTEGER, " +
                            "sync INTEGER " +
                            ")");

                    db.execSQL("CREATE TABLE IF NOT EXISTS teacher_student_mapping(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                            "school_program_id INTEGER, " +
                            "school_std INTEGER, " +
                            "user_id INTEGER, " +
                            "student_ids INTEGER, " +
                            "active INTEGER, " +
                            "sync INTEGER " +
                            ")");

                    db.execSQL("CREATE TABLE IF NOT EXISTS users(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                            "user_id INTEGER, " +
                            "user_name TEXT, " +
                            "active INTEGER, " +
                            "sync INTEGER " +
                            ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    db.execSQL("ALTER TABLE schools ADD COLUMN t_loaded INTEGER DEFAULT 0");
                } catch (Exception e) {e.printStackTrace();}

                try {
                    db.execSQL("ALTER TABLE student_testings ADD COLUMN english_tparameter_id INTEGER");
                    db.execSQL("ALTER TABLE student_testings ADD COLUMN meaning_tparameter_id INTEGER");
                } catch (Exception e) {e.printStackTrace();}
                try {
                    db.execSQL("ALTER TABLE visit_parameter ADD COLUMN min_val INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE visit_parameter ADD COLUMN max_val INTEGER DEFAULT 0");
                } catch (Exception e) {e.printStackTrace();}

                try {
                    db.execSQL("ALTER TABLE test_parameter_values ADD COLUMN parameter_value_answer_id INTEGER DEFAULT 0");
                } catch (Exception e) {e.printStackTrace();}
                break;

            case 31:
            case 32:
            case 33:
                try
                {
                    db.execSQL("ALTER TABLE test_parameter_values ADD COLUMN parameter_value_answer_id INTEGER DEFAULT 0");

                }catch (Exception e) {e.printStackTrace();}

                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS student_test_data(" +
                            "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                            "test_data_id INTEGER," +
                            "test_id INTEGER," +
                            "test_param_id INTEGER," +
                            "test_param_val_id INTEGER," +
                            "test_param_value TEXT," +
                            "active INTEGER," +
                            "sync INTEGER" +
                            ")");

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try {
                    db.execSQL("ALTER TABLE student_testings ADD COLUMN category INTEGER");
                    db.execSQL("ALTER TABLE student_testings ADD COLUMN is_test_available INTEGER");
                }catch (Exception e) {e.printStackTrace();}

                try {
                    db.execSQL("ALTER TABLE visit_parameter ADD COLUMN is_dependent INTEGER DEFAULT 0");
                    db.execSQL("ALTER TABLE visit_parameter ADD COLUMN expression INTEGER DEFAULT 1");
                }catch (Exception e)
                {e.printStackTrace();}
                break;

            default:
                // Unknown older versions: clear sync timestamps and rebuild all tables
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(PreferencesClass.USER_ID, "");
                editor.putString(PreferencesClass.TIMESTAMP_STATES, "");
                editor.putString(PreferencesClass.TIMESTAMP_DISTRICTS, "");
                editor.putString(PreferencesClass.TIMESTAMP_BLOCKS, "");
                editor.putString(PreferencesClass.TIMESTAMP_CLUSTERS, "");
                editor.putString(PreferencesClass.TIMESTAMP_PERSONNEL_TYPES, "");
                editor.putString(PreferencesClass.TIMESTAMP_SCHOOLS, "");
                editor.putString(PreferencesClass.TIMESTAMP_VISITS, "");
                editor.putString(PreferencesClass.TIMESTAMP_TESTS, "");
                editor.putString(PreferencesClass.TIMESTAMP_BATCHES,"");

                editor.commit();
                db.execSQL("DROP TABLE IF EXISTS profile");
                db.execSQL("DROP TABLE IF EXISTS languages");
                db.execSQL("DROP TABLE IF EXISTS states");
                db.execSQL("DROP TABLE IF EXISTS districts");
                db.execSQL("DROP TABLE IF EXISTS blocks");
                db.execSQL("DROP TABLE IF EXISTS clusters");
                db.execSQL("DROP TABLE IF EXISTS programs");
                db.execSQL("DROP TABLE IF EXISTS personnel");
                db.execSQL("DROP TABLE IF EXISTS schools");
                db.execSQL("DROP TABLE IF EXISTS visits");
                db.execSQL("DROP TABLE IF EXISTS tests");
                db.execSQL("DROP TABLE IF EXISTS visit");
                db.execSQL("DROP TABLE IF EXISTS visit_parameter");
                db.execSQL("DROP TABLE IF EXISTS visit_parameter_values");
                db.execSQL("DROP TABLE IF EXISTS visit_data");
                db.execSQL("DROP TABLE IF EXISTS visit_parameter_mappings");
                db.execSQL("DROP TABLE IF EXISTS test");
                db.execSQL("DROP TABLE IF EXISTS test_parameter");
                db.execSQL("DROP TABLE IF EXISTS test_parameter_values");
                db.execSQL("DROP TABLE IF EXISTS test_data");
                db.execSQL("DROP TABLE IF EXISTS test_parameter_mappings");
                db.execSQL("DROP TABLE IF EXISTS batches");
                db.execSQL("DROP TABLE IF EXISTS training_visit");
                db.execSQL("DROP TABLE IF EXISTS training_visit_parameter");
                db.execSQL("DROP TABLE IF EXISTS training_visit_parameter_values");
                db.execSQL("DROP TABLE IF EXISTS training_visit_data");
                db.execSQL("DROP TABLE IF EXISTS training_visit_parameter_mappings");
                db.execSQL("DROP TABLE IF EXISTS attendance");
                db.execSQL("DROP TABLE IF EXISTS verification_test");
                db.execSQL("DROP TABLE IF EXISTS verification_child_list");
                db.execSQL("DROP TABLE IF EXISTS verification_data");
                db.execSQL("DROP TABLE IF EXISTS forms");
                db.execSQL("DROP TABLE IF EXISTS form_parameters");
                db.execSQL("DROP TABLE IF EXISTS form_parameter_values");
                db.execSQL("DROP TABLE IF EXISTS form_data");
                db.execSQL("DROP TABLE IF EXISTS form_parameter_mappings");
                db.execSQL("DROP TABLE IF EXISTS form_responses");
                db.execSQL("DROP TABLE IF EXISTS form_response_data");
                db.execSQL("DROP TABLE IF EXISTS form_profile_mappings");
                db.execSQL("DROP TABLE IF EXISTS school_profile");
                db.execSQL("DROP TABLE IF EXISTS school_profile_data");
                db.execSQL("DROP TABLE IF EXISTS student_info");
                db.execSQL("DROP TABLE IF EXISTS student_testings");
                db.execSQL("DROP TABLE IF EXISTS student_test_data");
                db.execSQL("DROP TABLE IF EXISTS school_std_mapping");
                db.execSQL("DROP TABLE IF EXISTS teacher_student_mapping");
                db.execSQL("DROP TABLE IF EXISTS users");
                onCreate(db);
                break;
        }
    }

    @Override
    public void close() throws SQLException {
        db.close();
    }

    public void open() throws SQLException {
        db = getWritableDatabase();
    }

    public void resetDatabase() throws SQLException{
        db.execSQL("DROP TABLE IF EXISTS profile");
        db.execSQL("DROP TABLE IF EXISTS languages");
        db.execSQL("DROP TABLE IF EXISTS states");
        db.execSQL("DROP TABLE IF EXISTS districts");
        db.execSQL("DROP TABLE IF EXISTS blocks");
        db.execSQL("DROP TABLE IF EXISTS clusters");
        db.execSQL("DROP TABLE IF EXISTS programs");
        db.execSQL("DROP TABLE IF EXISTS personnel");
        db.execSQL("DROP TABLE IF EXISTS schools");
        db.execSQL("DROP TABLE IF EXISTS visits");
        db.execSQL("DROP TABLE IF EXISTS tests");
        db.execSQL("DROP TABLE IF EXISTS test_parameter");
        db.execSQL("DROP TABLE IF EXISTS test_parameter_values");
        db.execSQL("DROP TABLE IF EXISTS test_data");
        db.execSQL("DROP TABLE IF EXISTS test_parameter_mappings");
        db.execSQL("DROP TABLE IF EXISTS visit");
        db.execSQL("DROP TABLE IF EXISTS visit_parameter");
        db.execSQL("DROP TABLE IF EXISTS visit_parameter_values");
        db.execSQL("DROP TABLE IF EXISTS visit_data");
        db.execSQL("DROP TABLE IF EXISTS visit_parameter_mappings");
        db.execSQL("DROP TABLE IF EXISTS batches");
        db.execSQL("DROP TABLE IF EXISTS training_visit");
        db.execSQL("DROP TABLE IF EXISTS training_visit_parameter");
        db.execSQL("DROP TABLE IF EXISTS training_visit_parameter_values");
        db.execSQL("DROP TABLE IF EXISTS training_visit_data");
        db.execSQL("DROP TABLE IF EXISTS training_visit_parameter_mappings");
        db.execSQL("DROP TABLE IF EXISTS attendance");
        db.execSQL("DROP TABLE IF EXISTS verification_test");
        db.execSQL("DROP TABLE IF EXISTS verification_child_list");
        db.execSQL("DROP TABLE IF EXISTS verification_data");
        db.execSQL("DROP TABLE IF EXISTS forms");
        db.execSQL("DROP TABLE IF EXISTS form_parameters");
        db.execSQL("DROP TABLE IF EXISTS form_parameter_values");
        db.execSQL("DROP TABLE IF EXISTS form_data");
        db.execSQL("DROP TABLE IF EXISTS form_parameter_mappings");
        db.execSQL("DROP TABLE IF EXISTS form_responses");
        db.execSQL("DROP TABLE IF EXISTS form_response_data");
        db.execSQL("DROP TABLE IF EXISTS form_profile_mappings");
        db.execSQL("DROP TABLE IF EXISTS school_profile");
        db.execSQL("DROP TABLE IF EXISTS school_profile_data");
        db.execSQL("DROP TABLE IF EXISTS student_info");
        db.execSQL("DROP TABLE IF EXISTS student_testings");
        db.execSQL("DROP TABLE IF EXISTS student_test_data");
        db.execSQL("DROP TABLE IF EXISTS school_std_mapping");
        db.execSQL("DROP TABLE IF EXISTS teacher_student_mapping");
        db.execSQL("DROP TABLE IF EXISTS users");
        onCreate(db);
    }

    public void updateProgramsVtool(SQLiteDatabase db){
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 1");
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 2");
        db.execSQL("UPDATE programs SET vtool_type = 2 WHERE program_id = 3");
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 4");
        db.execSQL("UPDATE programs SET vtool_type = 2 WHERE program_id = 5");
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 6");
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 10");
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 11");
        db.execSQL("UPDATE programs SET vtool_type = 2 WHERE program_id = 13");
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 14");
        db.execSQL("UPDATE programs SET vtool_type = 3 WHERE program_id = 15");
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 16");
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 17");
        db.execSQL("UPDATE programs SET vtool_type = 2 WHERE program_id = 18");
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 19");
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 27");
        db.execSQL("UPDATE programs SET vtool_type = 2 WHERE program_id = 32");
        db.execSQL("UPDATE programs SET vtool_type = 3 WHERE program_id = 33");
        db.execSQL("UPDATE programs SET vtool_type = 2 WHERE program_id = 34");
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 35");
        db.execSQL("UPDATE programs SET vtool_type = 3 WHERE program_id = 36");
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 37");
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 39");
        db.execSQL("UPDATE programs SET vtool_type = 1 WHERE program_id = 40");
    }

    public long insertProfile(int profileId, String firstName, String lastName, String birthDate,
                              String gender, String personnelType, String phoneNumber, String password, String lastLoginDate,
                              String joinDate, String geoLocation, String stateId, String languageId, String user_did, String did, String collageName, String collage, String user_type) {
        ContentValues insertValues = new ContentValues();
        insertValues.put("first_name", firstName);
        insertValues.put("last_name", lastName);
        insertValues.put("birth_date", birthDate);
        insertValues.put("gender", gender);
        insertValues.put("personnel_type", personnelType);
        insertValues.put("phone_number", phoneNumber);
        insertValues.put("password", password);
        insertValues.put("last_login", lastLoginDate);
        insertValues.put("join_date", joinDate);
        insertValues.put("geo_location", geoLocation);
        insertValues.put("language_id", stateId);
        insertValues.put("state_id", languageId);
        insertValues.put("user_detail_id", user_did);
        insertValues.put("district_id", did);
        insertValues.put("collage_name", collageName);
        insertValues.put("collage_type", collage);
        insertValues.put("user_type", user_type);
        insertValues.put("sync", 1);
        return db.update("profile", insertValues, "profile_id='" + profileId + "'", null);
    }

    public long insertProfileBeforeOTPCheck(int profileId, String firstName, String lastName, String birthDate,
                                            String gender, String personnelType, String phonenumber, String password, String stateId, String user_type) {
        ContentValues insertValues = new ContentValues();
        insertValues.put("first_name", firstName);
        insertValues.put("last_name", lastName);
        insertValues.put("birth_date", birthDate);
        insertValues.put("gender", gender);
        insertValues.put("personnel_type", personnelType);
        insertValues.put("phone_number", phonenumber);
        insertValues.put("password", password);
        insertValues.put("state_id", stateId);
        insertValues.put("user_type", user_type);
        insertValues.put("status", 1);
        insertValues.put("sync", 1);
        return db.update("profile", insertValues, "profile_id='" + profileId + "'", null);
    }

    public long updateProfile(int profileId, String column, String value, int syncVal) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(column, value);
        updateValues.put("sync", syncVal);
        return db.update("profile", updateValues, "profile_id='" + profileId + "'", null);
    }

    public long updateProfileCollege(int profileId, String diet, String did, String collagename, String collage) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("diet_id", diet);
        updateValues.put("district_id", did);
        updateValues.put("collage_name", collagename);
        updateValues.put("collage_type", collage);
        updateValues.put("sync", 0);
        return db.update("profile", updateValues, "profile_id='" + profileId + "'", null);
    }

    public long updateProfileStatus( int profileId) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("status", 1);
        return db.update("profile", updateValues, "profile_id='" + profileId + "'", null);
    }

    public long updateProfileSync( int profileId, int syncVal) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("sync", syncVal);
        return db.update("profile", updateValues, "profile_id='" + profileId + "'", null);
    }

    public long updateLastLogin(int profileId) {
        Cursor c = db.rawQuery("SELECT * FROM " + "profile" + " WHERE profile_id=" + 1, null);
        String curr_login = "";
        if (c.moveToFirst()) {
            curr_login = c.getString(c.getColumnIndex("current_login"));
        }
        ContentValues updateValues = new ContentValues();
        if (curr_login.equals("")) {
            updateValues.put("current_login", "" + System.currentTimeMillis());
        } else {
            // Previous current login becomes the last login
            updateValues.put("last_login", curr_login);
            updateValues.put("current_login", "" + System.currentTimeMillis());
        }
        return db.update("profile", updateValues, "profile_id='" + profileId + "'", null);
    }

    public String getProfileName() {
        String profileName = "Guest";
        Cursor c = db.rawQuery("SELECT * FROM " + "profile" + " WHERE profile_id=1", null);
        if (c.moveToFirst()) {
            profileName = c.getString(c.getColumnIndex("first_name")) + " " +
                    c.getString(c.getColumnIndex("last_name"));
        }
        return profileName;
    }

    public String getProfileNumber() {
        String phoneNo = "";
        Cursor c = db.rawQuery("SELECT " + "phone_number" + " FROM " + "profile" + " WHERE profile_id=1", null);
        if (c.moveToFirst()) {
            phoneNo = c.getString(c.getColumnIndex("phone_number"));
        }
        return phoneNo;
    }

    public int getProfileSyncStatus() {
        int syncVal = 0;
        Cursor c = db.rawQuery("SELECT * FROM " + "profile" + " WHERE profile_id=1 ", null);
        if (c.moveToFirst()) {
            syncVal = c.getInt(c.getColumnIndex("sync"));
        }
        c.close();
        return syncVal;
    }


}
