package com.syvitix.govpartnerexternal.Database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.syvitix.govpartnerexternal.Classes.PreferencesClass;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import java.util.ArrayList;
import android.util.Log;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONObject;
import java.util.Arrays;
import java.util.Map;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.TreeMap;
import com.syvitix.govpartnerexternal.Model.CheckVerifyModal;
import com.syvitix.govpartnerexternal.Model.Dropdown;
import com.syvitix.govpartnerexternal.Model.ParameterModal;
import com.syvitix.govpartnerexternal.Model.VerificationTest;
import java.text.SimpleDateFormat;
import com.syvitix.govpartnerexternal.Model.ChildNameModal;
import com.syvitix.govpartnerexternal.Model.SchoolProfile;
import com.syvitix.govpartnerexternal.Model.SchoolProfileData;
import android.util.Base64;
import com.syvitix.govpartnerexternal.Model.SchoolProfileAgeChart;
import org.json.JSONException;
import com.syvitix.govpartnerexternal.Model.StudentInfo;
import com.syvitix.govpartnerexternal.Model.StudentTesting;
import com.syvitix.govpartnerexternal.Model.SchoolStdMapping;
import com.syvitix.govpartnerexternal.Model.StudentTestingData;
import com.syvitix.govpartnerexternal.Model.TeacherStudentMapping;

public class DBHelper extends SQLiteOpenHelper {

    SQLiteDatabase db;
    SharedPreferences sharedPreferences;
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade, not onCreate, on existing databases.
     * Lowering it below a version already on a device makes opening fail unless onDowngrade is
     * overridden.
     */
    static int DB_VERSION = 34;

    public DBHelper(Context context) {
        // Changing the file name opens a different, empty database. onCreate runs again, and rows
        // in the old file are no longer reached.
        super(context, "govpartnerexternaldb.dbx", null, DB_VERSION);
        sharedPreferences = context.getSharedPreferences(PreferencesClass.APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file has no version yet, and runs it
     * inside one transaction. An exception from any statement rolls back every table and seed row,
     * and the next open tries again. Changes here reach only fresh installs; databases that
     * already have a version go through onUpgrade instead.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // profile_id is declared NUMBER, not INTEGER, so it is not an alias for the rowid. It gets
        // NUMERIC affinity and its own unique index, SQLite still accepts NULL in it, and no value
        // is generated for it.
        db.execSQL("CREATE TABLE IF NOT EXISTS profile(profile_id NUMBER PRIMARY KEY," +
                "first_name TEXT," +
                "last_name TEXT," +
                "birth_date TEXT," +
                "gender TEXT," +
                "personnel_type TEXT," +
                "phone_number TEXT," +
                "password TEXT," +
                "last_login TEXT," +
                "current_login TEXT," +
                "total_schools TEXT," +
                "total_visits TEXT," +
                "join_date TEXT," +
                "geo_location TEXT," +
                "language_id INTEGER," +
                "state_id INTEGER," +
                "user_type INTEGER," +
                "status INTEGER," +
                "user_detail_id TEXT," +
                "district_id TEXT," +
                "diet_id TEXT," +
                "collage_name TEXT," +
                "collage_type TEXT," +
                "sync NUMBER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS languages(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT,iso TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS states(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,state_id TEXT,state_code TEXT,state_name TEXT,active INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS districts(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,district_id TEXT,district_name TEXT,state_id TEXT,active INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS blocks(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,block_id TEXT,block_name TEXT,district_id TEXT,active INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS clusters(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,cluster_id TEXT,cluster_name TEXT,block_id TEXT,active INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS programs(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,program_id TEXT,program_name TEXT,form_type NUMBER,supporting_classes TEXT,test_parameters TEXT,per_class_data TEXT,state_ids TEXT,vtool_type INTEGER,active INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS personnel(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,personnel_id TEXT,personnel_name TEXT,active INTEGER)");

        // VARCHAR(255) only gives TEXT affinity, and SQLite never enforces the length, so longer
        // strings are stored whole. This holds for every VARCHAR column in this method. t_loaded
        // starts at 0 only when an insert leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS schools(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,school_program_id VARCHAR(255),school_id VARCHAR(255),program_id VARCHAR(255),owner_id VARCHAR(255),school_detail_id VARCHAR(255),dice_code VARCHAR(255),school_name VARCHAR(255),school_type VARCHAR(255),state_id VARCHAR(255),district_id VARCHAR(255),block_id VARCHAR(255),cluster_id VARCHAR(255),village_id VARCHAR(255),hm_name VARCHAR(255),hm_contact VARCHAR(255),crc_name VARCHAR(255),crc_contact VARCHAR(255),total_trained VARCHAR(255),overall_teachers VARCHAR(255),dedicated_hm VARCHAR(255),verified INTEGER,std_three VARCHAR(255),std_four VARCHAR(255),std_five VARCHAR(255),fav INTEGER,owner_transfer INTEGER,panchayatWard VARCHAR(255),villageCommunity VARCHAR(255),sevika_info VARCHAR(255),trained_sevika_sahaika INTEGER,trained_kishori INTEGER,kishoris_using_tab INTEGER,age_groups_using_tab VARCHAR(255),permanent_teachers VARCHAR(255),guest_teachers VARCHAR(255),geo_location VARCHAR(255),delete_reason INTEGER,delete_reason_text VARCHAR(255),hide_status INTEGER,t_loaded INTEGER DEFAULT 0,active INTEGER,sync INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS batches(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,batch_id VARCHAR(255),program_id VARCHAR(255),owner_id VARCHAR(255),batch_name VARCHAR(255),state VARCHAR(255),district_id VARCHAR(255),district VARCHAR(255),block_id VARCHAR(255),block VARCHAR(255),training_start_date VARCHAR(255),participants_expected VARCHAR(255),participants_attended VARCHAR(255),training_days VARCHAR(255),verified INTEGER,fav INTEGER,owner_transfer INTEGER,active INTEGER,sync INTEGER)");

        // visits and visit (the next table) are separate tables whose names differ by one letter,
        // and so are tests and test below. Queries have to name the intended one.
        db.execSQL("CREATE TABLE IF NOT EXISTS visits(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,visit_id VARCHAR(255),school_program_id VARCHAR(255),school_id VARCHAR(255),program_id VARCHAR(255),visit_date VARCHAR(255),latitude VARCHAR(255),longitude VARCHAR(255),attendance VARCHAR(255),class_underway VARCHAR(255),grouping VARCHAR(255),activities VARCHAR(255),tlm VARCHAR(255),engagement VARCHAR(255),active INTEGER,sync INTEGER)");
        // type_of_data defaults to 3 here and in form_responses, and to 2 in tests. The default
        // applies only when an insert omits the column.
        db.execSQL("CREATE TABLE IF NOT EXISTS visit(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,visit_id VARCHAR(255),school_program_id VARCHAR(255),school_id VARCHAR(255),program_id VARCHAR(255),visit_date VARCHAR(255),type_of_data INTEGER DEFAULT 3,geo_location VARCHAR(255),applicable_class VARCHAR(255),attendance VARCHAR(255),visit_image VARCHAR(255),visit_url VARCHAR(255),local_created_at VARCHAR(255),local_modified_at VARCHAR(255),ref_visit_id INTEGER DEFAULT 0,ref_visit_server_id INTEGER DEFAULT 0,save_as_draft INTEGER DEFAULT 0,is_category INTEGER DEFAULT 0,active INTEGER,sync INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS tests(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,test_id VARCHAR(255),school_program_id VARCHAR(255),school_id VARCHAR(255),program_id VARCHAR(255),owner_id VARCHAR(255),test_date VARCHAR(255),latitude VARCHAR(255),longitude VARCHAR(255),applicable_class VARCHAR(255),section INTEGER,total_students VARCHAR(255),total_enrolled VARCHAR(255),govt_officials VARCHAR(255),syvitix_personnel VARCHAR(255),total_new_enrolled INTEGER,total_special_students INTEGER,test_type VARCHAR(255),present VARCHAR(255),testing_verified VARCHAR(255),type_of_data INTEGER DEFAULT 2,lang_beginner VARCHAR(255),lang_letter VARCHAR(255),lang_word VARCHAR(255),lang_para VARCHAR(255),lang_story VARCHAR(255),math_beginner VARCHAR(255),math_one VARCHAR(255),math_ten VARCHAR(255),math_hundred VARCHAR(255),operate_beginner VARCHAR(255),math_addition VARCHAR(255),math_subtraction VARCHAR(255),math_multiplication VARCHAR(255),math_division VARCHAR(255),word_problem VARCHAR(255),math_fraction VARCHAR(255),eng_beginner VARCHAR(255),eng_capital VARCHAR(255),eng_small VARCHAR(255),eng_word VARCHAR(255),eng_sentence VARCHAR(255),lang_learning_levels VARCHAR(255),math_learning_levels VARCHAR(255),is_category VARCHAR(255),ref_test_id INTEGER DEFAULT 0,ref_test_server_id INTEGER DEFAULT 0,local_created_at VARCHAR(255),local_modified_at VARCHAR(255),active INTEGER,sync INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS test(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,test_id VARCHAR(255),school_program_id VARCHAR(255),school_id VARCHAR(255),program_id VARCHAR(255),test_date VARCHAR(255),local_created_at VARCHAR(255),local_modified_at VARCHAR(255),active INTEGER,sync INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS visit_parameter(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,applicable_state_ids VARCHAR(255),applicable_program_ids VARCHAR(255),parameter_name VARCHAR(555),parameter_description VARCHAR(555),value_type VARCHAR(255),is_category VARCHAR(255),parent_id VARCHAR(255),is_dependent INTEGER DEFAULT 0,allow_multiple VARCHAR(255),min_val INTEGER DEFAULT 0,max_val INTEGER DEFAULT 0,expression INTEGER DEFAULT 1,active INTEGER,sync INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS test_parameter(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,applicable_program_ids VARCHAR(255),applicable_group_ids VARCHAR(255),parameter_name VARCHAR(555),value_type VARCHAR(255),parent_id VARCHAR(255),is_dependent VARCHAR(255),is_category VARCHAR(255),min_val INTEGER DEFAULT 0,max_val INTEGER DEFAULT 0,type_of_class INTEGER DEFAULT 0,type_of_testing VARCHAR(255) ,expression INTEGER DEFAULT 1,active INTEGER,sync INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS visit_parameter_values(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,visit_param_id VARCHAR(255),parameter_value VARCHAR(255),parameter_value_description VARCHAR(255),dependent_visit_param_id VARCHAR(255),parameter_value_answer_id VARCHAR(255),active INTEGER,sync INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS test_parameter_values(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,test_param_id VARCHAR(255),parameter_value VARCHAR(255),is_depend_on_total VARCHAR(255),program_id VARCHAR(255),parameter_value_answer_id INTEGER DEFAULT 0,active INTEGER,sync INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS visit_data(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,visit_data_id VARCHAR(255),visit_id VARCHAR(255),visit_param_id VARCHAR(255),visit_param_val_id VARCHAR(255),visit_param_value VARCHAR(255),group_no VARCHAR(255),active INTEGER,sync INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS test_data(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,test_data_id VARCHAR(255),test_id VARCHAR(255),test_param_id VARCHAR(255),test_param_val_id VARCHAR(255),test_param_value VARCHAR(255),group_no VARCHAR(255),active INTEGER,sync INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS visit_parameter_mappings(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,visit_param_id VARCHAR(255),program_id VARCHAR(255),display_order VARCHAR(255),active INTEGER,sync INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS test_parameter_mappings(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,test_param_id VARCHAR(255),program_id VARCHAR(255),display_order VARCHAR(255),depend_value_id VARCHAR(255),active INTEGER,sync INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS training_visit(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,visit_id VARCHAR(255),program_id VARCHAR(255),batch_id VARCHAR(255),visit_date VARCHAR(255),geo_location VARCHAR(255),attendance VARCHAR(255),local_created_at VARCHAR(255),local_modified_at VARCHAR(255),active INTEGER,sync INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS training_visit_parameter(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,applicable_state_ids VARCHAR(255),applicable_program_ids VARCHAR(255),parameter_name VARCHAR(555),value_type VARCHAR(255),is_category VARCHAR(255),parent_id VARCHAR(255),allow_multiple VARCHAR(255),active INTEGER,sync INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS training_visit_parameter_values(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,visit_param_id VARCHAR(255),parameter_value VARCHAR(255),active INTEGER,sync INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS training_visit_data(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,visit_data_id VARCHAR(255),visit_id VARCHAR(255),visit_param_id VARCHAR(255),visit_param_val_id VARCHAR(255),visit_param_value VARCHAR(255),group_no VARCHAR(255),active INTEGER,sync INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS training_visit_parameter_mappings(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,visit_param_id VARCHAR(255),program_id VARCHAR(255),display_order VARCHAR(255),active INTEGER,sync INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS attendance(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,attendance_id VARCHAR(255),program_id VARCHAR(255),batch_id VARCHAR(255),day VARCHAR(255),participant_attendance VARCHAR(255),local_created_at VARCHAR(255),local_modified_at VARCHAR(255),active INTEGER,sync INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS verification_test(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,verification_id INTEGER,school_program_id INTEGER,program_id INTEGER,section INTEGER DEFAULT 0,state_id INTEGER,district_id INTEGER,block_id INTEGER,assessment_date VARCHAR(255),verification_date VARCHAR(255),assessment_cycle VARCHAR(255),total_tested INTEGER,total_verified INTEGER,is_failed INTEGER,type_of_data INTEGER,local_created_at VARCHAR(255),local_modified_at VARCHAR(255),active INTEGER,sync INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS verification_child_list(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,child_id INTEGER,school_program_id INTEGER,child_name VARCHAR(255),class INTEGER,hh_head_id INTEGER DEFAULT 0,hh_head_name VARCHAR(255),class_group INTEGER,reference_id INTEGER,reference_server_id INTEGER DEFAULT 0,local_created_at VARCHAR(255),local_modified_at VARCHAR(255),active INTEGER,sync INTEGER)");
        // SQLite checks these foreign keys only when foreign_keys is switched on for the
        // connection, and nothing in this method does so. Without it, rows pointing at missing ids
        // are accepted.
        db.execSQL("CREATE TABLE IF NOT EXISTS verification_data(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,verification_test_id INTEGER,child_id INTEGER,user_type VARCHAR(255),parameter_id VARCHAR(255),local_created_at VARCHAR(255),local_modified_at VARCHAR(255),active INTEGER,sync INTEGER,FOREIGN KEY ('verification_test_id') REFERENCES verification_test('id'),FOREIGN KEY ('child_id') REFERENCES verification_child_list('id'))");

        // forms, form_parameters and form_parameter_values use INTEGER PRIMARY KEY without
        // AUTOINCREMENT. When no id is given, SQLite picks the highest rowid plus one, so the id
        // of a deleted last row can be handed out again. The AUTOINCREMENT tables never reuse ids.
        db.execSQL("CREATE TABLE IF NOT EXISTS forms(form_id INTEGER PRIMARY KEY NOT NULL,form_name TEXT,form_description TEXT,created_at TEXT,deactivate_at TEXT,need_program INTEGER DEFAULT 0,need_district INTEGER DEFAULT 0,need_block INTEGER DEFAULT 0,active INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE IF NOT EXISTS form_responses(frm_res_local_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,frm_res_id INTEGER,form_id INTEGER,state_id INTEGER,district_id INTEGER,block_id INTEGER,program_id INTEGER,form_response_date TEXT,type_of_data INTEGER DEFAULT 3,geo_location TEXT,local_created_at TEXT,local_modified_at TEXT,active INTEGER,sync INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS form_response_data(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,frm_res_data_id INTEGER,frm_res_local_id INTEGER,frm_res_param_id INTEGER,frm_res_param_val_id INTEGER,frm_res_param_value TEXT,frm_res_group_no INTEGER,active INTEGER,sync INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS form_parameters(id INTEGER PRIMARY KEY NOT NULL,parameter_name TEXT,parameter_description TEXT,value_type TEXT,parent_id INTEGER DEFAULT 0,allow_multiple INTEGER,active INTEGER,sync INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS form_parameter_values(id INTEGER PRIMARY KEY NOT NULL,form_param_id INTEGER,parameter_value TEXT,parameter_value_description TEXT,dependent_form_param_id INTEGER DEFAULT 0,parameter_value_answer_id INTEGER,active INTEGER,sync INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS form_parameter_mappings(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,form_param_id INTEGER,form_id INTEGER,display_order INTEGER,active INTEGER,sync INTEGER)");

        // Seeds one profile row with profile_id 1. The insert has no column list, so values map by
        // position onto the profile columns in declaration order. Adding, removing or reordering a
        // profile column without matching this list fails with a column-count error and aborts
        // creation of the whole database.
        db.execSQL("INSERT INTO profile values(1,'','','',1,'','','','','','','','','','','','','', '', '', '', '','', '')");

        // These seed rows are positional over id, applicable_state_ids, applicable_program_ids,
        // parameter_name, value_type, is_category, parent_id, allow_multiple, active and sync.
        // Strings such as '1' become integer 1 under the INTEGER affinity of active and sync.
        // Because the ids are fixed, rerunning these inserts on a populated table fails with a
        // primary-key constraint error.
        db.execSQL("INSERT INTO training_visit_parameter values(1,'12','16','Training Day','number','0','0','0','1','1')");
        db.execSQL("INSERT INTO training_visit_parameter values(2,'12','16','Number of participants present','number','0','0','0','1','1')");
        db.execSQL("INSERT INTO training_visit_parameter values(3,'12','16','Number of trainers present','number','0','0','0','1','1')");
        db.execSQL("INSERT INTO training_visit_parameter values(4,'12','16','Was the session plan being followed?','radio','0','0','0','1','1')");
        db.execSQL("INSERT INTO training_visit_parameter values(5,'12','16','Was the Teaching Learning Material (TLM) available and being used?','radio','0','0','0','1','1')");
        db.execSQL("INSERT INTO training_visit_parameter values(6,'12','16','Was the Teacher Handbook available and being used?','radio','0','0','0','1','1')");

        // These are the Yes/No answers for the three 'radio' parameters 4, 5 and 6. visit_param_id
        // holds the parameter id as text; for example, '4' ties rows 1 and 2 to the session-plan
        // question.
        db.execSQL("INSERT INTO training_visit_parameter_values values(1,'4','Yes','1','1')");
        db.execSQL("INSERT INTO training_visit_parameter_values values(2,'4','No','1','1')");

        db.execSQL("INSERT INTO training_visit_parameter_values values(3,'5','Yes','1','1')");
        db.execSQL("INSERT INTO training_visit_parameter_values values(4,'5','No','1','1')");


        db.execSQL("INSERT INTO training_visit_parameter_values values(5,'6','Yes','1','1')");
        db.execSQL("INSERT INTO training_visit_parameter_values values(6,'6','No','1','1')");

        // There is one mapping per parameter for program '16', and display_order equals the
        // parameter id. display_order is text, so ordering by it compares strings. That matches
        // numeric order for 1 to 6, but a tenth entry would sort '10' before '2'.
        db.execSQL("INSERT INTO training_visit_parameter_mappings values(1,'1','16','1','1','1')");
        db.execSQL("INSERT INTO training_visit_parameter_mappings values(2,'2','16','2','1','1')");
        db.execSQL("INSERT INTO training_visit_parameter_mappings values(3,'3','16','3','1','1')");
        db.execSQL("INSERT INTO training_visit_parameter_mappings values(4,'4','16','4','1','1')");
        db.execSQL("INSERT INTO training_visit_parameter_mappings values(5,'5','16','5','1','1')");
        db.execSQL("INSERT INTO training_visit_parameter_mappings values(6,'6','16','6','1','1')");

        // This table must be created before the inserts that follow. Its position after the
        // training seed rows does not matter, because no statement reads another table.
        db.execSQL("CREATE TABLE IF NOT EXISTS form_profile_mappings(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,value TEXT," +
                "value_type TEXT," +
                "parent_id INTEGER," +
                "dependent_id INTEGER )");

        // For each age there is a 'label' row, then Male and Female rows, then four questions.
        // Each question's dependent_id lists the ids of that age's Male and Female rows: '4,5' for
        // age 3, '12,13' for age 4, '20,21' for age 5. Ids 3, 11 and 19 are never inserted.
        db.execSQL("INSERT INTO form_profile_mappings values(1,'Total enrollment in school','number','0','0')");
        db.execSQL("INSERT INTO form_profile_mappings values(2,'Age 3 Information','label','0','0')");
        // parent_id '1' and dependent_id '1' are stored as integer 1 under the INTEGER affinity,
        // unlike the comma lists further down.
        db.execSQL("INSERT INTO form_profile_mappings values(4,'Male','number','1','1')");
        db.execSQL("INSERT INTO form_profile_mappings values(5,'Female','number','1','1')");
        // dependent_id is INTEGER, but '4,5' does not read as a number, so SQLite keeps it as the
        // text '4,5'. Readers have to take this column as a string and split it on the comma.
        db.execSQL("INSERT INTO form_profile_mappings values(6,'How many were going to Pre-Primary?','number','3','4,5')");
        db.execSQL("INSERT INTO form_profile_mappings values(7,'How many were going to anganwadi?','number','3','4,5')");
        db.execSQL("INSERT INTO form_profile_mappings values(8,'How many were going to private?','number','3','4,5')");
        db.execSQL("INSERT INTO form_profile_mappings values(9,'How many were not going anywhere?','number','3','4,5')");
        db.execSQL("INSERT INTO form_profile_mappings values(10,'Age 4 Information','label','0','0')");

        db.execSQL("INSERT INTO form_profile_mappings values(12,'Male','number','1','1')");
        db.execSQL("INSERT INTO form_profile_mappings values(13,'Female','number','1','1')");
        db.execSQL("INSERT INTO form_profile_mappings values(14,'How many were going to Pre-Primary?','number','4','12,13')");
        db.execSQL("INSERT INTO form_profile_mappings values(15,'How many were going to anganwadi?','number','4','12,13')");
        db.execSQL("INSERT INTO form_profile_mappings values(16,'How many were going to private?','number','4','12,13')");
        db.execSQL("INSERT INTO form_profile_mappings values(17,'How many were not going anywhere?','number','4','12,13')");
        db.execSQL("INSERT INTO form_profile_mappings values(18,'Age 5 Information','label','0','0')");

        db.execSQL("INSERT INTO form_profile_mappings values(20,'Male','number','1','1')");
        db.execSQL("INSERT INTO form_profile_mappings values(21,'Female','number','1','1')");
        db.execSQL("INSERT INTO form_profile_mappings values(22,'How many were going to Pre-Primary?','number','5','20,21')");
        db.execSQL("INSERT INTO form_profile_mappings values(23,'How many were going to anganwadi?','number','5','20,21')");
        db.execSQL("INSERT INTO form_profile_mappings values(24,'How many were going to private?','number','5','20,21')");
        db.execSQL("INSERT INTO form_profile_mappings values(25,'How many were not going anywhere?','number','5','20,21')");

        db.execSQL("CREATE TABLE IF NOT EXISTS school_profile(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,school_profile_info_id INTEGER,school_program_id INTEGER,type_of_data INTEGER,total_student_enrolled INTEGER,class INTEGER,program_id INTEGER, state_id INTEGER, local_created_at TEXT,local_modified_at TEXT,active INTEGER, sync INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS school_profile_data(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,sp_id INTEGER, parameter_id INTEGER, parameter_value TEXT, local_created_at TEXT,local_modified_at TEXT,active INTEGER, sync INTEGER )");

        db.execSQL("CREATE TABLE IF NOT EXISTS student_info(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,student_info_id INTEGER, program_id INTEGER, school_program_id INTEGER, student_name TEXT, gender INTEGER, student_std INTEGER, father_name TEXT, contact_father  TEXT, student_medium  INTEGER, local_created_at TEXT,local_modified_at TEXT,active INTEGER, sync INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS student_testings(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,test_id INTEGER, student_info_id INTEGER, program_id INTEGER, school_program_id INTEGER, sample_no INTEGER, type_of_data INTEGER, type_of_testing INTEGER, date_of_testing INTEGER, lang_tparameter_id INTEGER, math_tparameter_id  INTEGER, english_tparameter_id  INTEGER, meaning_tparameter_id  INTEGER, category INTEGER, is_test_available INTEGER, local_created_at TEXT,local_modified_at TEXT,active INTEGER, sync INTEGER )");

        db.execSQL("CREATE TABLE IF NOT EXISTS student_test_data(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,test_data_id INTEGER,test_id INTEGER,test_param_id INTEGER,test_param_val_id INTEGER,test_param_value TEXT,active INTEGER,sync INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS school_std_mapping(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,school_program_id INTEGER, school_std INTEGER, s_loaded INTEGER, active INTEGER, sync INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS teacher_student_mapping(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,school_program_id INTEGER, school_std INTEGER, users_id INTEGER, student_id INTEGER, active INTEGER, sync INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS users(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,user_id INTEGER, user_name TEXT, active INTEGER, sync INTEGER )");
    }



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
                            "users_id INTEGER, " +
                            "student_id INTEGER, " +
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
                // A database from 24 to 30 goes on through the steps for 31 to 33.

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
            apd.add(new DOTrainingVisit(id, vi_id, pId, bId, vDate, gLoc, att, lcAt, lmAt, active, sync));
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
        if(!schoolIds.equals("")) {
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
        if(!schoolIds.equals("")) {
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



    public int getAverageAttendance(String programIds) {
        // programIds is spliced into the IN clause as raw SQL text, so the caller must pass a
        // ready-made comma-separated list of literals such as "1,2,3".
        Cursor schoolsCursor = db.rawQuery("SELECT * FROM schools WHERE active=1 AND program_id IN (" +
                programIds + ") ORDER BY school_name ASC", null);
        float fin_percent = 0;
        int no_of_schools = 0;
        while (schoolsCursor.moveToNext()) {
            String classSt = schoolsCursor.getString(schoolsCursor.getColumnIndex("std_three"));
            int std3 = 0;
            try {
                JSONObject obj = new JSONObject(classSt);
                Iterator keys = obj.keys();
                // std_three holds a JSON object whose values are all read as integers and summed,
                // whatever the keys are. If a later value fails to parse, the catch leaves std3
                // holding the sum of the values read before it. If the JSON itself is malformed,
                // std3 stays 0.
                std3 = 0;
                while (keys.hasNext()) {
                    std3 = std3 + Integer.parseInt(obj.getString((String) keys.next()));
                }
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + classSt + "\"");
            }
            int temp_att = getVisitCountAndTotalAttendance(schoolsCursor.getString(schoolsCursor.getColumnIndex("school_program_id")));
            // A school counts toward the average only when both its per-visit attendance and its
            // summed std_three enrolment are non-zero. This keeps the division below well defined
            // and keeps schools without visits from pulling the mean down.
            if (!(temp_att == 0 || std3 == 0)) {
                fin_percent = fin_percent + ((float) temp_att / std3);
                no_of_schools++;
            }
        }
        schoolsCursor.close();
        // Averages each school's attendance-to-enrolment ratio, not total attendance over total
        // enrolment, then scales to a percent and truncates. For example, ratios 30/40 = 0.75 and
        // 20/50 = 0.4 give (1.15 / 2) * 100 = 57.5, returned as 57. When no school qualifies, 0f /
        // 0 is NaN and the int cast of NaN yields 0.
        return ((int) (fin_percent / no_of_schools * 100));
    }

    public int getVisitCountAndTotalAttendance(String school_program_id) {
        int attendance = 0;
        try {
            Cursor pCursor = db.rawQuery("SELECT SUM(attendance),COUNT(visit_id) FROM visit WHERE school_program_id=? AND active=1 ",
                    new String[]{String.valueOf(school_program_id)});
            if (pCursor.moveToFirst()) {
                int visit = pCursor.getInt(1);
                // Integer division gives the mean attendance per active visit, truncated. For
                // example, a sum of 95 over 4 visits gives 23.
                attendance = pCursor.getInt(0) / visit;
            }
        } catch (Exception e) {
            // e.g. no visits (division by zero): attendance stays 0
        }
        return attendance;
    }

    public boolean getSchoolTestsSyncBySPID(String school_program_id) {
        // Because the query already keeps only sync=0 rows, finding any row means true. The result
        // is true exactly when at least one test for this school is unsynced. The ORDER BY has no
        // effect on the result.
        Cursor cursor = db.rawQuery("SELECT sync FROM tests WHERE school_program_id=? AND sync=0 ORDER BY sync ASC",
                new String[]{String.valueOf(school_program_id)});
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) == 0) {
                return true;
            } else
                return false;
        }
        return false;
    }

    public int getSchoolSectionBySPID(String school_program_id,String testType) {
        // With sync 0 sorted first, an unsynced test's section is preferred when rows differ.
        // Returns 0 when no active test matches, and also when the section value is 0.
        Cursor cursor = db.rawQuery("SELECT section FROM tests WHERE school_program_id=? AND test_type=? AND active = 1 ORDER BY sync ASC",
                new String[]{String.valueOf(school_program_id), String.valueOf(testType)});
        if (cursor.moveToFirst()) {
                return cursor.getInt(0);
        }
        return 0;
    }

    public boolean isTestAvailableOnTestType(String test_type, String school_program_id) {
        // COUNT returns exactly one row, so the final return false is not reached for an existing
        // table. The ORDER BY is irrelevant on a single aggregate row.
        Cursor cursor = db.rawQuery("SELECT count(test_type) FROM tests WHERE school_program_id=? AND test_type=? AND active=1 ORDER BY sync ASC",
                new String[]{String.valueOf(school_program_id), String.valueOf(test_type)});
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                return true;
            } else
                return false;
        }
        return false;
    }

    public boolean isTestAvailableOnTestType_V3(String test_type, String school_program_id, String type_of_data) {
        // Same check narrowed by type_of_data.
        Cursor cursor = db.rawQuery("SELECT count(test_type) FROM tests WHERE school_program_id=? AND test_type=? AND type_of_data=?"
                + " AND active=1 ORDER BY sync ASC",
                new String[]{String.valueOf(school_program_id), String.valueOf(test_type), String.valueOf(type_of_data)});
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                return true;
            } else
                return false;
        }
        return false;
    }

    public boolean isTestAvailableOnTestType_V3(String test_type, String school_program_id, String type_of_data, String section) {
        // Same check narrowed by both type_of_data and section.
        Cursor cursor = db.rawQuery("SELECT count(test_type) FROM tests WHERE school_program_id=? AND test_type=? AND type_of_data=?"
                + " AND section=? AND active=1 ORDER BY sync ASC",
                new String[]{String.valueOf(school_program_id), String.valueOf(test_type), String.valueOf(type_of_data),
                        String.valueOf(section)});
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                return true;
            } else
                return false;
        }
        return false;
    }

    public boolean isTestAvailableOnTestType_V4(String test_type, String school_program_id, String type_of_data, String is_category) {
        // Same check narrowed by type_of_data and is_category.
        Cursor cursor = db.rawQuery("SELECT count(test_type) FROM tests WHERE school_program_id=? AND test_type=? AND type_of_data=?"
                + " AND is_category=? AND active=1 ORDER BY sync ASC",
                new String[]{String.valueOf(school_program_id), String.valueOf(test_type), String.valueOf(type_of_data),
                        String.valueOf(is_category)});
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                return true;
            } else
                return false;
        }
        return false;
    }

    public boolean isTestAvailableOnTestType(String test_type, String school_program_id, String applicable_class) {
        // Same check narrowed by applicable_class.
        Cursor cursor = db.rawQuery("SELECT count(test_type) FROM tests WHERE school_program_id=? AND test_type=? AND active=1"
                + " AND applicable_class=? ORDER BY sync ASC",
                new String[]{String.valueOf(school_program_id), String.valueOf(test_type), String.valueOf(applicable_class)});
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) > 0) {
                return true;
            } else
                return false;
        }
        return false;
    }

    public boolean isTestAvailableOnTestType_V2(String test_value_id, String school_program_id, String test_type) {
        // GROUP_CONCAT yields one row per test, holding all of that test's test_param_val_id
        // values joined with commas.
        Cursor cursor = db.rawQuery("SELECT  GROUP_CONCAT(td.test_param_val_id) AS option_id FROM tests t, test_data td"
                + " WHERE t.id=td.test_id AND t.school_program_id=? AND t.active=1 GROUP BY td.test_id",
                new String[]{String.valueOf(school_program_id)});
        while (cursor.moveToNext()) {
            String ans_id = cursor.getString(cursor.getColumnIndex("option_id"));
            // Matching is by substring on the comma-joined id list of one test, so an id is also
            // found inside a longer id containing its digits. Both test_value_id and test_type
            // must occur in the same test's list. The method returns on the first test that has
            // both.
            if (ans_id.contains(test_value_id) && ans_id.contains(test_type)) {
                return true;
            }
        }
        cursor.close();
        return false;
    }

    public String getVisitDataParamVal(String school_program_id, String visit_param_id, String type_of_data) {
        String sortByQuery = "";
        // type_of_data "1" selects the numerically largest value across matching visits. Any other
        // type selects the value from the most recent visit. A null type_of_data throws here.
        if (type_of_data.equals("1"))
            sortByQuery = "ORDER BY CAST(vd.visit_param_value AS INTEGER) DESC LIMIT 1";
        else
            sortByQuery = "ORDER BY (substr(v.visit_date, 7, 4) || '-' || substr(v.visit_date, 4, 2) || '-' || substr(v.visit_date, 1, 2)) DESC LIMIT 1";
        Cursor cursor = db.rawQuery("SELECT vd.visit_param_value FROM visit v, visit_data vd WHERE v.id = vd.visit_id AND v.school_program_id=?"
                + " AND vd.visit_param_id = ? AND v.type_of_data = ? AND v.active = 1 " + sortByQuery,
                new String[]{String.valueOf(school_program_id), String.valueOf(visit_param_id), String.valueOf(type_of_data)});
        String visit_param_value = "N/A";
        if (cursor.moveToFirst()) {
            visit_param_value = cursor.getString(0);
        }
        cursor.close();
        return visit_param_value;
    }

    public String getVisitDataParamVal(String visit_id, String visit_param_id) {
        // visit_param_id is spliced raw into IN (...) and may hold several comma-separated ids.
        // Only the first row is returned, and its order is not fixed when several rows match.
        Cursor cursor = db.rawQuery("SELECT vd.visit_param_value FROM visit_data vd, visit_parameter vp WHERE vp.id = vd.visit_param_id"
                + " AND vd.visit_param_id IN (" + visit_param_id + ") AND vd.visit_id = ?",
                new String[]{String.valueOf(visit_id)});
        String visit_param_value = "N/A";
        if (cursor.moveToFirst()) {
            visit_param_value = cursor.getString(0);
        }
        cursor.close();
        return visit_param_value;
    }

    public String getVisitDataParamValCount(String visit_id, String visit_param_value_ans_id) {
        // COUNT always yields one row, so this method returns the count as text, "0" when nothing
        // matches, and never "N/A".
        Cursor cursor = db.rawQuery("SELECT COUNT(vd.id) FROM visit_data vd, visit_parameter vp, visit_parameter_values vpv"
                + " WHERE vp.id = vd.visit_param_id AND vd.visit_param_val_id = vpv.id"
                + " AND vpv.parameter_value_answer_id IN (" + visit_param_value_ans_id
                + ") AND vd.visit_id = ?", new String[]{String.valueOf(visit_id)});
        String visit_param_value_id = "N/A";
        if (cursor.moveToFirst()) {
            visit_param_value_id = cursor.getString(0);
        }
        cursor.close();
        return visit_param_value_id;
    }

    public String getVisitDataParamName(String visit_id, String visit_param_val_id) {
        Cursor cursor = db.rawQuery("SELECT vpv.parameter_value FROM visit_data vd, visit_parameter vp, visit_parameter_values vpv"
                + " WHERE vp.id=vd.visit_param_id AND vd.visit_param_id IN (" + visit_param_val_id
                + ") AND vpv.id=vd.visit_param_val_id AND vd.visit_id= ?", new String[]{String.valueOf(visit_id)});
        String visit_param_value = "N/A";
        if (cursor.moveToFirst()) {
            visit_param_value = cursor.getString(0);
        }
        cursor.close();
        return visit_param_value;
    }

    public String getVisitDataParamValId(String visit_id, String visit_param_id) {
        Cursor cursor = db.rawQuery("SELECT vd.visit_param_val_id FROM visit_data vd, visit_parameter vp WHERE vp.id = vd.visit_param_id"
                + " AND vd.visit_param_id IN (" + visit_param_id + ") AND vd.visit_id = ?",
                new String[]{String.valueOf(visit_id)});
        String visit_param_val_id = "N/A";
        if (cursor.moveToFirst()) {
            visit_param_val_id = cursor.getString(0);
        }
        cursor.close();
        return visit_param_val_id;
    }

    public String getVisitDataParamValId(String school_program_id, String visit_param_id, String type_of_data) {
        // Unlike the date-sorted lookups, this query does not filter on active and has no ORDER
        // BY. With several matches, which row comes first is up to SQLite.
        Cursor cursor = db.rawQuery("SELECT vd.visit_param_val_id FROM visit_data vd, visit v WHERE v.id=vd.visit_id"
                + " AND vd.visit_param_id IN (" + visit_param_id + ") AND v.school_program_id= ?"
                + " AND v.type_of_data= ?",
                new String[]{String.valueOf(school_program_id), String.valueOf(type_of_data)});
        String visit_param_val_id = "N/A";
        if (cursor.moveToFirst()) {
            visit_param_val_id = cursor.getString(0);
        }
        cursor.close();
        return visit_param_val_id;
    }

    public String getCommonLastDate(String school_program_id, String type_of_data) {
        // Returns the stored visit_date text unchanged, in its day-first form. Ordering uses the
        // year-first rearrangement so that the newest visit is returned. "N/A" means no active
        // visit of that type exists.
        Cursor cursor = db.rawQuery("SELECT visit_date FROM visit WHERE school_program_id=? AND type_of_data = ?"
                + " AND active = 1 ORDER BY (substr(visit_date, 7, 4) || '-' || substr(visit_date, 4, 2) || '-'"
                + " || substr(visit_date, 1, 2)) DESC LIMIT 1",
                new String[]{String.valueOf(school_program_id), String.valueOf(type_of_data)});
        String visit_date = "N/A";
        if (cursor.moveToFirst()) {
            visit_date = cursor.getString(0);
        }
        cursor.close();
        return visit_date;
    }

    public String getSchoolLatestTestBySPID(String school_program_id) {
        // The newest test is chosen by test_date reordered from day-first to year-first. For
        // program_id "37" the labels are "Test 1" to "Test 4". Other programs map types 1, 2 and 3
        // to BL, ML and EL. "T" is returned both when no active test exists and when the type has
        // no label.
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id=? AND active=1 ORDER BY (substr(test_date, 7, 4) || '-'"
                + " || substr(test_date, 4, 2) || '-' || substr(test_date, 1, 2)) DESC",
                new String[]{String.valueOf(school_program_id)});
        if (cursor.moveToFirst()) {
            String availableTestType = cursor.getString(cursor.getColumnIndex("test_type"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            // A null program_id throws here, because equals is called on the column value.
            if (program_id.equals("37")) {
                if (availableTestType.equals("3"))
                    return "Test 3";
                else if (availableTestType.equals("2"))
                    return "Test 2";
                else if (availableTestType.equals("1"))
                    return "Test 1";
                else if (availableTestType.equals("4"))
                    return "Test 4";
            } else {
                if (availableTestType.equals("3"))
                    return "EL";
                else if (availableTestType.equals("2"))
                    return "ML";
                else if (availableTestType.equals("1"))
                    return "BL";
            }
        }
        return "T";
    }

    public int getSchoolTestCountBySPID(String school_program_id) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM tests WHERE school_program_id=? AND active=1",
                new String[]{String.valueOf(school_program_id)});
        if (cursor.moveToFirst()) {
            return cursor.getInt(0);
        }
        return 0;
    }

    public String getSchoolLatestTestByTestTypeSPID(String school_program_id) {
        // Only tests with type_of_data 3 are considered, and the highest test_type comes first.
        // That first row alone decides the label, so a top type outside 1 to 3 gives "-" even if
        // lower types exist.
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id=? AND type_of_data=3 AND active=1 ORDER BY test_type DESC",
                new String[]{String.valueOf(school_program_id)});
        if (cursor.moveToFirst()) {
            String availableTestType = cursor.getString(cursor.getColumnIndex("test_type"));
            if (availableTestType.equals("3"))
                return "EL";
            else if (availableTestType.equals("2"))
                return "ML";
            else if (availableTestType.equals("1"))
                return "BL";
        }
        return "-";
    }

    public String getSchoolLatestTestBySPID_V2(String school_program_id) {
        // Reads the value of test parameter 32 from the test with the highest id, not the latest
        // test_date. Returns "-" when the school has none.
        Cursor cursor = db.rawQuery("SELECT tpv.parameter_value FROM tests t, test_data td, test_parameter_values tpv"
                + " WHERE t.id=td.test_id AND tpv.test_param_id=td.test_param_id AND td.test_param_val_id=tpv.id"
                + " AND t.school_program_id=? AND td.test_param_id='32' AND t.active=1 ORDER BY t.id DESC",
                new String[]{String.valueOf(school_program_id)});
        if (cursor.moveToFirst()) {
            return cursor.getString(cursor.getColumnIndex("parameter_value"));
        } else
            return "-";
    }

    public boolean getSchoolVisitsSyncBySPID(String school_program_id) {
        // True exactly when at least one visit for this school has sync=0. The inner check always
        // passes for rows that exist.
        Cursor cursor = db.rawQuery("SELECT sync FROM visit WHERE school_program_id=? AND sync=0 ORDER BY sync ASC",
                new String[]{String.valueOf(school_program_id)});
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) == 0) {
                return true;
            } else
                return false;
        }
        return false;
    }

    public int getSchoolVisitsCountBySPIDCategory(String school_program_id, String type_of_data) {
        // Counts active visits of one type_of_data. The overloads below add applicable_class, then
        // ref_visit_id, and _V2 filters on is_category instead of type_of_data.
        Cursor cursor = db.rawQuery("SELECT COUNT(id) FROM visit WHERE school_program_id=? AND type_of_data = ? AND active=1",
                new String[]{String.valueOf(school_program_id), String.valueOf(type_of_data)});
        if (cursor.moveToFirst()) {
            return cursor.getInt(0);
        }
        return 0;
    }

    public int getSchoolVisitsCountBySPIDCategoryClass(String school_program_id, String type_of_data, String applicable_class) {
        Cursor cursor = db.rawQuery("SELECT COUNT(id) FROM visit WHERE school_program_id=? AND type_of_data = ?"
                + " AND applicable_class = ? AND active=1",
                new String[]{String.valueOf(school_program_id), String.valueOf(type_of_data), String.valueOf(applicable_class)});
        if (cursor.moveToFirst()) {
            return cursor.getInt(0);
        }
        return 0;
    }

    public int getSchoolVisitsCountBySPIDCategoryClass(String school_program_id, String type_of_data, String applicable_class, String ref_visit_id) {
        Cursor cursor = db.rawQuery("SELECT COUNT(id) FROM visit WHERE school_program_id=? AND type_of_data = ?"
                + " AND applicable_class = ? AND ref_visit_id = ? AND active=1",
                new String[]{String.valueOf(school_program_id), String.valueOf(type_of_data), String.valueOf(applicable_class),
                        String.valueOf(ref_visit_id)});
        if (cursor.moveToFirst()) {
            return cursor.getInt(0);
        }
        return 0;
    }

    public int getSchoolVisitsCountBySPIDCategoryClass_V2(String school_program_id, String is_category, String applicable_class, String ref_visit_id) {
        Cursor cursor = db.rawQuery("SELECT COUNT(id) FROM visit WHERE school_program_id=? AND is_category = ?"
                + " AND applicable_class = ? AND ref_visit_id = ? AND active=1",
                new String[]{String.valueOf(school_program_id), String.valueOf(is_category), String.valueOf(applicable_class),
                        String.valueOf(ref_visit_id)});
        if (cursor.moveToFirst()) {
            return cursor.getInt(0);
        }
        return 0;
    }

    public int getSchoolTotalVisitsBySPID(String school_program_id) {
        int total_visits = 0;
        Cursor cursor = db.rawQuery("SELECT count(*) FROM visit WHERE school_program_id=? AND active=1",
                new String[]{String.valueOf(school_program_id)});
        if (cursor.moveToFirst()) {
            total_visits = cursor.getInt(0);
        }
        cursor.close();
        return total_visits;
    }

    //to check available school
    public boolean isSchoolAvailable(String school_program_id) {
        // Only active schools count as available.
        Cursor schoolCursor = db.rawQuery("SELECT * FROM schools WHERE school_program_id=? AND active=1",
                new String[]{String.valueOf(school_program_id)});
        if (schoolCursor.getCount() > 0)
            return true;
        else
            return false;
    }

    //to get a single school
    public ArrayList<DOSchool> getSchool(String school_program_id) {
        ArrayList<DOSchool> doSchoolArrayList = new ArrayList<>();
        // Returns a list of at most one school and does not filter on active. An empty list means
        // the school_program_id is unknown.
        Cursor schoolCursor = db.rawQuery("SELECT * FROM schools WHERE school_program_id=?",
                new String[]{String.valueOf(school_program_id)});
        if (schoolCursor.moveToFirst()) {
            String id = schoolCursor.getString(schoolCursor.getColumnIndex("id"));
            String school_id = schoolCursor.getString(schoolCursor.getColumnIndex("school_id"));
            String program_id = schoolCursor.getString(schoolCursor.getColumnIndex("program_id"));
            String owner_id = schoolCursor.getString(schoolCursor.getColumnIndex("owner_id"));
            String school_detail_id = schoolCursor.getString(schoolCursor.getColumnIndex("school_detail_id"));
            String dice_code = schoolCursor.getString(schoolCursor.getColumnIndex("dice_code"));
            String school_name = schoolCursor.getString(schoolCursor.getColumnIndex("school_name"));
            String state_id = schoolCursor.getString(schoolCursor.getColumnIndex("state_id"));
            String district_id = schoolCursor.getString(schoolCursor.getColumnIndex("district_id"));
            String block_id = schoolCursor.getString(schoolCursor.getColumnIndex("block_id"));
            String cluster_id = schoolCursor.getString(schoolCursor.getColumnIndex("cluster_id"));
            String village_id = schoolCursor.getString(schoolCursor.getColumnIndex("village_id"));
            String total_trained = schoolCursor.getString(schoolCursor.getColumnIndex("total_trained"));
            String overall_teachers = schoolCursor.getString(schoolCursor.getColumnIndex("overall_teachers"));
            String dedicated_hm = schoolCursor.getString(schoolCursor.getColumnIndex("dedicated_hm"));
            String geo_location = schoolCursor.getString(schoolCursor.getColumnIndex("geo_location"));
            int fav = schoolCursor.getInt(schoolCursor.getColumnIndex("fav"));
            int active = schoolCursor.getInt(schoolCursor.getColumnIndex("active"));

            doSchoolArrayList.add(new DOSchool(id, school_program_id, school_id, program_id, owner_id, school_detail_id, dice_code, school_name, state_id, district_id, block_id, cluster_id, village_id, total_trained, overall_teachers, dedicated_hm, geo_location, fav, active));
        }
        schoolCursor.close();
        return doSchoolArrayList;
    }

    public ArrayList<DOSchools> getSchools() {
        ArrayList<DOSchools> doSchoolsArrayList = new ArrayList<>();
        // Returns every school regardless of active or hide_status.
        Cursor schoolCursor = db.rawQuery("SELECT * FROM schools ORDER BY school_name ASC", null);
        while (schoolCursor.moveToNext()) {
            String school_program_id = schoolCursor.getString(schoolCursor.getColumnIndex("school_program_id"));
            String school_id = schoolCursor.getString(schoolCursor.getColumnIndex("school_id"));
            String program_id = schoolCursor.getString(schoolCursor.getColumnIndex("program_id"));
            String dice_code = schoolCursor.getString(schoolCursor.getColumnIndex("dice_code"));
            String school_name = schoolCursor.getString(schoolCursor.getColumnIndex("school_name"));
            int fav = schoolCursor.getInt(schoolCursor.getColumnIndex("fav"));
            int sync = schoolCursor.getInt(schoolCursor.getColumnIndex("sync"));
            int active = schoolCursor.getInt(schoolCursor.getColumnIndex("active"));
            int owner_transfer = schoolCursor.getInt(schoolCursor.getColumnIndex("owner_transfer"));
            // Each school row triggers two further queries, a visit count and getPriority, so cost
            // grows with the number of schools.
            int total_visits =
                    getSchoolTotalVisitsBySPID(schoolCursor.getString(schoolCursor.
                            getColumnIndex("school_program_id")));
            boolean isPriority = getPriority
                    (schoolCursor.getString(schoolCursor.
                            getColumnIndex("school_program_id")));
            int schoolStatus = 0;
            // Status codes: 0 means no active visits. 1 means visited and getPriority returned
            // true. 3 means visited more than 5 times and not priority. 2 means visited 1 to 5
            // times and not priority. Priority is only considered once the school has at least one
            // visit.
            if (total_visits > 0) {
                if (isPriority) {
                    schoolStatus = 1;
                } else if (!isPriority && total_visits > 5) {
                    schoolStatus = 3;
                } else {
                    schoolStatus = 2;
                }
            } else {
                schoolStatus = 0;
            }
            doSchoolsArrayList.add(new DOSchools(school_program_id, school_id, program_id, dice_code, school_name, fav, sync, active, owner_transfer,
                    total_visits, schoolStatus));
        }
        schoolCursor.close();
        return doSchoolsArrayList;
    }

    //to return array List of visible schools of a particular program_id
    public ArrayList<DOSchools> getSchools(String p_id) {
        ArrayList<DOSchools> doSchoolsArrayList = new ArrayList<>();
        // Only schools with hide_status 0 are listed, whether or not they are active.
        Cursor schoolCursor = db.rawQuery("SELECT * FROM schools WHERE program_id=? and hide_status = 0 ORDER BY school_name ASC",
                new String[]{String.valueOf(p_id)});
        while (schoolCursor.moveToNext()) {
            String school_program_id = schoolCursor.getString(schoolCursor.getColumnIndex("school_program_id"));
            String school_id = schoolCursor.getString(schoolCursor.getColumnIndex("school_id"));
            String program_id = schoolCursor.getString(schoolCursor.getColumnIndex("program_id"));
            String dice_code = schoolCursor.getString(schoolCursor.getColumnIndex("dice_code"));
            String school_name = schoolCursor.getString(schoolCursor.getColumnIndex("school_name"));
            String district_id = schoolCursor.getString(schoolCursor.getColumnIndex("district_id"));
            String block_id = schoolCursor.getString(schoolCursor.getColumnIndex("block_id"));
            String state_id = schoolCursor.getString(schoolCursor.getColumnIndex("state_id"));
            int fav = schoolCursor.getInt(schoolCursor.getColumnIndex("fav"));
            int sync = schoolCursor.getInt(schoolCursor.getColumnIndex("sync"));
            int active = schoolCursor.getInt(schoolCursor.getColumnIndex("active"));
            int owner_transfer = schoolCursor.getInt(schoolCursor.getColumnIndex("owner_transfer"));
            int total_visits =
                    getSchoolTotalVisitsBySPID(schoolCursor.getString(schoolCursor.
                            getColumnIndex("school_program_id")));
            boolean isPriority = getPriority
                    (schoolCursor.getString(schoolCursor.
                            getColumnIndex("school_program_id")));
            int schoolStatus = 0;
            // Same status rule as getSchools(): 0 for no visits, 1 for priority, 3 for more than 5
            // visits, otherwise 2.
            if (total_visits > 0) {
                if (isPriority) {
                    schoolStatus = 1;
                } else if (!isPriority && total_visits > 5) {
                    schoolStatus = 3;
                } else {
                    schoolStatus = 2;
                }
            } else {
                schoolStatus = 0;
            }
            String t_loaded = schoolCursor.getString(schoolCursor.getColumnIndex("t_loaded"));

            doSchoolsArrayList.add(new DOSchools(school_program_id, school_id, program_id, dice_code, school_name, fav, sync, active, owner_transfer,
                    total_visits, schoolStatus, district_id, block_id, state_id, t_loaded));
        }
        schoolCursor.close();
        return doSchoolsArrayList;
    }

    //to return array List of hidden schools of a particular program_id
    public ArrayList<DOSchoolsAdd> getHiddenSchools(String p_id) {
        ArrayList<DOSchoolsAdd> doSchoolsArrayList = new ArrayList<>();
        // Only schools with hide_status 1 are listed, for the given program.
        Cursor schoolCursor = db.rawQuery("SELECT * FROM schools WHERE program_id=? and hide_status = 1 ORDER BY school_name ASC",
                new String[]{String.valueOf(p_id)});
        while (schoolCursor.moveToNext()) {
            String school_program_id = schoolCursor.getString(schoolCursor.getColumnIndex("school_program_id"));
            String school_id = schoolCursor.getString(schoolCursor.getColumnIndex("school_id"));
            String program_id = schoolCursor.getString(schoolCursor.getColumnIndex("program_id"));
            String dice_code = schoolCursor.getString(schoolCursor.getColumnIndex("dice_code"));
            String school_name = schoolCursor.getString(schoolCursor.getColumnIndex("school_name"));
            String district_id = schoolCursor.getString(schoolCursor.getColumnIndex("district_id"));
            String block_id = schoolCursor.getString(schoolCursor.getColumnIndex("block_id"));
            int fav = schoolCursor.getInt(schoolCursor.getColumnIndex("fav"));
            int sync = schoolCursor.getInt(schoolCursor.getColumnIndex("sync"));
            int active = schoolCursor.getInt(schoolCursor.getColumnIndex("active"));
            int owner_transfer = schoolCursor.getInt(schoolCursor.getColumnIndex("owner_transfer"));
            int total_visits =
                    getSchoolTotalVisitsBySPID(schoolCursor.getString(schoolCursor.
                            getColumnIndex("school_program_id")));
            boolean isPriority = getPriority
                    (schoolCursor.getString(schoolCursor.
                            getColumnIndex("school_program_id")));
            String cluster_id = schoolCursor.getString(schoolCursor.getColumnIndex("cluster_id"));

            doSchoolsArrayList.add(new DOSchoolsAdd(school_program_id, school_id, program_id, dice_code, school_name, fav, sync, active, district_id, block_id, cluster_id));
        }
        schoolCursor.close();
        return doSchoolsArrayList;
    }

    //to return array List of batches of a particular program_id
    public ArrayList<DOBatches> getBatches(String p_id) {
        ArrayList<DOBatches> doBatchesArrayList = new ArrayList<>();
        // Only active batches are returned, ordered by their row id.
        Cursor bCursor = db.rawQuery("SELECT * FROM batches WHERE program_id=? AND active = 1 ORDER BY id ASC",
                new String[]{String.valueOf(p_id)});
        while (bCursor.moveToNext()) {
            int id = bCursor.getInt(bCursor.getColumnIndex("id"));
            String batch_id = bCursor.getString(bCursor.getColumnIndex("batch_id"));
            String program_id = bCursor.getString(bCursor.getColumnIndex("program_id"));
            String district_id = bCursor.getString(bCursor.getColumnIndex("district_id"));
            String district = bCursor.getString(bCursor.getColumnIndex("district"));
            String block_id = bCursor.getString(bCursor.getColumnIndex("block_id"));
            String block = bCursor.getString(bCursor.getColumnIndex("block"));
            String batch_name = bCursor.getString(bCursor.getColumnIndex("batch_name"));
            String participants_expected = bCursor.getString(bCursor.getColumnIndex("participants_expected"));
            String training_days = bCursor.getString(bCursor.getColumnIndex("training_days"));
            int fav = bCursor.getInt(bCursor.getColumnIndex("fav"));
            int sync = bCursor.getInt(bCursor.getColumnIndex("sync"));
            int active = bCursor.getInt(bCursor.getColumnIndex("active"));
            int owner_transfer = bCursor.getInt(bCursor.getColumnIndex("owner_transfer"));
            doBatchesArrayList.add(new DOBatches(id, batch_id, program_id, district_id, district, block_id, block, batch_name, participants_expected, training_days, fav, sync, active, owner_transfer));
        }
        bCursor.close();
        return doBatchesArrayList;
    }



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
     * Matches attendance_id, so call it only after updateLocalTrainingAttendaceID has written the
     * server id.
     */
    public long updateTrainingAttendanceSyncStatusByVID(String visitID, int syncStatus) {
        ContentValues values = new ContentValues();
        values.put("sync", syncStatus);
        return db.update("attendance", values, "attendance_id=?", new String[]{visitID});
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
        String str = "SELECT * FROM visits WHERE " +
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
                + "visit_date=? AND ((is_category=0 AND type_of_data=?) OR is_category=?)";
        args.add(String.valueOf(schoolProgramid));
        args.add(String.valueOf(vDate));
        args.add(String.valueOf(vType));
        args.add(String.valueOf(vType));
        // An empty cls drops the class filter. cls must not be null, because equals is called on
        // it directly.
        if(!cls.equals("")){
            query = query + " AND applicable_class = ?";
            args.add(cls);
        }
        // null, "" and "0" all mean no reference visit, so the ref_visit_id filter is left out.
        // With cls "" and refVisitId "12" the query has 5 arguments.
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
            db.execSQL("DELETE FROM visit WHERE ref_visit_id=?", new Object[]{String.valueOf(ref_visit_id)});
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

        return db.update("test_data", cv, "test_id=?",new String[]{String.valueOf(localId)});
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

    /**
     * Splits a comma-separated list into bare values for binding. Each item is trimmed and loses
     * one pair of enclosing single quotes, so "'3', 4" gives ["3", "4"]. Trailing empty items are
     * dropped by split, so "1,2," gives two values and "," gives none. A null list throws.
     */
    private static String[] inListValues(String list) {
        String[] values = list.split(",");
        for (int i = 0; i < values.length; i++) {
            String value = values[i].trim();
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'"))
                value = value.substring(1, value.length() - 1);
            values[i] = value;
        }
        return values;
    }

    /**
     * Builds one "?" per value for an IN list: 3 gives "?,?,?". A count of 0 gives "", which
     * leaves the IN list empty.
     */
    private static String inListPlaceholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(",");
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Returns true when at least one test matches all four fields.
     */
    public boolean isTestAvailableOnDate_V3(String sch_prog_id, String test_date, String type_of_data, String section) {
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id=? AND test_date=? AND type_of_data=?" +
                " AND section=?", new String[]{String.valueOf(sch_prog_id), String.valueOf(test_date),
                String.valueOf(type_of_data), String.valueOf(section)});
        return cursor.moveToFirst();
    }

    /**
     * Matches only active tests, regardless of test_date.
     */
    public boolean isTestAvailableOnDate_V4(String sch_prog_id, String type_of_data, String isOTR) {
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id=? AND type_of_data=? AND is_category=? AND active = 1",
                new String[]{String.valueOf(sch_prog_id), String.valueOf(type_of_data), String.valueOf(isOTR)});
        return cursor.moveToFirst();
    }

    public boolean isTestAvailableOnDate_V5(String sch_prog_id, String type_of_data, String isOTR, String testDate) {
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id=? AND type_of_data=? AND is_category=? " +
                "AND test_date=? AND active = 1", new String[]{String.valueOf(sch_prog_id), String.valueOf(type_of_data),
                String.valueOf(isOTR), String.valueOf(testDate)});
        return cursor.moveToFirst();
    }

    public boolean isTestAvailableOnDate(String sch_prog_id, String test_date, String applicableClass) {
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id=? AND test_date=? AND applicable_class=?",
                new String[]{String.valueOf(sch_prog_id), String.valueOf(test_date), String.valueOf(applicableClass)});
        return cursor.moveToFirst();
    }

    /**
     * Returns true when a test on that date has a data row whose selected value id equals
     * acitvityID.
     */
    public boolean isTestAvailableOnDate_V2(String sch_prog_id, String test_date, String acitvityID) {
        Cursor cursor = db.rawQuery("SELECT * FROM tests t, test_data td" +
                " WHERE td.test_id=t.id AND school_program_id=? AND test_date=? AND td.test_param_val_id=?",
                new String[]{String.valueOf(sch_prog_id), String.valueOf(test_date), String.valueOf(acitvityID)});
        return cursor.moveToFirst();
    }

    /**
     * The list holds at most one test, and it is empty when the id is not found.
     */
    public ArrayList<DOTest> getTest(String testId) {
        ArrayList<DOTest> testslist = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE id=?", new String[]{String.valueOf(testId)});
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String test_id = cursor.getString(cursor.getColumnIndex("test_id"));
            String sch_prog_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String sch_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String prog_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));
            String test_date = cursor.getString(cursor.getColumnIndex("test_date"));
            String lat = cursor.getString(cursor.getColumnIndex("latitude"));
            String longi = cursor.getString(cursor.getColumnIndex("longitude"));
            String tot_stud = cursor.getString(cursor.getColumnIndex("total_students"));
            String app_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String test_type = cursor.getString(cursor.getColumnIndex("test_type"));
            String present = cursor.getString(cursor.getColumnIndex("present"));
            String testing_verified = cursor.getString(cursor.getColumnIndex("testing_verified"));
            String lang_l0 = cursor.getString(cursor.getColumnIndex("lang_beginner"));
            String lang_l1 = cursor.getString(cursor.getColumnIndex("lang_letter"));
            String lang_l2 = cursor.getString(cursor.getColumnIndex("lang_word"));
            String lang_l3 = cursor.getString(cursor.getColumnIndex("lang_para"));
            String lang_l4 = cursor.getString(cursor.getColumnIndex("lang_story"));
            String math_l0 = cursor.getString(cursor.getColumnIndex("math_beginner"));
            String math_l1 = cursor.getString(cursor.getColumnIndex("math_one"));
            String math_l2 = cursor.getString(cursor.getColumnIndex("math_ten"));
            String math_l3 = cursor.getString(cursor.getColumnIndex("math_hundred"));
            String math_l4_op0 = cursor.getString(cursor.getColumnIndex("operate_beginner"));
            String math_l4_op1 = cursor.getString(cursor.getColumnIndex("math_addition"));
            String math_l4_op2 = cursor.getString(cursor.getColumnIndex("math_subtraction"));
            String math_l4_op3 = cursor.getString(cursor.getColumnIndex("math_multiplication"));
            String math_l4_op4 = cursor.getString(cursor.getColumnIndex("math_division"));
            String math_l5 = cursor.getString(cursor.getColumnIndex("word_problem"));
            String math_le = cursor.getString(cursor.getColumnIndex("math_fraction"));
            String eng_l0 = cursor.getString(cursor.getColumnIndex("eng_beginner"));
            String eng_l1 = cursor.getString(cursor.getColumnIndex("eng_capital"));
            String eng_l2 = cursor.getString(cursor.getColumnIndex("eng_small"));
            String eng_l3 = cursor.getString(cursor.getColumnIndex("eng_word"));
            String eng_l4 = cursor.getString(cursor.getColumnIndex("eng_sentence"));
            String lang_l0_l5 = cursor.getString(cursor.getColumnIndex("lang_learning_levels"));
            String math_l0_l5 = cursor.getString(cursor.getColumnIndex("math_learning_levels"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));

            DOTest dOTest = new DOTest(id, test_id, sch_prog_id,
                    sch_id, prog_id, owner_id, test_date, lat, longi, tot_stud, app_class, test_type, present,
                    testing_verified,
                    lang_l0, lang_l1, lang_l2, lang_l3, lang_l4,
                    math_l0, math_l1, math_l2, math_l3,
                    math_l4_op0, math_l4_op1, math_l4_op2, math_l4_op3, math_l4_op4,
                    math_l5, math_le,
                    eng_l0, eng_l1, eng_l2, eng_l3, eng_l4, lang_l0_l5, math_l0_l5,
                    local_created_at, local_modified_at, active);

            testslist.add(dOTest);
        }
        cursor.close();
        return testslist;
    }

    /**
     * Returns every test, active or not, ordered by the stored test_date values.
     */
    public ArrayList<DOTests> getTests(String sch_prog_id, String type_of_data) {
        ArrayList<DOTests> testslist = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM tests"
                        + " WHERE school_program_id=?"
                        + " AND type_of_data=?"
                        + " ORDER BY test_date ASC",
                new String[]{String.valueOf(sch_prog_id), String.valueOf(type_of_data)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String test_id = cursor.getString(cursor.getColumnIndex("test_id"));
            String owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));
            String test_date = cursor.getString(cursor.getColumnIndex("test_date"));
            String test_type = cursor.getString(cursor.getColumnIndex("test_type"));
            String tot_stud = cursor.getString(cursor.getColumnIndex("total_students"));
            String app_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String present = cursor.getString(cursor.getColumnIndex("present"));
            String type_of_data_ = cursor.getString(cursor.getColumnIndex("type_of_data"));
            int ref_test_id = cursor.getInt(cursor.getColumnIndex("ref_test_id"));
            int sync = cursor.getInt(cursor.getColumnIndex("sync"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));
            DOTests dOTests = new DOTests(id, test_id, owner_id, test_type, test_date, present, tot_stud, app_class, type_of_data_, ref_test_id, sync, active);
            testslist.add(dOTests);
        }
        cursor.close();
        return testslist;
    }

    /**
     * This is the same query as getTests, but it also carries is_category into each DOTests.
     */
    public ArrayList<DOTests> getTests_V3(String sch_prog_id, String type_of_data) {
        ArrayList<DOTests> testslist = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM tests"
                        + " WHERE school_program_id=?"
                        + " AND type_of_data=?"
                        + " ORDER BY test_date ASC",
                new String[]{String.valueOf(sch_prog_id), String.valueOf(type_of_data)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String test_id = cursor.getString(cursor.getColumnIndex("test_id"));
            String owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));
            String test_date = cursor.getString(cursor.getColumnIndex("test_date"));
            String test_type = cursor.getString(cursor.getColumnIndex("test_type"));
            String tot_stud = cursor.getString(cursor.getColumnIndex("total_students"));
            String app_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String present = cursor.getString(cursor.getColumnIndex("present"));
            String type_of_data_ = cursor.getString(cursor.getColumnIndex("type_of_data"));
            String isIsOTR = cursor.getString(cursor.getColumnIndex("is_category"));
            int ref_test_id = cursor.getInt(cursor.getColumnIndex("ref_test_id"));
            int sync = cursor.getInt(cursor.getColumnIndex("sync"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));
            DOTests dOTests = new DOTests(id, test_id, owner_id, test_type, test_date, present, tot_stud,
                    app_class, type_of_data_, isIsOTR, ref_test_id, sync, active);
            testslist.add(dOTests);
        }
        cursor.close();
        return testslist;
    }

    // Returns the entered value, or the selected value id when no value was entered
    public String getTestDataParamVal(String testId, String testParamId) {
        // The arguments are bound in SQL order: every parameter id for the IN list first, then the
        // test id.
        String[] paramIds = inListValues(testParamId);
        List<String> queryArgs = new ArrayList<>();
        Collections.addAll(queryArgs, paramIds);
        queryArgs.add(String.valueOf(testId));
        Cursor cursor = db.rawQuery("SELECT td.test_param_value, td.test_param_val_id FROM test_data td, test_parameter tp" +
                " WHERE tp.id = td.test_param_id AND td.test_param_id IN (" + inListPlaceholders(paramIds.length) + ") " +
                "AND td.test_id = ?", queryArgs.toArray(new String[0]));
        // "0" is returned when no row matches.
        String testParamValue = "0";
        if (cursor.moveToFirst()) {
            String acitvityId = cursor.getString(cursor.getColumnIndex("test_param_value"));
            String acitvityId2 = cursor.getString(cursor.getColumnIndex("test_param_val_id"));
            // Uses the first matching row only. An entered value wins over the value id, and
            // either is parsed as an int: "007" gives "7", and "" with a value id of "12" gives
            // "12". Non-numeric text makes parseInt throw, as does an empty value with an empty
            // value id.
            testParamValue = String.valueOf(!acitvityId.equals("") ? Integer.parseInt(acitvityId) : Integer.parseInt(acitvityId2));
        }
        cursor.close();
        return testParamValue;
    }

    public String getTestDataParamVal(String sch_prog_id, String testParamId, String isOTR, String type_of_data) {
        String[] paramIds = inListValues(testParamId);
        String query = "SELECT td.test_param_value FROM test_data td, tests t" +
                " WHERE t.id = td.test_id AND td.test_param_id IN (" + inListPlaceholders(paramIds.length) + ") " +
                "AND t.school_program_id = ? AND t.type_of_data = ? " +
                "AND t.active = 1 ";
        List<String> queryArgs = new ArrayList<>();
        Collections.addAll(queryArgs, paramIds);
        queryArgs.add(String.valueOf(sch_prog_id));
        queryArgs.add(String.valueOf(type_of_data));
        // An empty isOTR leaves out the is_category filter. A null isOTR throws here. The clause
        // goes last, so its argument is added last, and it relies on the trailing space after
        // "active = 1".
        if (!isOTR.equals("")) {
            query += "AND t.is_category = ?";
            queryArgs.add(isOTR);
        }
        Cursor cursor = db.rawQuery(query, queryArgs.toArray(new String[0]));
        // "N/A" is returned when nothing matches. Otherwise the value comes from the first
        // matching row only.
        String result = "N/A";
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Totals every test_param_value across the active tests of one school program and data type.
     */
    public int getTestDataParamVal(String sch_prog_id, String isOTR, String type_of_data) {
        String query = "SELECT SUM(td.test_param_value) FROM test_data td, tests t, test_parameter tp" +
                " WHERE t.id = td.test_id AND tp.id = td.test_param_id " +
                "AND t.school_program_id = ? AND t.type_of_data = ? " +
                "AND t.active = 1 ";
        String[] args = {String.valueOf(sch_prog_id), String.valueOf(type_of_data)};
        // Unlike the four-argument overload, this filters on the parameter's is_category, not the
        // test's. An empty isOTR means no filter, and a null one throws.
        if (!isOTR.equals("")) {
            query += "AND tp.is_category = ?";
            args = new String[]{String.valueOf(sch_prog_id), String.valueOf(type_of_data), isOTR};
        }
        Cursor cursor = db.rawQuery(query, args);
        int result = 0;
        // An aggregate query always yields one row, and SUM is NULL when no rows match.
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the selected value ids for the given parameters across all active tests of the
     * school program. One entry is added per matching data row, so the same id can appear more
     * than once.
     */
    public List<String> getSelectedActivities(String sch_prog_id, String testParamId) {
        List<String> activityList = new ArrayList<>();
        String[] paramIds = inListValues(testParamId);
        List<String> queryArgs = new ArrayList<>();
        Collections.addAll(queryArgs, paramIds);
        queryArgs.add(String.valueOf(sch_prog_id));
        Cursor cursor = db.rawQuery("SELECT tpv.id FROM test_data td, " +
                "test_parameter tp, test_parameter_values tpv, tests t WHERE " +
                "tp.id=td.test_param_id AND td.test_param_id IN (" + inListPlaceholders(paramIds.length) + ")" +
                " AND tpv.id=td.test_param_val_id" +
                " AND t.id = td.test_id" +
                " AND t.school_program_id = ?" +
                " AND t.active = 1", queryArgs.toArray(new String[0]));
        while (cursor.moveToNext()) {
            String acitvityId = cursor.getString(cursor.getColumnIndex("id"));
            activityList.add(acitvityId);
        }
        cursor.close();
        return activityList;
    }

    // Reads the activity (param 32), participants (param 6) and status (param 55) of each test
    public ArrayList<DOTests> getTests_V2(String sch_prog_id, String type_of_data) {
        ArrayList<DOTests> testslist = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM tests"
                        + " WHERE school_program_id=?"
                        + " AND type_of_data=?"
                        + " ORDER BY test_date ASC",
                new String[]{String.valueOf(sch_prog_id), String.valueOf(type_of_data)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String test_id = cursor.getString(cursor.getColumnIndex("test_id"));
            String owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));
            String test_date = cursor.getString(cursor.getColumnIndex("test_date"));
            String type_of_data_ = cursor.getString(cursor.getColumnIndex("type_of_data"));

            int ref_test_id = cursor.getInt(cursor.getColumnIndex("ref_test_id"));
            int sync = cursor.getInt(cursor.getColumnIndex("sync"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));

            String activityID = "";
            String participants = "";
            String status = "";

            // Reads the label of the value selected for parameter 32, from the first row found.
            // The field stays "" when the test has no such row.
            Cursor cursor_act = db.rawQuery("SELECT parameter_value FROM test_data td, " +
                    "test_parameter_values tpv WHERE td.test_param_id=tpv.test_param_id" +
                    " AND tpv.id=td.test_param_val_id" +
                    " AND td.test_param_id=32 AND td.test_id=?", new String[]{String.valueOf(id)});
            if (cursor_act.getCount() > 0) {
                cursor_act.moveToFirst();
                activityID = cursor_act.getString(cursor_act.getColumnIndex("parameter_value"));
            }

            // Reads the raw entered value of parameter 6. The field stays "" when it is absent.
            Cursor cursor_mem = db.rawQuery("SELECT td.test_param_value FROM test_data td WHERE" +
                    " td.test_param_id=6 AND td.test_id=?", new String[]{String.valueOf(id)});
            if (cursor_mem.getCount() > 0) {
                cursor_mem.moveToFirst();
                participants = cursor_mem.getString(cursor_mem.getColumnIndex("test_param_value"));
            }

            // Reads the first parameter_value found for parameter 55. The field stays "" when
            // there is none.
            Cursor cursor_status = db.rawQuery("SELECT parameter_value FROM test_data td, " +
                    "test_parameter_values tpv WHERE td.test_param_id=tpv.test_param_id" +
                    " AND td.test_param_id=55 AND td.test_id=?", new String[]{String.valueOf(id)});
            if (cursor_status.getCount() > 0) {
                cursor_status.moveToFirst();
                status = cursor_status.getString(cursor_status.getColumnIndex("parameter_value"));
            }

            // The DOTests slots are reused here. Compared with getTests, the activity goes where
            // test_type goes, present is always "0", participants take the total_students slot and
            // status takes the applicable_class slot.
            DOTests dOTests = new DOTests(id, test_id, owner_id, activityID, test_date, "0", participants, status, type_of_data_, ref_test_id, sync, active);
            testslist.add(dOTests);
        }
        cursor.close();
        return testslist;
    }

    public ArrayList<SOTests> getTestsForSync() {
        ArrayList<SOTests> soTestsList = new ArrayList<>();
        // Fetches at most 50 unsynced tests, starting at offset 0. Calls keep returning the same
        // rows until their sync flag changes. Inactive rows are included, so soft-deleted tests
        // with sync 0 are picked up here.
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE sync=0 LIMIT 0, 50", null);
        while (cursor.moveToNext()) {
            String tot_enrolled = "";
            String govt_officials = "";
            String syvitix_personnel = "";
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String test_id = cursor.getString(cursor.getColumnIndex("test_id"));
            String sch_prog_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String sch_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String prog_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String owner_id = cursor.getString(cursor.getColumnIndex("owner_id"));
            String test_date = cursor.getString(cursor.getColumnIndex("test_date"));
            String lat = cursor.getString(cursor.getColumnIndex("latitude"));
            String longi = cursor.getString(cursor.getColumnIndex("longitude"));
            String tot_stud = cursor.getString(cursor.getColumnIndex("total_students"));
            // These columns may be missing in older databases
            if (cursor.getColumnIndex("total_enrolled") != -1)
                tot_enrolled = cursor.getString(cursor.getColumnIndex("total_enrolled"));
            if (cursor.getColumnIndex("govt_officials") != -1)
                govt_officials = cursor.getString(cursor.getColumnIndex("govt_officials"));
            if (cursor.getColumnIndex("syvitix_personnel") != -1)
                syvitix_personnel = cursor.getString(cursor.getColumnIndex("syvitix_personnel"));
            String tot_new_enroll = cursor.getString(cursor.getColumnIndex("total_new_enrolled"));
            String tot_spl_stud = cursor.getString(cursor.getColumnIndex("total_special_students"));
            String app_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String section = cursor.getString(cursor.getColumnIndex("section"));
            String test_type = cursor.getString(cursor.getColumnIndex("test_type"));
            String present = cursor.getString(cursor.getColumnIndex("present"));
            String testing_verified = cursor.getString(cursor.getColumnIndex("testing_verified"));
            String type_of_data = cursor.getString(cursor.getColumnIndex("type_of_data"));
            String lang_beginner = cursor.getString(cursor.getColumnIndex("lang_beginner"));
            String lang_letter = cursor.getString(cursor.getColumnIndex("lang_letter"));
            String lang_word = cursor.getString(cursor.getColumnIndex("lang_word"));
            String lang_para = cursor.getString(cursor.getColumnIndex("lang_para"));
            String lang_story = cursor.getString(cursor.getColumnIndex("lang_story"));
            String math_beginner = cursor.getString(cursor.getColumnIndex("math_beginner"));
            String math_one = cursor.getString(cursor.getColumnIndex("math_one"));
            String math_ten = cursor.getString(cursor.getColumnIndex("math_ten"));
            String math_hundred = cursor.getString(cursor.getColumnIndex("math_hundred"));
            String operate_beginner = cursor.getString(cursor.getColumnIndex("operate_beginner"));
            String math_addition = cursor.getString(cursor.getColumnIndex("math_addition"));
            String math_subtraction = cursor.getString(cursor.getColumnIndex("math_subtraction"));
            String math_multiplication = cursor.getString(cursor.getColumnIndex("math_multiplication"));
            String math_division = cursor.getString(cursor.getColumnIndex("math_division"));
            String word_problem = cursor.getString(cursor.getColumnIndex("word_problem"));
            String math_fraction = cursor.getString(cursor.getColumnIndex("math_fraction"));
            String eng_beginner = cursor.getString(cursor.getColumnIndex("eng_beginner"));
            String eng_capital = cursor.getString(cursor.getColumnIndex("eng_capital"));
            String eng_small = cursor.getString(cursor.getColumnIndex("eng_small"));
            String eng_word = cursor.getString(cursor.getColumnIndex("eng_word"));
            String eng_sentence = cursor.getString(cursor.getColumnIndex("eng_sentence"));
            String lang_learning_levels = cursor.getString(cursor.getColumnIndex("lang_learning_levels"));
            String math_learning_levels = cursor.getString(cursor.getColumnIndex("math_learning_levels"));
            String isIsOTR = cursor.getString(cursor.getColumnIndex("is_category"));
            String ref_test_id = cursor.getString(cursor.getColumnIndex("ref_test_id"));
            String ref_test_server_id = cursor.getString(cursor.getColumnIndex("ref_test_server_id"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            int active = cursor.getInt(cursor.getColumnIndex("active"));

            ArrayList<DOTestData> testDataList = new ArrayList<>();
            if (isTableExists("test_data", false)) {
                // Only child rows that are still unsynced are attached, so a test can be sent with
                // an empty or partial data list.
                Cursor cursor1 = db.rawQuery("SELECT * FROM test_data WHERE test_id=? AND sync=0",
                        new String[]{String.valueOf(id)});
                while (cursor1.moveToNext()) {
                    String test_data_row_id = cursor1.getString(cursor1.getColumnIndex("id"));
                    String test_data_id = cursor1.getString(cursor1.getColumnIndex("test_data_id"));
                    String test_d_id = cursor1.getString(cursor1.getColumnIndex("test_id"));
                    String test_param_id = cursor1.getString(cursor1.getColumnIndex("test_param_id"));
                    String test_param_val_id = cursor1.getString(cursor1.getColumnIndex("test_param_val_id"));
                    String test_param_value = cursor1.getString(cursor1.getColumnIndex("test_param_value"));
                    String group_no = cursor1.getString(cursor1.getColumnIndex("group_no"));
                    int active_ = cursor1.getInt(cursor1.getColumnIndex("active"));
                    DOTestData testData = new DOTestData(test_data_row_id, test_data_id, test_d_id,
                            test_param_id, test_param_val_id, test_param_value, group_no, active_ + "");
                    testDataList.add(testData);
                }
                cursor1.close();
            }
            SOTests soTests = new SOTests(id, test_id, sch_prog_id, sch_id, prog_id, owner_id, test_date,
                    lat, longi, tot_stud, tot_enrolled, govt_officials, syvitix_personnel, tot_new_enroll, tot_spl_stud, app_class,
                    section, test_type, present, testing_verified, type_of_data, lang_beginner,
                    lang_letter, lang_word, lang_para, lang_story, math_beginner, math_one, math_ten,
                    math_hundred, operate_beginner, math_addition, math_subtraction, math_multiplication,
                    math_division, word_problem, math_fraction, eng_beginner, eng_capital, eng_small,
                    eng_word, eng_sentence, lang_learning_levels, math_learning_levels, isIsOTR, ref_test_id,
                    ref_test_server_id, local_created_at, local_modified_at, active, testDataList);

            soTestsList.add(soTests);
        }
        cursor.close();
        return soTestsList;
    }

    /**
     * Reports whether sqlite_master has any entry whose tbl_name equals the name. For indexes and
     * triggers, tbl_name is the table they belong to.
     */
    public boolean isTableExists(String tableName, boolean openDb) {
        // With openDb, the shared handle is opened if it is null or closed. A handle that is not
        // read-only is closed and replaced by getReadableDatabase().
        if (openDb) {
            if (db == null || !db.isOpen()) {
                db = getReadableDatabase();
            }
            if (!db.isReadOnly()) {
                db.close();
                db = getReadableDatabase();
            }
        }
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[]{String.valueOf(tableName)});
        // An empty result or a null cursor both give false.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    public long removeTest(String testId, int sync) {
        // When sync is 0, the row is matched by id, flagged inactive and left unsynced, and the
        // number of updated rows is returned. Any other value deletes the row.
        if (sync == 0) {
            ContentValues values = new ContentValues();
            values.put("active", 0);
            values.put("sync", 0);
            return db.update("tests", values, "id=?", new String[]{String.valueOf(testId)});
        } else {
            // This branch deletes by the test_id column, while the sync == 0 branch updates by id.
            // The same argument is matched against different columns depending on sync.
            String DELETE_QUERY = "DELETE FROM tests WHERE test_id=?";
            db.execSQL(DELETE_QUERY, new Object[]{String.valueOf(testId)});
        }
        // The hard-delete path always returns 438, whatever number of rows was deleted. Only the
        // update path returns a row count.
        return 438;
    }

    public long removeTestTypeOfData(String testId, int sync, String sch_prog_id, String program, String type_of_data,
                                     String isOTR, String ref_test_id, String app_classes) {
        List<String> argList = new ArrayList<>();
        // The order must follow the placeholders. First come the six fixed clauses, with testId
        // matched against test_type, and then one value per class for the optional IN list.
        // String.valueOf turns a null argument into the text "null", which then matches only that
        // literal.
        Collections.addAll(argList, String.valueOf(testId), String.valueOf(sch_prog_id), String.valueOf(program),
                String.valueOf(type_of_data), String.valueOf(isOTR), String.valueOf(ref_test_id));
        String classPlaceholders = null;
        // A null app_classes drops the class filter, so every class matching the other six clauses
        // is affected.
        if (app_classes != null) {
            String[] classValues = inListValues(app_classes);
            Collections.addAll(argList, classValues);
            classPlaceholders = inListPlaceholders(classValues.length);
        }
        String[] args = argList.toArray(new String[0]);
        // The sense of sync is the reverse of removeTest(String, int). Here 1 marks matching rows
        // inactive and unsynced, and anything else deletes them outright.
        if (sync == 1) {
            ContentValues values = new ContentValues();
            values.put("active", 0);
            values.put("sync", 0);
            String update = "test_type=? and school_program_id = ?"
                    + " and program_id = ? and type_of_data = ?"
                    + " and is_category = ? and ref_test_id = ?";
            if (app_classes != null)
                update = update + " and applicable_class IN(" + classPlaceholders + ")";
            // This returns the number of rows flagged. The delete branch instead returns the
            // constant 438.
            return db.update("tests", values, update, args);
        } else {
            String DELETE_QUERY = "DELETE FROM tests WHERE test_type=? and " +
                    "school_program_id = ? and program_id = ? and type_of_data = ? and is_category" +
                    " = ? and ref_test_id = ?";
            if (app_classes != null)
                DELETE_QUERY = DELETE_QUERY + " and applicable_class IN(" + classPlaceholders + ")";
            db.execSQL(DELETE_QUERY, args);
            return 438;
        }
    }

    /**
     * When sync is 1, the row is flagged inactive and unsynced. Any other value deletes it. Both
     * branches match on school program and id together.
     */
    public long removeTest(int sync, String sch_prog_id, String id) {
        String[] args = {String.valueOf(sch_prog_id), String.valueOf(id)};
        if (sync == 1) {
            ContentValues values = new ContentValues();
            values.put("active", 0);
            values.put("sync", 0);
            String update = "school_program_id = ? and id = ?";
            return db.update("tests", values, update, args);
        } else {
            String DELETE_QUERY = "DELETE FROM tests WHERE school_program_id = ?" +
                    " and id = ?";
            db.execSQL(DELETE_QUERY, args);
        }
        return 438;
    }

    /**
     * Only the first matching test is removed, and its own sync flag decides between flagging and
     * deleting. The result is 0 when nothing matches, and otherwise it is whatever removeTest
     * returns.
     */
    public long removeTestOTR(String sch_prog_id, String type_of_data) {
        Cursor cursor = db.rawQuery("SELECT id, sync FROM tests WHERE school_program_id" +
                "=? AND type_of_data = ?", new String[]{String.valueOf(sch_prog_id), String.valueOf(type_of_data)});
        long result = 0;
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            int sync = cursor.getInt(cursor.getColumnIndex("sync"));
            result = removeTest(sync, sch_prog_id, id);
        }
        return result;
    }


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

    /*******************Questions*******************************/
    public JSONObject getQuestionOptionData_level1(String location_ids, String program_id) {
        JSONObject questionData = new JSONObject();

        String query;


        // Multiplying display_order by 1 makes SQLite compare it as a number, so "10" sorts after
        // "9" rather than between "1" and "2". The resulting row order is the order in which
        // questions are added below.
        query = "SELECT vp.id, vp.is_category, vp.parent_id, vp.allow_multiple, vp.parameter_name, vp.parameter_description, vp.applicable_state_ids, vp.applicable_program_ids, vp.min_val, vp.max_val, vp.value_type FROM visit_parameter vp, visit_parameter_mappings vpm " +
                "WHERE vp.id = vpm.visit_param_id AND vpm.program_id = ? ORDER BY vpm.display_order * 1";


        // String.valueOf turns a null program_id into the text "null", which is bound and compared
        // as text.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(program_id)});

        while (cursor.moveToNext()) {
            JSONArray options = new JSONArray();
            String applicable_state_ids = cursor.getString(cursor.getColumnIndex("applicable_state_ids"));
            String applicable_program_ids = cursor.getString(cursor.getColumnIndex("applicable_program_ids"));
            String[] parts_state_id = applicable_state_ids.split(",");
            String[] parts_program_id = applicable_program_ids.split(",");

            String visit_parameter_id = cursor.getString(cursor.getColumnIndex("id"));
            String parameter_name = cursor.getString(cursor.getColumnIndex("parameter_name"));
            String parameter_description = cursor.getString(cursor.getColumnIndex("parameter_description"));
            String value_type = cursor.getString(cursor.getColumnIndex("value_type"));
            String isCategory = cursor.getString(cursor.getColumnIndex("is_category"));
            String parent_id = cursor.getString(cursor.getColumnIndex("parent_id"));


            String allowMultiples = cursor.getString(cursor.getColumnIndex("allow_multiple"));
            String questionId = cursor.getString(cursor.getColumnIndex("id"));
            String minVal = cursor.getString(cursor.getColumnIndex("min_val"));
            String maxVal = cursor.getString(cursor.getColumnIndex("max_val"));


            // The aliases option_id, option and option_description are the names the
            // getColumnIndex calls below rely on.
            String option_query = "SELECT vs.visit_param_id, vs.dependent_visit_param_id, vs.id as option_id, vs.parameter_value as option, vs.parameter_value_description as option_description FROM visit_parameter_values vs " +
                    "Where vs.visit_param_id = ?";

            // Each question opens its own option cursor and closes it before the next outer row,
            // so at most one option cursor is open at a time.
            Cursor option_qur_data = db.rawQuery(option_query, new String[]{String.valueOf(visit_parameter_id)});
            while (option_qur_data.moveToNext()) {
                JSONObject option = new JSONObject();
                try {
                    option.put("option_id", option_qur_data.getString(option_qur_data.getColumnIndex("option_id")));
                    option.put("option", option_qur_data.getString(option_qur_data.getColumnIndex("option")));
                    option.put("option_description", option_qur_data.getString(option_qur_data.getColumnIndex("option_description")));
                    option.put("dependent_question_id", option_qur_data.getString(option_qur_data.getColumnIndex("dependent_visit_param_id")));
                    options.put(option);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            option_qur_data.close();
            JSONObject subQuestionData = new JSONObject();
            try {
                subQuestionData.put("question_id", questionId);
                subQuestionData.put("is_category", isCategory);
                subQuestionData.put("parent_id", parent_id);
                subQuestionData.put("allow_multiple", allowMultiples);
                subQuestionData.put("value_type", value_type);
                subQuestionData.put("parameter_name", parameter_name);
                subQuestionData.put("parameter_description", parameter_description);
                subQuestionData.put("min_val", minVal);
                subQuestionData.put("max_val", maxVal);
                subQuestionData.put("options", options);
                // The map is keyed by question id. If the same parameter is mapped twice for a
                // program, the later row replaces the earlier object. A row with a null id cannot
                // be used as a key, so the put fails and that question is left out.
                questionData.put(questionId, subQuestionData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return questionData;
    }

    /**
     * Same shape as getQuestionOptionData_level1, narrowed to one is_category value. Each question
     * also carries is_dependent and expression, and each option carries parameter_value_answer_id.
     */
    public JSONObject getCommonQuestionOptionData_level1(String program_id, String is_category) {
        JSONObject questionData = new JSONObject();

        String query;

        query = "SELECT vp.id, vp.is_category, vp.parent_id, vp.is_dependent, vp.allow_multiple, vp.parameter_name, vp.parameter_description, vp.applicable_state_ids, vp.applicable_program_ids, vp.min_val, vp.max_val, vp.expression, vp.value_type FROM visit_parameter vp, visit_parameter_mappings vpm " +
                "WHERE vp.id = vpm.visit_param_id AND vpm.program_id = ? AND is_category = ? ORDER BY vpm.display_order * 1";


        // is_category is bound as a text value, so a null argument matches the text 'null'
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(program_id), String.valueOf(is_category)});


        while (cursor.moveToNext()) {
            JSONArray options = new JSONArray();
            String applicable_state_ids = cursor.getString(cursor.getColumnIndex("applicable_state_ids"));
            String applicable_program_ids = cursor.getString(cursor.getColumnIndex("applicable_program_ids"));
            String[] parts_state_id = applicable_state_ids.split(",");
            String[] parts_program_id = applicable_program_ids.split(",");

            String visit_parameter_id = cursor.getString(cursor.getColumnIndex("id"));
            String parameter_name = cursor.getString(cursor.getColumnIndex("parameter_name"));
            String parameter_description = cursor.getString(cursor.getColumnIndex("parameter_description"));
            String value_type = cursor.getString(cursor.getColumnIndex("value_type"));
            String isCategory = cursor.getString(cursor.getColumnIndex("is_category"));
            String parent_id = cursor.getString(cursor.getColumnIndex("parent_id"));
            String isDependent = cursor.getString(cursor.getColumnIndex("is_dependent"));

            String allowMultiples = cursor.getString(cursor.getColumnIndex("allow_multiple"));
            String questionId = cursor.getString(cursor.getColumnIndex("id"));
            String minVal = cursor.getString(cursor.getColumnIndex("min_val"));
            String maxVal = cursor.getString(cursor.getColumnIndex("max_val"));
            String expression = cursor.getString(cursor.getColumnIndex("expression"));


            String option_query = "SELECT vs.visit_param_id, vs.dependent_visit_param_id, vs.id as option_id, vs.parameter_value as option, vs.parameter_value_description as option_description, vs.parameter_value_answer_id FROM visit_parameter_values vs " +
                    "Where vs.visit_param_id = ?";

            Cursor option_qur_data = db.rawQuery(option_query, new String[]{String.valueOf(visit_parameter_id)});
            while (option_qur_data.moveToNext()) {
                JSONObject option = new JSONObject();
                try {
                    option.put("option_id", option_qur_data.getString(option_qur_data.getColumnIndex("option_id")));
                    option.put("option", option_qur_data.getString(option_qur_data.getColumnIndex("option")));
                    option.put("option_description", option_qur_data.getString(option_qur_data.getColumnIndex("option_description")));
                    option.put("dependent_question_id", option_qur_data.getString(option_qur_data.getColumnIndex("dependent_visit_param_id")));
                    option.put("parameter_value_answer_id", option_qur_data.getString(option_qur_data.getColumnIndex("parameter_value_answer_id")));
                    options.put(option);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            option_qur_data.close();
            JSONObject subQuestionData = new JSONObject();
            try {
                subQuestionData.put("question_id", questionId);

                subQuestionData.put("is_category", isCategory);
                subQuestionData.put("parent_id", parent_id);
                subQuestionData.put("is_dependent", isDependent);


                subQuestionData.put("allow_multiple", allowMultiples);
                subQuestionData.put("value_type", value_type);
                subQuestionData.put("parameter_name", parameter_name);
                subQuestionData.put("parameter_description", parameter_description);
                subQuestionData.put("min_val", minVal);
                subQuestionData.put("max_val", maxVal);
                subQuestionData.put("expression", expression);
                subQuestionData.put("options", options);
                questionData.put(questionId, subQuestionData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return questionData;
    }

    //----------------------------------Form Questions-------------------------------

    public JSONObject getQuestionOptionData_form(String form_id) {
        JSONObject questionData = new JSONObject();


        String query;

        query = "SELECT fp.id, fp.parent_id, fp.allow_multiple, fp.parameter_name, fp.parameter_description, fp.value_type FROM form_parameters fp, form_parameter_mappings fpm " +
                "WHERE fp.id = fpm.form_param_id AND fpm.form_id = ? ORDER BY fpm.display_order * 1";


        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(form_id)});

        while (cursor.moveToNext()) {
            JSONArray options = new JSONArray();


            String visit_parameter_id = cursor.getString(cursor.getColumnIndex("id"));
            String parameter_name = cursor.getString(cursor.getColumnIndex("parameter_name"));
            String parameter_description = cursor.getString(cursor.getColumnIndex("parameter_description"));
            String value_type = cursor.getString(cursor.getColumnIndex("value_type"));
            String parent_id = cursor.getString(cursor.getColumnIndex("parent_id"));
            String allowMultiples = cursor.getString(cursor.getColumnIndex("allow_multiple"));
            String questionId = cursor.getString(cursor.getColumnIndex("id"));

            String option_query = "SELECT fs.form_param_id, fs.dependent_form_param_id, fs.id as option_id, fs.parameter_value as option, fs.parameter_value_description as option_description FROM form_parameter_values fs " +
                    "Where fs.form_param_id = ?";

            Cursor option_qur_data = db.rawQuery(option_query, new String[]{String.valueOf(visit_parameter_id)});
            while (option_qur_data.moveToNext()) {
                JSONObject option = new JSONObject();
                try {
                    option.put("option_id", option_qur_data.getString(option_qur_data.getColumnIndex("option_id")));
                    option.put("option", option_qur_data.getString(option_qur_data.getColumnIndex("option")));
                    option.put("option_description", option_qur_data.getString(option_qur_data.getColumnIndex("option_description")));
                    option.put("dependent_question_id", option_qur_data.getString(option_qur_data.getColumnIndex("dependent_form_param_id")));
                    options.put(option);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            option_qur_data.close();
            JSONObject subQuestionData = new JSONObject();

            try {
                subQuestionData.put("question_id", questionId);
                subQuestionData.put("parent_id", parent_id);
                subQuestionData.put("allow_multiple", allowMultiples);
                subQuestionData.put("value_type", value_type);
                subQuestionData.put("parameter_name", parameter_name);
                subQuestionData.put("parameter_description", parameter_description);
                subQuestionData.put("options", options);
                questionData.put(questionId, subQuestionData);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return questionData;
    }
    //----------------------------------Form Questions-------------------------------

    /** Get Form Response **/
    public List<DOFormResponse> getFormResponse(String formID) {

        List<DOFormResponse> formResponseList = new ArrayList<>();
        // Only rows flagged active = 1 are returned. Rows in any other state are left out,
        // whatever their sync value.
        Cursor c = db.rawQuery("SELECT * FROM form_responses WHERE form_id = ? AND active = 1", new String[]{String.valueOf(formID)});

        /** Getting Data From Cursor **/
        while (c.moveToNext()) {
            int frm_res_local_id = c.getInt(c.getColumnIndex("frm_res_local_id"));
            int frm_res_id = c.getInt(c.getColumnIndex("frm_res_id"));
            int form_id = c.getInt(c.getColumnIndex("form_id"));
            int state_id = c.getInt(c.getColumnIndex("state_id"));
            int district_id = c.getInt(c.getColumnIndex("district_id"));
            int block_id = c.getInt(c.getColumnIndex("block_id"));
            int program_id = c.getInt(c.getColumnIndex("program_id"));
            String form_response_date = c.getString(c.getColumnIndex("form_response_date"));
            int type_of_data = c.getInt(c.getColumnIndex("type_of_data"));
            String local_created_at = c.getString(c.getColumnIndex("local_created_at"));
            String local_modified_at = c.getString(c.getColumnIndex("local_modified_at"));
            int active = c.getInt(c.getColumnIndex("active"));
            int sync = c.getInt(c.getColumnIndex("sync"));

            // add data here from cursor to arrayList here
            DOFormResponse entry = new DOFormResponse(frm_res_local_id, frm_res_id, form_id, state_id, district_id, block_id,
                    program_id, type_of_data, active, sync, form_response_date, local_created_at, local_modified_at, null);


            formResponseList.add(entry);

        }
        /** Closing Cursor **/
        c.close();
        return formResponseList;
    }

    public DOFormResponse getIndividualFormResponse(String frm_res_local_id) {

        // If no row matches, this default-constructed object is returned rather than null. If
        // several rows match, the last one read is returned.
        DOFormResponse entry = new DOFormResponse();
        Cursor c = db.rawQuery("SELECT * FROM form_responses WHERE frm_res_local_id = ?", new String[]{String.valueOf(frm_res_local_id)});

        /** Getting Data From Cursor **/
        while (c.moveToNext()) {
            int frm_res_local_id_cursor = c.getInt(c.getColumnIndex("frm_res_local_id"));
            int frm_res_id = c.getInt(c.getColumnIndex("frm_res_id"));
            int form_id = c.getInt(c.getColumnIndex("form_id"));
            int state_id = c.getInt(c.getColumnIndex("state_id"));
            int district_id = c.getInt(c.getColumnIndex("district_id"));
            int block_id = c.getInt(c.getColumnIndex("block_id"));
            int program_id = c.getInt(c.getColumnIndex("program_id"));
            String form_response_date = c.getString(c.getColumnIndex("form_response_date"));
            int type_of_data = c.getInt(c.getColumnIndex("type_of_data"));
            String local_created_at = c.getString(c.getColumnIndex("local_created_at"));
            String local_modified_at = c.getString(c.getColumnIndex("local_modified_at"));
            int active = c.getInt(c.getColumnIndex("active"));

            // the sync flag is always reported as 0 here
             entry = new DOFormResponse(frm_res_local_id_cursor, frm_res_id, form_id, state_id, district_id,
                    block_id, program_id, type_of_data, active, 0, form_response_date, local_created_at, local_modified_at, null);
        }
        /** Closing Cursor **/
        c.close();
        return entry;
    }

    /**
     * Like getQuestionOptionData_form, but each question also carries the saved response_value and
     * response_value_id of one form response.
     */
    public JSONObject getQuestionOptionDataFormResponse(String form_id, String frm_res_local_id) {
        JSONObject questionData = new JSONObject();

        // The join with form_response_data keeps only the questions that have a saved row for this
        // response, so unanswered questions are absent. Parameters are bound in placeholder order:
        // frm_res_local_id first, then form_id.
        String query = "" +
                "SELECT fp.id, " +
                "               fp.parent_id, " +
                "               fp.allow_multiple,  " +
                "                fp.parameter_name,  " +
                "                fp.parameter_description, " +
                "               fp.value_type, " +
                "               frd.frm_res_param_id, " +
                "               frd.frm_res_param_value, " +
                "               frd.frm_res_param_val_id " +
                "               FROM  " +
                "                form_parameters fp,  " +
                "                form_parameter_mappings fpm, " +
                "               form_response_data frd " +
                "               WHERE  " +
                "                fp.id = fpm.form_param_id  " +
                "                AND frd.frm_res_param_id = fp.id " +
                "               AND frd.frm_res_local_id = ? " +
                "               AND fpm.form_id = ? " +
                "               ORDER BY fpm.display_order * 1";


        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(frm_res_local_id), String.valueOf(form_id)});

        while (cursor.moveToNext()) {
            JSONArray options = new JSONArray();


            String visit_parameter_id = cursor.getString(cursor.getColumnIndex("id"));
            String parameter_name = cursor.getString(cursor.getColumnIndex("parameter_name"));
            String parameter_description = cursor.getString(cursor.getColumnIndex("parameter_description"));
            String value_type = cursor.getString(cursor.getColumnIndex("value_type"));
            String parent_id = cursor.getString(cursor.getColumnIndex("parent_id"));
            String allowMultiples = cursor.getString(cursor.getColumnIndex("allow_multiple"));
            String questionId = cursor.getString(cursor.getColumnIndex("id"));
            String response_value = cursor.getString(cursor.getColumnIndex("frm_res_param_value"));
            String response_value_id = cursor.getString(cursor.getColumnIndex("frm_res_param_val_id"));

            String option_query = "SELECT fs.form_param_id, fs.dependent_form_param_id, fs.id as option_id, fs.parameter_value as option, fs.parameter_value_description as option_description FROM form_parameter_values fs " +
                    "Where fs.form_param_id = ?";

            Cursor option_qur_data = db.rawQuery(option_query, new String[]{String.valueOf(visit_parameter_id)});
            while (option_qur_data.moveToNext()) {
                JSONObject option = new JSONObject();
                try {
                    option.put("option_id", option_qur_data.getString(option_qur_data.getColumnIndex("option_id")));
                    option.put("option", option_qur_data.getString(option_qur_data.getColumnIndex("option")));
                    option.put("option_description", option_qur_data.getString(option_qur_data.getColumnIndex("option_description")));
                    option.put("dependent_question_id", option_qur_data.getString(option_qur_data.getColumnIndex("dependent_form_param_id")));
                    options.put(option);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            option_qur_data.close();
            JSONObject subQuestionData = new JSONObject();

            try {
                subQuestionData.put("question_id", questionId);
                subQuestionData.put("parent_id", parent_id);
                subQuestionData.put("allow_multiple", allowMultiples);
                subQuestionData.put("value_type", value_type);
                subQuestionData.put("parameter_name", parameter_name);
                subQuestionData.put("parameter_description", parameter_description);
                subQuestionData.put("response_value", response_value);
                subQuestionData.put("response_value_id", response_value_id);
                subQuestionData.put("options", options);
                // Results are keyed by question id, so if a question has several response rows,
                // each later row replaces the earlier entry. For example, two rows for parameter 5
                // leave only the second row's response_value and response_value_id.
                questionData.put(questionId, subQuestionData);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return questionData;
    }

    /**
     * Returns one map per test parameter mapped to program_id. The options are flattened into
     * delimited strings instead of a JSON array.
     */
    public ArrayList<HashMap> getTestQuestionOptionData(String program_id) {
        ArrayList<HashMap> questionsList = new ArrayList<>();
        String query;

        // Rows whose display_order is the empty string sort last. The rest sort by the stored
        // value as is, without the numeric "* 1" used in the other queries.
        query = "SELECT tp.id, tp.parent_id, tp.is_dependent, tp.parameter_name, tp.applicable_program_ids, tp.value_type, tpm.program_id, tpm.depend_value_id FROM test_parameter tp, test_parameter_mappings tpm " +
                "WHERE tp.id = tpm.test_param_id AND tpm.program_id = ? ORDER BY CASE WHEN tpm.display_order='' THEN 1 ELSE 0 END, tpm.display_order";

        // Only the SQL text is logged; the bound program_id does not appear in it.
        Log.e("Query","get Query : "+query);
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(program_id)});

        while (cursor.moveToNext()) {
            String applicable_program_ids = cursor.getString(cursor.getColumnIndex("applicable_program_ids"));
            // The split result is not used when building the map.
            String[] parts_program_id = applicable_program_ids.split(",");

            String questionId = cursor.getString(cursor.getColumnIndex("id"));
            String parameter_name = cursor.getString(cursor.getColumnIndex("parameter_name"));
            String value_type = cursor.getString(cursor.getColumnIndex("value_type"));
            String parent_id = cursor.getString(cursor.getColumnIndex("parent_id"));
            String isDependent = cursor.getString(cursor.getColumnIndex("is_dependent"));
            String question_id = cursor.getString(cursor.getColumnIndex("id"));

            // program_id comes from the mapping row, so it always equals the bound argument.
            String pro_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String depend_value_id = cursor.getString(cursor.getColumnIndex("depend_value_id"));

            // options and their ids come back concatenated in a single row per question
            String option_query = "SELECT ts.test_param_id, GROUP_CONCAT(ts.id,',') as option_id, ts.is_depend_on_total, GROUP_CONCAT(ts.parameter_value,';') as options FROM test_parameter_values ts " +
                    "Where ts.test_param_id = ? AND ts.program_id = ? group by ts.test_param_id";

            // The option lookup is also narrowed to the program_id of the mapping row, not only to
            // the parameter id.
            Cursor option_qur_data = db.rawQuery(option_query, new String[]{String.valueOf(question_id), String.valueOf(pro_id)});
            // A question with no option rows keeps empty strings here rather than null.
            String options = "";
            String option_ids = "";
            String depend_total_id = "";
            // moveToFirst is needed because the single grouped row is read without a moveToNext
            // loop.
            if (option_qur_data.getCount() > 0) {
                option_qur_data.moveToFirst();

                option_ids = option_qur_data.getString(option_qur_data.getColumnIndex("option_id"));
                options = option_qur_data.getString(option_qur_data.getColumnIndex("options"));
                // is_depend_on_total is not aggregated, so SQLite takes it from one row of the
                // group. If options differ in this column, which value comes back is not fixed.
                depend_total_id = option_qur_data.getString(option_qur_data.getColumnIndex("is_depend_on_total"));
            }
            option_qur_data.close();
            HashMap<Object, Object> map = new HashMap<>();

            map.put("question_id", question_id);
            map.put("parent_id", parent_id);
            map.put("is_dependent", isDependent);
            map.put("value_type", value_type);
            map.put("parameter_name", parameter_name);
            map.put("option_ids", option_ids);
            map.put("options", options);
            map.put("depend_total_id", depend_total_id);
            map.put("depend_value_id", depend_value_id);

            questionsList.add(map);
        }
        cursor.close();
        return questionsList;
    }


    /**
     * Builds a map from question id to that question's fields and option list for one program.
     * Every argument must be non-null, because each one is dereferenced by equals. Each "?" and
     * its entry in queryArgs are added at the same point, so a new clause must add its argument
     * where it adds its placeholder. A repeated question id overwrites the earlier entry.
     */
    public JSONObject getTestQuestionOptionData_level1(String program_id,String category_id,String applicable_gorups_ids){
        JSONObject testQuestionOptionJson = new JSONObject();
        List<String> queryArgs = new ArrayList<>();
        String query = "SELECT tp.id, tp.parent_id, tp.is_dependent, tp.parameter_name, tp.applicable_program_ids, tp.value_type, tpm.program_id, tpm.depend_value_id, tp.min_val, tp.max_val, tp.expression, tp.applicable_group_ids FROM test_parameter tp, test_parameter_mappings tpm WHERE tp.id = tpm.test_param_id AND tpm.program_id = ? AND tp.active = ";
        queryArgs.add(program_id);
        // Programs 140-142 use active = 9 for their category questions
        int active = 1;
        if(program_id.equals("140") || program_id.equals("141") || program_id.equals("142")){
            if(!category_id.equals("0")){
                active = 9;
            }
        }
        // The active value is appended as a number rather than bound; it can only be 1 or 9.
        query = query + active + " ";

        // Category "0" means no category filter, except for program 102, which filters on
        // is_category = '0' below.
        if(!category_id.equals("0")){
            query = query + "AND tp.is_category = ? ";
            queryArgs.add(category_id);
        }

        if(program_id.equals("102") && category_id.equals("0")){
            query = query + "AND tp.is_category = ? ";
            queryArgs.add(category_id);
        }

        // A non-empty group list becomes one bound placeholder per comma-separated item. For
        // program 80, the whole string is matched as a substring of applicable_group_ids instead,
        // so "3" also matches a row holding "13".
        if(!applicable_gorups_ids.equals("") && !program_id.equals("80")){
            query = query + "AND tp.applicable_group_ids IN (" + bindInList(applicable_gorups_ids, queryArgs) + ") ";
        }

        if(!applicable_gorups_ids.equals("") && program_id.equals("80")){
            query = query + "AND tp.applicable_group_ids LIKE ? ";
            queryArgs.add("%" + applicable_gorups_ids + "%");
        }

        // Multiplying by 1 makes SQLite compare display_order as a number, so "10" sorts after "9"
        // even when the value is stored as text.
        query = query + "ORDER BY tpm.display_order * 1";

        Cursor cursorTestQuestions = db.rawQuery(query, queryArgs.toArray(new String[0]));
        while (cursorTestQuestions.moveToNext()) {
            // Each question row is built inside its own try. A failure, such as a NULL
            // applicable_program_ids making split throw, drops only that question.
            try {
                JSONObject tempQuestionJson;
                JSONArray optionsArray = new JSONArray();

                String applicable_program_ids_list[] = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("applicable_program_ids")).split(",");

                String test_params_id = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("id"));
                String parameter_name = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("parameter_name"));
                String value_type = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("value_type"));

                String parent_id = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("parent_id"));
                String is_dependent = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("is_dependent"));
                String question_id = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("id"));
                String program_id_local = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("program_id"));
                String depend_value_id = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("depend_value_id"));

                String min_val = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("min_val"));
                String max_val = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("max_val"));
                String expression = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("expression"));
                String applicable_gorups_ids_list = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("applicable_group_ids"));

                // is_depend_on_total is exposed under the key dependent_question_id in each
                // option.
                String visit_param_values_mapping_query = "SELECT vs.id as option_id, vs.parameter_value as option, is_depend_on_total as dependent_visit_param_id, parameter_value_answer_id as answer_id FROM test_parameter_values vs Where vs.test_param_id = ?";
                Cursor cursorTestQuestionOptions = db.rawQuery(visit_param_values_mapping_query, new String[]{test_params_id});
                while (cursorTestQuestionOptions.moveToNext()) {
                    try {
                        JSONObject opt = new JSONObject();
                        opt.put("option_id", cursorTestQuestionOptions.getString(cursorTestQuestionOptions.getColumnIndex("option_id")));
                        opt.put("option", cursorTestQuestionOptions.getString(cursorTestQuestionOptions.getColumnIndex("option")));
                        opt.put("dependent_question_id", cursorTestQuestionOptions.getString(cursorTestQuestionOptions.getColumnIndex("dependent_visit_param_id")));
                        opt.put("parameter_value_answer_id", cursorTestQuestionOptions.getString(cursorTestQuestionOptions.getColumnIndex("answer_id")));
                        optionsArray.put(opt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                tempQuestionJson = new JSONObject();
                tempQuestionJson.put("question_id", question_id);
                tempQuestionJson.put("parent_id", parent_id);
                tempQuestionJson.put("is_dependent", is_dependent);
                tempQuestionJson.put("value_type", value_type);
                tempQuestionJson.put("parameter_name", parameter_name);
                tempQuestionJson.put("depend_value_id", depend_value_id);
                tempQuestionJson.put("min_val", min_val);
                tempQuestionJson.put("max_val", max_val);
                tempQuestionJson.put("expression", expression);
                tempQuestionJson.put("applicable_group_ids", applicable_gorups_ids_list);
                tempQuestionJson.put("options", optionsArray);

                testQuestionOptionJson.put(question_id, tempQuestionJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursorTestQuestions.close();
        return testQuestionOptionJson;
    }

    /**
     * Arguments are bound in this order: program, category, student type as a LIKE pattern,
     * testing type as a LIKE pattern, then one placeholder per applicable_class item. bindInList
     * runs while the string is built, after the four adds, so its arguments follow them just as
     * its "?" follow the first four in the SQL.
     */
    public JSONObject getTestQuestionOptionData_level2(String program_id, String category_id, String applicable_class, String types_type, String current_student_type){
        JSONObject testQuestionOptionJson = new JSONObject();
        List<String> queryArgs = new ArrayList<>();
        queryArgs.add(String.valueOf(program_id));
        queryArgs.add(String.valueOf(category_id));
        queryArgs.add("%" + current_student_type + "%");
        queryArgs.add("%" + types_type + "%");
        String query = "SELECT tp.id,tp.parent_id,tp.is_dependent,tp.parameter_name,tp.applicable_program_ids,tp.value_type,tpm.program_id,tp.min_val,tp.max_val,tp.expression FROM test_parameter tp, test_parameter_mappings tpm WHERE tp.id = tpm.test_param_id AND tpm.program_id = ? AND tp.is_category = ? AND tp.applicable_group_ids LIKE ? AND type_of_testing like ? AND type_of_class in(" + bindInList(String.valueOf(applicable_class), queryArgs) + ") ORDER BY tpm.display_order * 1";

        Cursor cursorTestQuestions = db.rawQuery(query, queryArgs.toArray(new String[0]));
        while (cursorTestQuestions.moveToNext()) {
            try {
                JSONObject tempQuestionJson;
                JSONArray optionsArray = new JSONArray();

                String applicable_program_ids_list[] = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("applicable_program_ids")).split(",");

                String test_params_id = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("id"));
                String parameter_name = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("parameter_name"));
                String value_type = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("value_type"));

                String parent_id = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("parent_id"));
                String is_dependent = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("is_dependent"));
                String question_id = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("id"));
                String program_id_local = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("program_id"));

                String min_val = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("min_val"));
                String max_val = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("max_val"));
                String expression = cursorTestQuestions.getString(cursorTestQuestions.getColumnIndex("expression"));

                String visit_param_values_mapping_query = "SELECT vs.id as option_id, vs.parameter_value as option FROM test_parameter_values vs Where vs.test_param_id = ?";
                Cursor cursorTestQuestionOptions = db.rawQuery(visit_param_values_mapping_query, new String[]{test_params_id});
                while (cursorTestQuestionOptions.moveToNext()) {
                    try {
                        JSONObject opt = new JSONObject();
                        opt.put("option_id", cursorTestQuestionOptions.getString(cursorTestQuestionOptions.getColumnIndex("option_id")));
                        opt.put("option", cursorTestQuestionOptions.getString(cursorTestQuestionOptions.getColumnIndex("option")));
                        optionsArray.put(opt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                tempQuestionJson = new JSONObject();
                tempQuestionJson.put("question_id", question_id);
                tempQuestionJson.put("parent_id", parent_id);
                tempQuestionJson.put("is_dependent", is_dependent);
                tempQuestionJson.put("value_type", value_type);
                tempQuestionJson.put("parameter_name", parameter_name);
                tempQuestionJson.put("min_val", min_val);
                tempQuestionJson.put("max_val", max_val);
                tempQuestionJson.put("expression", expression);
                tempQuestionJson.put("options", optionsArray);

                testQuestionOptionJson.put(question_id, tempQuestionJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursorTestQuestions.close();
        return testQuestionOptionJson;
    }

    /**
     * Returns "data" and "questionLabel". "data" holds, for each question, the rounded percentage
     * of visits that picked its option with the smallest key. "questionLabel" holds "Q" plus
     * display_order for each question, in first-seen order. Only radio questions from active
     * visits of the program are counted.
     */
    public HashMap<String, ArrayList<String>> getLineChartData(String programId){
        HashMap<String, ArrayList<String>> chartMap = new HashMap<>();
        HashMap<String,String> visitMap = new HashMap<>();
        HashMap<String,HashMap<String, String>> queMap = new HashMap<>();
        ArrayList<String> percentageList = new ArrayList<>();
        ArrayList<String> questionIndex  = new ArrayList<>();

        String query = "SELECT v.id,display_order,v.program_id,parameter_name,vd.visit_param_id,visit_param_val_id,parameter_value FROM"+
                "  visit v,visit_data vd," +
                "visit_parameter vp," +
                "visit_parameter_values vpv," +
                "visit_parameter_mappings vpm "+
                " WHERE "+
                " v.id = vd.visit_id "+
                " AND vd.visit_param_id = vp.id "+
                " AND vd.visit_param_val_id = vpv.id "+
                " AND vp.id = vpm.visit_param_id "+
                " AND v.active = 1 "+
                " AND v.program_id = ? "+
                " AND value_type='radio' "+
                " ORDER BY v.id*1,v.program_id*1,vp.id*1 ";

        Cursor cursor = db.rawQuery(query, new String[]{programId});
        while (cursor.moveToNext()) {
            HashMap<String, String> questionMap = new HashMap<>();
            String  visitParamId = cursor.getString(cursor.getColumnIndex("visit_param_id"));
            String  optionId = cursor.getString(cursor.getColumnIndex("visit_param_val_id"));
            String  visitId = cursor.getString(cursor.getColumnIndex("id"));
            String  displayOrder = cursor.getString(cursor.getColumnIndex("display_order"));

            // visitMap serves only as a set of distinct visit ids for the denominator.
            if(!visitMap.containsKey(visitId)){
                visitMap.put(visitId,visitId);
            }

            if(queMap.containsKey(visitParamId)){
                questionMap = queMap.get(visitParamId);
            } else{
                // A label is added only when a question is first seen, so labels follow the order
                // in which questions first appear in the result.
                questionIndex.add("Q"+displayOrder);
                // The first time a question appears, every one of its options is seeded with "0".
                // Options nobody picked then stay in the map and still get a percentage.
                String optionSql = "SELECT * FROM visit_parameter_values WHERE visit_param_id = ? ORDER BY id";
                Cursor optionCursor = db.rawQuery(optionSql, new String[]{visitParamId});
                while (optionCursor.moveToNext()) {
                    String visitParamValueId = optionCursor.getString(optionCursor.getColumnIndex("id"));
                    questionMap.put(visitParamValueId,"0");
                }
                optionCursor.close();
            }

            // Each count starts at "0" from the seeding and is bumped in place. A put on a key
            // that already exists only replaces its value, so it does not disturb this iteration.
            for (Map.Entry<String, String> entry : questionMap.entrySet()) {
                String key = entry.getKey();
                int value = Integer.parseInt(entry.getValue());

                if(key.equals(optionId)){
                    value = value+1;
                    questionMap.put(key,""+value);
                }
            }

            queMap.put(visitParamId,questionMap);
        }

        // The denominator is the number of distinct visits seen, not the number of rows. An option
        // picked in 3 of 4 visits gives 3/4*100 = 75, and 2 of 3 gives 66.67, which rounds to 67.
        // With no rows, queMap is empty, so this zero is never divided by.
        int totalVisitsProgram = visitMap.size();
        float[] data = new float[queMap.size()];
        for (Map.Entry<String,HashMap<String,String>> entry : queMap.entrySet()) {
            String key = entry.getKey();
            HashMap<String, String> valueMap = entry.getValue();
                for (Map.Entry<String, String> entry1 : valueMap.entrySet()) {
                    String key1 = entry1.getKey();
                    int value1 = Integer.parseInt(entry1.getValue());
                    if(value1 == 0){
                        valueMap.put(key1,"0");
                    }else{
                        float x = ((float)value1/(float)totalVisitsProgram)*100;
                        int mx = Math.round(x);
                        valueMap.put(key1,""+mx);
                    }
                }

                // Percentage of the option with the smallest id. The ids are compared as numbers,
                // so "9" comes before "10".
                Map.Entry<String,String> iterator = Collections.min(valueMap.entrySet(), Comparator.comparingInt(e -> Integer.parseInt(e.getKey())));
                percentageList.add(iterator.getValue());

                queMap.put(key,valueMap);
            }

         chartMap.put("data",percentageList);
         chartMap.put("questionLabel",questionIndex);

        cursor.close();
        return chartMap;
    }

    /**
     * Computes the same per-question percentage as getLineChartData, limited to one visit. It
     * returns one value per question, in queMap's iteration order.
     */
    public float[] getLastVisitDataLineChart(String programId){

        HashMap<String,String> visitMap = new HashMap<>();
        HashMap<String,HashMap<Integer, String>> queMap = new HashMap<>();

        String query = "SELECT v.id,v.program_id,parameter_name,vd.visit_param_id,visit_param_val_id,parameter_value FROM "+
                " visit v,visit_data vd,visit_parameter vp,visit_parameter_values vpv,visit_parameter_mappings vpm "+
                " WHERE "+
                " v.id = vd.visit_id "+
                " AND vd.visit_param_id = vp.id "+
                " AND vd.visit_param_val_id = vpv.id "+
                " AND vp.id = vpm.visit_param_id "+
                " AND v.active = 1 "+
                " AND v.program_id = ? "+
                " AND value_type='radio' "+
                " AND vd.visit_id = (SELECT id FROM visit WHERE program_id = ? AND active = 1  order by id desc ) "+
                " ORDER BY v.id*1,v.program_id*1,vp.id*1 ";

        // The comparison vd.visit_id = (subquery) uses only the first row of the scalar subquery.
        // With order by id desc, that means only the visit with the highest id feeds this chart.
        // The program id is bound twice because it appears in both the outer query and the
        // subquery.
        Cursor cursor = db.rawQuery(query, new String[]{programId, programId});
        while (cursor.moveToNext()) {
            HashMap<Integer, String> questionMap = new HashMap<>();
            String  visitParamId = cursor.getString(cursor.getColumnIndex("visit_param_id"));
            String  optionId = cursor.getString(cursor.getColumnIndex("visit_param_val_id"));
            String  visitId = cursor.getString(cursor.getColumnIndex("id"));

            if(!visitMap.containsKey(visitId)){
                visitMap.put(visitId,visitId);
            }

            if(queMap.containsKey(visitParamId)){
                questionMap = queMap.get(visitParamId);
            } else {
                String optionSql = "SELECT * FROM visit_parameter_values WHERE visit_param_id = ? ORDER BY id";
                Cursor optionCursor = db.rawQuery(optionSql, new String[]{visitParamId});
                while (optionCursor.moveToNext()) {
                    Integer visitParamValueId = optionCursor.getInt(optionCursor.getColumnIndex("id"));
                    questionMap.put(visitParamValueId,"0");
                }
                optionCursor.close();
            }

            for (Map.Entry<Integer, String> entry : questionMap.entrySet()) {
                Integer key = entry.getKey();
                int value = Integer.parseInt(entry.getValue());

                // Comparing the Integer key with an int unboxes it, so this is a numeric match on
                // the option id.
                if(key == Integer.parseInt(optionId)){
                    value = value+1;
                    questionMap.put(key,""+value);
                }
            }

            queMap.put(visitParamId,questionMap);
        }

        // Only one visit can match, so this is 1 whenever any row came back. Each value then
        // equals 100 times how often that option was picked in that visit. With no rows, queMap is
        // empty and the loop below never divides.
        int totalVisitsProgram = visitMap.size();
        float[] data = new float[queMap.size()];
        int index = 0;
        for (Map.Entry<String,HashMap<Integer,String>> entry : queMap.entrySet()) {
            String key = entry.getKey();
            HashMap<Integer, String> valueMap = entry.getValue();
            for (Map.Entry<Integer, String> entry1 : valueMap.entrySet()) {
                Integer key1 = entry1.getKey();
                int value1 = Integer.parseInt(entry1.getValue());
                if(value1 == 0){
                    valueMap.put(key1,"0");
                }else{
                    float x = ((float)value1/(float)totalVisitsProgram)*100;
                    int mx = Math.round(x);
                    valueMap.put(key1,""+mx);
                }

            }

            // Percentage of the option with the smallest id
            Map.Entry<Integer,String> iterator = new TreeMap<>(valueMap).entrySet().iterator().next();
            // The keys are Integers here, so the TreeMap picks the numerically smallest option id.
            data[index] = Float.parseFloat(iterator.getValue());

            queMap.put(key,valueMap);
            index++;
        }

        cursor.close();
        return data;
    }

    /**
     * Turns a comma list into "?,?,..." and appends each item to args in the same order. Items are
     * trimmed, empty items are skipped, and one pair of enclosing single quotes is stripped. So
     * "'4', 5,," gives "?,?" with args "4" and "5". A list with no non-empty item returns "" and
     * adds nothing.
     */
    private static String bindInList(String csv, List<String> args) {
        StringBuilder placeholders = new StringBuilder();
        for (String item : csv.split(",")) {
            String value = item.trim();
            if (value.isEmpty()) {
                continue;
            }
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            if (placeholders.length() > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
            args.add(value);
        }
        return placeholders.toString();
    }

    /**
     * Returns the entries in the keys' natural order, held in a LinkedHashMap that keeps that
     * order. Keys must be Comparable and non-null, or the compare throws. An empty map gives an
     * empty map.
     */
    private static <K, V> Map<K, V> sortByKey(Map<K, V> map) {
        List<Map.Entry<K, V>> list = new LinkedList<>(map.entrySet());

        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2)
            {
                return ((Comparable<K>) ((Map.Entry<K, V>) (o1)).getKey())
                        .compareTo(((Map.Entry<K, V>) (o2)).getKey());
            }
        });

        Map<K, V> result = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }

        return result;
    }

    /**
     * Returns every visit for the school program and data type, ordered by the visit_date text
     * ascending.
     */
    public ArrayList<DONewVist> getVisitData(String school_program_id, String type_of_data) {
        ArrayList<DONewVist> visit_mapping = new ArrayList<DONewVist>();

        Cursor cursor = db.rawQuery("SELECT * FROM visit WHERE school_program_id=? AND type_of_data=? ORDER BY visit_date ASC", new String[]{String.valueOf(school_program_id), String.valueOf(type_of_data)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String visit_id = cursor.getString(cursor.getColumnIndex("visit_id"));
            String school_program_id_val = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String school_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String visit_date = cursor.getString(cursor.getColumnIndex("visit_date"));
            String geo_location = cursor.getString(cursor.getColumnIndex("geo_location"));
            String applicable_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String attendance = cursor.getString(cursor.getColumnIndex("attendance"));
            String type_of_data_val = cursor.getString(cursor.getColumnIndex("type_of_data"));
            String save_as_draft = cursor.getString(cursor.getColumnIndex("save_as_draft"));

            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));

            // type_of_data and save_as_draft are passed last, after sync, to match the DONewVist
            // constructor order rather than the column order.
            visit_mapping.add(new DONewVist(id, visit_id, school_program_id_val, school_id, program_id, visit_date, geo_location, applicable_class, attendance, local_created_at, local_modified_at, active, sync,type_of_data_val,save_as_draft));
        }

        cursor.close();
        return visit_mapping;
    }

    /**
     * Uses the same row mapping as getVisitData, also filtered by program and ordered newest first
     * by the reordered date.
     */
    public ArrayList<DONewVist> getVisitDataCommon(String school_programId, String type_of_data, String programId) {
        ArrayList<DONewVist> visit_mapping = new ArrayList<DONewVist>();
        String query = "";

            // visit_date is stored as dd-MM-yyyy; it is reordered to yyyy-MM-dd for sorting
            query = "SELECT * FROM visit WHERE school_program_id=? AND type_of_data=? AND program_id = ? ORDER BY (substr(visit_date, 7, 4) || '-' || substr(visit_date, 4, 2) || '-' || substr(visit_date, 1, 2)) DESC";


        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(school_programId), String.valueOf(type_of_data), String.valueOf(programId)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String visit_id = cursor.getString(cursor.getColumnIndex("visit_id"));
            String school_program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String school_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String visit_date = cursor.getString(cursor.getColumnIndex("visit_date"));
            String geo_location = cursor.getString(cursor.getColumnIndex("geo_location"));
            String applicable_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String attendance = cursor.getString(cursor.getColumnIndex("attendance"));
            String type_of_data_val = cursor.getString(cursor.getColumnIndex("type_of_data"));
            String save_as_draft = cursor.getString(cursor.getColumnIndex("save_as_draft"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));

            visit_mapping.add(new DONewVist(id, visit_id, school_program_id, school_id, program_id, visit_date, geo_location, applicable_class, attendance, local_created_at, local_modified_at, active, sync,type_of_data_val,save_as_draft));
        }

        cursor.close();
        return visit_mapping;
    }

    /**
     * Works like getVisitDataCommon, but the category argument is bound to is_category instead of
     * type_of_data.
     */
    public ArrayList<DONewVist> getVisitDataCommon_V2(String schoolProgramId, String category, String programId) {
        ArrayList<DONewVist> visit_mapping = new ArrayList<DONewVist>();

        // The substr offsets assume a fixed-width dd-MM-yyyy value: characters 7-10 hold the year,
        // 4-5 the month and 1-2 the day.
        String query = "SELECT * FROM visit WHERE school_program_id=? AND is_category=? AND program_id = ? ORDER BY (substr(visit_date, 7, 4) || '-' || substr(visit_date, 4, 2) || '-' || substr(visit_date, 1, 2)) DESC";


        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(schoolProgramId), String.valueOf(category), String.valueOf(programId)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String visit_id = cursor.getString(cursor.getColumnIndex("visit_id"));
            String school_program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String school_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String visit_date = cursor.getString(cursor.getColumnIndex("visit_date"));
            String geo_location = cursor.getString(cursor.getColumnIndex("geo_location"));
            String applicable_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String attendance = cursor.getString(cursor.getColumnIndex("attendance"));
            String type_of_data_val = cursor.getString(cursor.getColumnIndex("type_of_data"));
            String save_as_draft = cursor.getString(cursor.getColumnIndex("save_as_draft"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));

            visit_mapping.add(new DONewVist(id, visit_id, school_program_id, school_id, program_id, visit_date, geo_location, applicable_class, attendance, local_created_at, local_modified_at, active, sync,type_of_data_val,save_as_draft));
        }

        cursor.close();
        return visit_mapping;
    }


    public ArrayList<DONewVist> getVisitDataCommon(String schoolProgramId, String typeOfData, String applicableClass, String programId) {
        // visit_date is stored day first, with day at characters 1-2, month at 4-5 and year at
        // 7-10. The ORDER BY rebuilds it as year-month-day so that text order matches date order.
        // For example, "05/03/2021" sorts as "2021-03-05" and comes after "28/02/2021", which
        // sorts as "2021-02-28". Sorting on the raw column would put every 28th after every 5th.
        ArrayList<DONewVist> list = new ArrayList<>();
        // sort by visit_date desc
        Cursor cursor = db.rawQuery("SELECT * FROM visit WHERE school_program_id=? AND type_of_data=?" +
                " AND applicable_class = ? AND ref_visit_id = ? ORDER BY (substr(visit_date, 7, 4) || '-' || substr(visit_date, 4, 2) || '-' || substr(visit_date, 1, 2)) DESC",
                new String[]{schoolProgramId, typeOfData, applicableClass, programId});
        // ref_visit_id is matched against the programId argument, and applicable_class must match
        // exactly. No "All" shortcut applies here.
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String visitId = cursor.getString(cursor.getColumnIndex("visit_id"));
            String school_program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String school_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String visit_date = cursor.getString(cursor.getColumnIndex("visit_date"));
            String geo_location = cursor.getString(cursor.getColumnIndex("geo_location"));
            String applicable_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String attendance = cursor.getString(cursor.getColumnIndex("attendance"));
            String type_of_data = cursor.getString(cursor.getColumnIndex("type_of_data"));
            String saveAsDraft = cursor.getString(cursor.getColumnIndex("save_as_draft"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            DONewVist doNewVist = new DONewVist(id, visitId, school_program_id, school_id, program_id, visit_date,
                    geo_location, applicable_class, attendance, local_created_at, local_modified_at, active, sync, type_of_data,saveAsDraft);
            list.add(doNewVist);
        }
        cursor.close();
        return list;
    }

    public ArrayList<DONewVist> getVisitDataCommon_V2(String schoolProgramId, String typeOfData, String applicableClass, String programId) {
        // Same as getVisitDataCommon except that the typeOfData argument is matched against
        // is_category, not type_of_data. The type_of_data value read back is still the stored
        // column. Newest visit first, by the same rebuilt date.
        ArrayList<DONewVist> list = new ArrayList<>();
        // sort by visit_date desc
        Cursor cursor = db.rawQuery("SELECT * FROM visit WHERE school_program_id=? AND is_category=?" +
                " AND applicable_class = ? AND ref_visit_id = ? ORDER BY (substr(visit_date, 7, 4) || '-' || substr(visit_date, 4, 2) || '-' || substr(visit_date, 1, 2)) DESC",
                new String[]{schoolProgramId, typeOfData, applicableClass, programId});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String visitId = cursor.getString(cursor.getColumnIndex("visit_id"));
            String school_program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String school_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String visit_date = cursor.getString(cursor.getColumnIndex("visit_date"));
            String geo_location = cursor.getString(cursor.getColumnIndex("geo_location"));
            String applicable_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String attendance = cursor.getString(cursor.getColumnIndex("attendance"));
            String type_of_data = cursor.getString(cursor.getColumnIndex("type_of_data"));
            String saveAsDraft = cursor.getString(cursor.getColumnIndex("save_as_draft"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            DONewVist doNewVist = new DONewVist(id, visitId, school_program_id, school_id, program_id, visit_date,
                    geo_location, applicable_class, attendance, local_created_at, local_modified_at, active, sync, type_of_data,saveAsDraft);
            list.add(doNewVist);
        }
        cursor.close();
        return list;
    }

    /**
     * Looks up by row id. Besides the common visit columns, this also loads the stored image blob
     * and visit_url, which the list queries above do not read.
     */
    public ArrayList<DONewVist> getVisitDataSingle(String id) {
        ArrayList<DONewVist> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM visit WHERE id=?", new String[]{id});
        while (cursor.moveToNext()) {
            String idd = cursor.getString(cursor.getColumnIndex("id"));
            String visitId = cursor.getString(cursor.getColumnIndex("visit_id"));
            String school_program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String school_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String visit_date = cursor.getString(cursor.getColumnIndex("visit_date"));
            String geo_location = cursor.getString(cursor.getColumnIndex("geo_location"));
            String applicable_class = cursor.getString(cursor.getColumnIndex("applicable_class"));
            String attendance = cursor.getString(cursor.getColumnIndex("attendance"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            byte[] image = cursor.getBlob(cursor.getColumnIndex("visit_image"));
            String visiturl = cursor.getString(cursor.getColumnIndex("visit_url"));
            String type_of_data = cursor.getString(cursor.getColumnIndex("type_of_data"));
            String saveAsDraft = cursor.getString(cursor.getColumnIndex("save_as_draft"));

            DONewVist doNewVist = new DONewVist(idd, visitId, school_program_id, school_id, program_id, visit_date,
                    geo_location, applicable_class, attendance, local_created_at, local_modified_at, active, sync, type_of_data,saveAsDraft);
            doNewVist.setVisitImage(image);
            doNewVist.setVisiturl(visiturl);
            list.add(doNewVist);
        }
        cursor.close();
        return list;
    }

    /**
     * Looks up by row id and reads only the header columns of tests. Totals, class and test type
     * are not loaded.
     */
    public ArrayList<DONewTest> getTestDataSingle(String id) {
        ArrayList<DONewTest> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM tests WHERE id=?", new String[]{id});
        while (cursor.moveToNext()) {
            String idd = cursor.getString(cursor.getColumnIndex("id"));
            String testId = cursor.getString(cursor.getColumnIndex("test_id"));
            String school_program_id = cursor.getString(cursor.getColumnIndex("school_program_id"));
            String school_id = cursor.getString(cursor.getColumnIndex("school_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            String test_date = cursor.getString(cursor.getColumnIndex("test_date"));

            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));


            DONewTest doNewTest = new DONewTest(idd, testId, school_program_id, school_id, program_id, test_date,
                    local_created_at, local_modified_at, active, sync);
            list.add(doNewTest);
        }
        cursor.close();
        return list;
    }

    /**
     * Rows are matched on visit_id as given, with no ordering. The sequence-number argument is
     * always passed as an empty string here.
     */
    public ArrayList<DOVisitData> getVisitAnswers(String visitId) {
        ArrayList<DOVisitData> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM visit_data WHERE visit_id = ?", new String[]{visitId});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String visitDataId = cursor.getString(cursor.getColumnIndex("visit_data_id"));
            String visit_id = cursor.getString(cursor.getColumnIndex("visit_id"));
            String visitParamId = cursor.getString(cursor.getColumnIndex("visit_param_id"));
            String visitParamValId = cursor.getString(cursor.getColumnIndex("visit_param_val_id"));
            String visitParamValue = cursor.getString(cursor.getColumnIndex("visit_param_value"));
            String groupNo = cursor.getString(cursor.getColumnIndex("group_no"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            DOVisitData doVisitData = new DOVisitData(id, visitDataId, visit_id, visitParamId, visitParamValId, visitParamValue,
                    groupNo, "", active, sync);
            list.add(doVisitData);
        }
        cursor.close();
        return list;
    }

    public ArrayList<DOVisit_level1> getVisitAnswers_level1(String schoolProgramId, String typeOfData) {
        ArrayList<DOVisit_level1> list = new ArrayList<>();
        // sort by visit_date desc
        Cursor cursor = db.rawQuery("SELECT * FROM visit WHERE school_program_id= ?" +
                " AND type_of_data=? ORDER BY (substr(visit_date, 7, 4) || '-' || substr(visit_date, 4, 2) || '-' || substr(visit_date, 1, 2)) DESC",
                new String[]{schoolProgramId, typeOfData});
        while (cursor.moveToNext()) {
            ArrayList<DOVisitData> doVisitData_list = new ArrayList<>();
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String visitId = cursor.getString(cursor.getColumnIndex("visit_id"));
            String visitDate = cursor.getString(cursor.getColumnIndex("visit_date"));
            String visitsync = cursor.getString(cursor.getColumnIndex("sync"));

            // visit_data.visit_id is matched against the visit's row id, not its visit_id column.
            // Any visit_data rows keyed by visit_id instead are not picked up here.
            Cursor cursor1 = db.rawQuery("SELECT * FROM visit_data WHERE visit_id = ?", new String[]{id});
            while (cursor1.moveToNext()) {
                String visitDataId = cursor1.getString(cursor1.getColumnIndex("visit_data_id"));
                String visitParamId = cursor1.getString(cursor1.getColumnIndex("visit_param_id"));
                String visitParamValId = cursor1.getString(cursor1.getColumnIndex("visit_param_val_id"));
                String visitParamValue = cursor1.getString(cursor1.getColumnIndex("visit_param_value"));
                String groupNo = cursor1.getString(cursor1.getColumnIndex("group_no"));
                String active = cursor1.getString(cursor1.getColumnIndex("active"));
                String sync = cursor1.getString(cursor1.getColumnIndex("sync"));
                String seqno = "";
                String visitParamVal = "";

                // Only a non-empty value id triggers the lookup. Without a matching
                // visit_parameter_values row, both seqno and visitParamVal stay empty strings.
                if (!visitParamValId.equals("")) {
                    Cursor cursor2 = db.rawQuery("SELECT * FROM visit_parameter_values WHERE id = ?", new String[]{visitParamValId});
                    if (cursor2.moveToFirst()) {
                        // getColumnIndex returns -1 when the table has no
                        // parameter_value_answer_id column. The check keeps seqno empty in that
                        // case instead of reading index -1.
                        int index = cursor2.getColumnIndex("parameter_value_answer_id");
                        if (index != -1) {
                            seqno = cursor2.getString(cursor2.getColumnIndex("parameter_value_answer_id"));
                        }
                        visitParamVal = cursor2.getString(cursor2.getColumnIndex("parameter_value"));
                    }
                    cursor2.close();
                }

                // Unlike getVisitAnswers, the value-id argument here holds the looked-up
                // parameter_value text. The first argument is the parent visit's row id, and seqno
                // carries parameter_value_answer_id.
                DOVisitData doVisitData = new DOVisitData(id, visitDataId, visitId, visitParamId, visitParamVal, visitParamValue,
                        groupNo, seqno, active, sync);
                doVisitData_list.add(doVisitData);
            }
            cursor1.close();

            DOVisit_level1 doVisit_level1 = new DOVisit_level1(id, visitId, visitDate, doVisitData_list, visitsync);
            list.add(doVisit_level1);
        }
        cursor.close();
        return list;
    }

    public ArrayList<HashMap> getVisitAnswers_ECElevel1(String schoolProgramId, String typeOfData, String month) {
        ArrayList<HashMap> list = new ArrayList<>();
        // One row per visit_param_id. The answer-id = 1 test sits in the LEFT JOIN condition, so
        // rows with other answers are kept. Their vpv columns are NULL, and COUNT skips them. So
        // response_count counts only answer 1, while total_visits counts every joined visit_data
        // row for that parameter. total_visits is not a count of distinct visits. SUM turns
        // visit_param_value text into numbers.
        String QUERY = "SELECT count(v.id) total_visits, vd.visit_param_id, vd.visit_param_val_id, COUNT(vpv.parameter_value_answer_id) AS response_count, SUM(vd.visit_param_value) AS total_tested FROM visit v INNER JOIN visit_data vd ON v.id=vd.visit_id " +
                " LEFT JOIN visit_parameter_values vpv ON vd.visit_param_val_id=vpv.id AND vpv.parameter_value_answer_id=1 WHERE school_program_id=? AND v.type_of_data=? AND  substr(visit_date, 4, 2) = ? GROUP BY vd.visit_param_id";

        // month is compared with characters 4-5 of visit_date, so it must be two digits, e.g.
        // "03", not "3". The year is not checked, so the same month from different years is added
        // together.
        Cursor cursor = db.rawQuery(QUERY, new String[]{schoolProgramId, typeOfData, month});
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("total_visits", cursor.getString(cursor.getColumnIndex("total_visits")));
            map.put("visit_param_id", cursor.getString(cursor.getColumnIndex("visit_param_id")));
            map.put("visit_param_val_id", cursor.getString(cursor.getColumnIndex("visit_param_val_id")));
            map.put("response_count", cursor.getString(cursor.getColumnIndex("response_count")));
            map.put("total_tested", cursor.getString(cursor.getColumnIndex("total_tested")));
            list.add(map);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the newest visit_date for the program and data type, using the same day-first
     * reordering as above. Returns an empty string when there is no visit.
     */
    public String getLastVisitDate(String schoolProgramId, String typeOfData) {
        String date = "";
        // sort by visit_date desc
        Cursor cursor = db.rawQuery("SELECT visit_date FROM visit WHERE school_program_id= ?" +
                " AND type_of_data=? ORDER BY (substr(visit_date, 7, 4) || '-' || substr(visit_date, 4, 2) || '-' || substr(visit_date, 1, 2)) DESC LIMIT 1",
                new String[]{schoolProgramId, typeOfData});
        if (cursor.moveToFirst()) {
            date = cursor.getString(0);
        }
        cursor.close();
        return date;
    }

    public ArrayList<DoTest_level1> getTestAnswers_level1(String schoolProgramId, String applicable_class, String type_of_testing, String programId, String isCategory) {
        ArrayList<DoTest_level1> list = new ArrayList<>();

        Cursor cursor;
        // "All" drops the applicable_class filter, and any other value must match exactly.
        // applicable_class must not be null. Only tests with active = 1 and the given is_category
        // are returned, ordered by test_type.
        if (applicable_class.equals("All"))
            cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id= ?" +
                    " AND type_of_data=? AND active = 1 AND is_category = ? ORDER BY test_type ASC",
                    new String[]{schoolProgramId, type_of_testing, isCategory});
        else
            cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id= ?" +
                    " AND type_of_data=? AND applicable_class=? AND active = 1 AND is_category = ? ORDER BY test_type ASC",
                    new String[]{schoolProgramId, type_of_testing, applicable_class, isCategory});

        while (cursor.moveToNext()) {
            ArrayList<DOTestData> doTestdata_list = new ArrayList<>();

            String id = cursor.getString(cursor.getColumnIndex("id"));
            String testId = cursor.getString(cursor.getColumnIndex("test_id"));
            String testDate = cursor.getString(cursor.getColumnIndex("test_date"));
            String testType = cursor.getString(cursor.getColumnIndex("test_type"));
            String totalEnrolled = cursor.getString(cursor.getColumnIndex("total_enrolled"));
            String totalStudents = cursor.getString(cursor.getColumnIndex("total_students"));
            String applicableClass = cursor.getString(cursor.getColumnIndex("applicable_class"));
            // Adding param name to test_data
            Cursor cursor1 = db.rawQuery("SELECT td.test_param_id, td.test_param_value, tp.parent_id, tp.parameter_name FROM test_data td, test_parameter tp, test_parameter_mappings tpm WHERE td.test_param_id=tp.id AND tpm.test_param_id=tp.id AND tpm.program_id=? AND test_id = ? ORDER BY CAST(tpm.display_order AS INTEGER)",
                    new String[]{programId, id});
            while (cursor1.moveToNext()) {

                String parameterName = cursor1.getString(cursor1.getColumnIndex("parameter_name"));
                String testparamId = cursor1.getString(cursor1.getColumnIndex("test_param_id"));
                String testparamvalue = cursor1.getString(cursor1.getColumnIndex("test_param_value"));
                String parent_id = cursor1.getString(cursor1.getColumnIndex("parent_id"));
                DOTestData doTestData = new DOTestData(parameterName, testparamId, testparamvalue, parent_id);
                doTestdata_list.add(doTestData);
            }
            cursor1.close();
            DoTest_level1 doVisit_level1 = new DoTest_level1(id, testId, testDate, testType, totalEnrolled, totalStudents, applicableClass, doTestdata_list);
            list.add(doVisit_level1);
        }
        cursor.close();
        return list;
    }

    public JSONArray getTestOneTimeReport(String schoolProgramId, String typeOfData) {
        // Pivots test totals into one row per is_category, with one column per phone type. Each
        // column sums the values of its four test_param_id codes. A column is NULL when none of
        // its codes occur in that category. Category 5 is left out, and category 4 is labelled
        // 'Overall'. Only active tests for the given program and type count.
        String testReport = "SELECT b.is_category, CASE WHEN b.is_category = 4 THEN 'Overall'" +
                " ELSE b.parameter_name END AS parameter_name, b.smart_phone AS smart_phone," +
                "b.regular_phone AS regular_phone, b.no_phone AS no_phone FROM" +
                " (SELECT a.is_category, a.parameter_name, SUM(CASE WHEN test_param_id IN (310 , 311, 312, 313) THEN b END) 'smart_phone', SUM(CASE WHEN test_param_id IN (314 , 315, 316, 317) THEN b END) 'regular_phone', SUM(CASE WHEN test_param_id IN (318 , 319, 320, 321) THEN b END) 'no_phone' FROM" +
                " (SELECT tp.parameter_name, tp.is_category,td.test_param_id,SUM(td.test_param_value) AS b FROM test_data td " +
                "JOIN tests t ON t.id = td.test_id AND t.school_program_id = ? AND t.type_of_data = ?" +
                " AND t.active = 1" +
                " JOIN test_parameter tp ON tp.id = td.test_param_id AND tp.is_category NOT IN (5) GROUP BY 1 , 2 , 3 ORDER BY tp.is_category) AS a GROUP BY 1) AS b ";
        Cursor cursor = db.rawQuery(testReport, new String[]{schoolProgramId, typeOfData});

        JSONArray jsonArray = new JSONArray();
        // The header row is added only when the query returns rows, so an empty result gives an
        // empty array, not a lone header. getCount does not move the cursor, so the moveToNext
        // loop below still starts at the first row.
        if (cursor.getCount() > 0) {
            // header row
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("parameter_name", "");
                jsonObject.put("smart_phone", "Smartphone");
                jsonObject.put("regular_phone", "Regular phone");
                jsonObject.put("no_phone", "No phone");
                jsonArray.put(jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
            while (cursor.moveToNext()) {
                JSONObject innerData = new JSONObject();
                try {
                    // Values come from getString, so a NULL sum gives null. JSONObject.put with a
                    // null value removes the key, and that phone column is then absent from the
                    // row instead of empty.
                    innerData.put("parameter_name", cursor.getString(cursor.getColumnIndex("parameter_name")));
                    innerData.put("smart_phone", cursor.getString(cursor.getColumnIndex("smart_phone")));
                    innerData.put("regular_phone", cursor.getString(cursor.getColumnIndex("regular_phone")));
                    innerData.put("no_phone", cursor.getString(cursor.getColumnIndex("no_phone")));
                    jsonArray.put(innerData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        return jsonArray;
    }

    public JSONArray getMathTestData(String schoolProgramId, String typeOfData, String isCategory, String programId) {
        JSONArray testDataArr = new JSONArray();
        // There is no GROUP BY, so the sums cover all matching test_data rows and the cursor
        // yields a single row. test_type is taken from one of those rows. With no matching rows,
        // every sum and test_type are NULL. The aliases "0-9" and "10-99" must be quoted because
        // they begin with a digit and contain a hyphen.
        String mathTestData = "SELECT test_type,sum(case when test_param_id in (97,98,99) then test_param_value else 0 end) as \"math\"" +
                "\n" +
                ",sum(case when test_param_id =97 then test_param_value else 0 end) as beginner" +
                "\n" +
                ",sum(case when test_param_id =98 then test_param_value else 0 end) as \"0-9\"" +
                "\n" +
                ",sum(case when test_param_id =99 then test_param_value else 0 end) as \"10-99\"" +
                "\n" +
                "FROM test_data " +
                "\n" +
                "join tests on tests.id = test_data.test_id" +
                "\n" +
                "where school_program_id= ? AND type_of_data= ?" +
                "\n" +
                "ORDER BY test_type ASC";


            Cursor cursor = db.rawQuery(mathTestData, new String[]{schoolProgramId, typeOfData});
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();

                try {
                    // Each column reaches the caller under a different key: test_type as
                    // type_of_testing, beginner as Beginner, "0-9" as one and "10-99" as ten.
                    // Callers read these key names.
                    jsonObject.put("type_of_testing", cursor.getString(cursor.getColumnIndex("test_type")));
                    jsonObject.put("math", cursor.getString(cursor.getColumnIndex("math")));
                    jsonObject.put("Beginner", cursor.getString(cursor.getColumnIndex("beginner")));
                    jsonObject.put("one", cursor.getString(cursor.getColumnIndex("0-9")));
                    jsonObject.put("ten", cursor.getString(cursor.getColumnIndex("10-99")));
                    testDataArr.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            cursor.close();
        return testDataArr;
    }

    public ArrayList<DoTest_level1> getTestAnswersECE_level1(String schoolProgramId, String applicable_class, String type_of_testing, String test_type, String programId) {
        ArrayList<DoTest_level1> list = new ArrayList<>();
        Cursor cursor;
        // Unlike getTestAnswers_level1, this does not filter on active or is_category. It also
        // restricts to a single test_type, so the ORDER BY has no effect on order.
        if (applicable_class.equals("All"))
            cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id= ?" +
                    " AND type_of_data=? AND test_type=? ORDER BY test_type ASC",
                    new String[]{schoolProgramId, type_of_testing, test_type});
        else
            cursor = db.rawQuery("SELECT * FROM tests WHERE school_program_id= ?" +
                    " AND type_of_data=? AND test_type=? AND applicable_class=? ORDER BY test_type ASC",
                    new String[]{schoolProgramId, type_of_testing, test_type, applicable_class});
        while (cursor.moveToNext()) {
            ArrayList<DOTestData> doTestdata_list = new ArrayList<>();

            String id = cursor.getString(cursor.getColumnIndex("id"));
            String testId = cursor.getString(cursor.getColumnIndex("test_id"));
            String testDate = cursor.getString(cursor.getColumnIndex("test_date"));
            String testType = cursor.getString(cursor.getColumnIndex("test_type"));
            String totalEnrolled = cursor.getString(cursor.getColumnIndex("total_enrolled"));
            String totalStudents = cursor.getString(cursor.getColumnIndex("total_students"));
            String applicableClass = cursor.getString(cursor.getColumnIndex("applicable_class"));
            // Adding param name to test_data
            Cursor cursor1 = db.rawQuery("SELECT td.test_param_id, td.test_param_value, tp.parent_id, tp.parameter_name FROM test_data td, test_parameter tp, test_parameter_mappings tpm WHERE td.test_param_id=tp.id AND tpm.test_param_id=tp.id AND tpm.program_id=? AND test_id = ? ORDER BY CAST(tpm.display_order AS INTEGER)",
                    new String[]{programId, id});
            while (cursor1.moveToNext()) {

                String parameterName = cursor1.getString(cursor1.getColumnIndex("parameter_name"));
                String testparamId = cursor1.getString(cursor1.getColumnIndex("test_param_id"));
                String testparamvalue = cursor1.getString(cursor1.getColumnIndex("test_param_value"));
                String parent_id = cursor1.getString(cursor1.getColumnIndex("parent_id"));
                DOTestData doTestData = new DOTestData(parameterName, testparamId, testparamvalue, parent_id);
                doTestdata_list.add(doTestData);
            }
            cursor1.close();
            DoTest_level1 doVisit_level1 = new DoTest_level1(id, testId, testDate, testType, totalEnrolled, totalStudents, applicableClass, doTestdata_list);
            list.add(doVisit_level1);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the raw test_data rows for one test row id, unordered and without parameter names.
     * Use the level1 methods for names and display order.
     */
    public ArrayList<DOTestData> getTestAnswers(String testId) {
        ArrayList<DOTestData> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM test_data WHERE test_id = ?", new String[]{testId});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String testDataId = cursor.getString(cursor.getColumnIndex("test_data_id"));
            String test_id = cursor.getString(cursor.getColumnIndex("test_id"));
            String testParamId = cursor.getString(cursor.getColumnIndex("test_param_id"));
            String testParamValId = cursor.getString(cursor.getColumnIndex("test_param_val_id"));
            String testParamValue = cursor.getString(cursor.getColumnIndex("test_param_value"));
            String groupNo = cursor.getString(cursor.getColumnIndex("group_no"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            DOTestData doTestData = new DOTestData(id, testDataId, test_id, testParamId, testParamValId, testParamValue,
                    groupNo, active, sync);
            list.add(doTestData);
        }
        cursor.close();
        return list;
    }


	/**
	 * Returns saved answers for one visit and parameter, keyed by visit_id. The eighth field is
	 * always set to "".
	 */
	public HashMap<String, DOVisitData> getVisitAnswersForLegends(String visitId , String visitParamId) {
        String selectQuery = "SELECT * FROM visit_data WHERE visit_id = ? AND visit_param_id = ?";
        HashMap<String, DOVisitData> hashmap = new HashMap<String, DOVisitData>();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(visitId), String.valueOf(visitParamId)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String visit_data_id = cursor.getString(cursor.getColumnIndex("visit_data_id"));
            String visit_id = cursor.getString(cursor.getColumnIndex("visit_id"));
            String visit_param_id = cursor.getString(cursor.getColumnIndex("visit_param_id"));
            String visit_param_val_id = cursor.getString(cursor.getColumnIndex("visit_param_val_id"));
            String visit_param_value = cursor.getString(cursor.getColumnIndex("visit_param_value"));
            String group_no = cursor.getString(cursor.getColumnIndex("group_no"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));


            DOVisitData doVisitData = new DOVisitData(id,visit_data_id, visit_id, visit_param_id, visit_param_val_id, visit_param_value,
                    group_no, "", active, sync);
            // Every row matches the same visit_id, so each put replaces the last and the map ends
            // with at most one entry, the last row the cursor returns.
            hashmap.put(visit_id, doVisitData);
        }
        cursor.close();
        return hashmap;
    }

    /**
     * Builds one report row per school in the program, sorted by school name, filling tested
     * count, learning scores, attendance, visit count and last visit.
     */
    public ArrayList<QuickReport> getQuickReportData(String programId, String subject, String languagSub,
                                                     String mathsSub) {
        ArrayList<QuickReport> quickReportDataArray = new ArrayList<>();
        String sql = "SELECT * "
                + " FROM schools "
                + " WHERE "
                + " program_id = ?"
                + " ORDER BY school_name ASC";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(programId)});

        while (cursor.moveToNext()) {
            QuickReport reportData = new QuickReport();
            reportData.setSchoolName(cursor.getString(cursor.getColumnIndex("school_name")));
            reportData.setSchoolCode(cursor.getString(cursor.getColumnIndex("dice_code")));

            String schoolId;
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));

            String res = null;
            // The improvement view counts tested students under "1"; other subjects are passed
            // through unchanged.
            if (subject.equals("%Improve"))
                res = getTotalTested(schoolId, "1");
            else
                res = getTotalTested(schoolId, subject);

            reportData.setTotalTested(res);
            reportData.setLanguageLearninig(getLanguageLearningReportData(schoolId, subject, languagSub));
            reportData.setMathLearning(getMathsLearningReportData(schoolId, subject, mathsSub));

            String stdThreeCountJson = cursor.getString(cursor.getColumnIndex("std_three"));
            int totBaseStds = 0;
            try {
                JSONObject jo = new JSONObject(stdThreeCountJson);
                String key;
                // the total is kept only if every entry parses
                int sum = 0;
                for (Iterator<String> iterator = jo.keys(); iterator.hasNext(); ) {
                    key = iterator.next();
                    sum += Integer.parseInt(jo.getString(key));
                }
                totBaseStds = sum;
            } catch (Throwable t) {
                Log.e("My App", "Could not parse malformed JSON: \"" + stdThreeCountJson + "\"");
            }

            String schoolProgramId = cursor.getString(cursor.getColumnIndex("school_program_id"));
            int totalAttendance = getVisitCountAndTotalAttendance(schoolProgramId);
            //attendance formula (total_attendance/total_base_students)*100
            String avgAttendance = "";
            // Guards the division; a zero total on either side reports "0".
            if (totalAttendance == 0 || totBaseStds == 0) {
                avgAttendance = "0";
            } else {
                // Attendance as a truncated whole percent. For example, 45 attended over 60 base
                // students is 0.75 * 100 = "75", and 2 over 3 gives "66".
                avgAttendance = "" + (int) ((float) totalAttendance / (float) totBaseStds * 100);
            }

            reportData.setSchoolId(schoolId);
            reportData.setSchoolProgramId(schoolProgramId);
            reportData.setProgramId(programId);
            reportData.setAverageAttendance(avgAttendance);
            reportData.setTotalVisit("" + getVisitCount(schoolProgramId));
            reportData.setLastVisitDate("" + getLastVisit(schoolProgramId));

            quickReportDataArray.add(reportData);
        }
        cursor.close();
        return quickReportDataArray;
    }

    public String getLastVisit(String schoolProgramId) {
        String sql;
        String lastVisitDate = "";

        // Any query or date-parse failure leaves the result as an empty string.
        try {
            sql = "SELECT visit_date FROM visit "
                    + "WHERE school_program_id=? AND active=1 Order by id desc";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolProgramId)});

            if (cursor.moveToFirst()) {
                String visitDateDB = cursor.getString(0);
                // Stored dates are read as dd-MM-yyyy and shown as dd/MM without the year.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM");

                lastVisitDate = newFormat.format(sdf.parse(visitDateDB));
            }

        } catch (Exception e) {

        }
        return lastVisitDate;
    }

    /**
     * Sums total_students per school group and reads only the first group; with no active tests it
     * returns 0.
     */
    public int getTotalTested_V2( String schoolProgramId, String subjectVal) {
        String sql = "SELECT SUM(total_students) "
                + "" + " FROM tests "
                + " WHERE school_program_id = ? AND test_type = ? AND active = 1"
                + " GROUP BY school_id ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolProgramId), String.valueOf(subjectVal)});
        int totalTested = 0;

        if (cursor.moveToFirst()) {
            totalTested = cursor.getInt(0);
        }
        cursor.close();
        return totalTested;
    }

    /**
     * BL maps to test type 1 and ML to 2; every other subject maps to 3. Returns "0" when no
     * active test exists; otherwise it returns the total_students from the last row read.
     */
    public String getTotalTested(String schoolId, String subject) {
        String subjectVal = "";
        if (subject.equals("BL"))
            subjectVal = "1";
        else if (subject.equals("ML"))
            subjectVal = "2";
        else
            subjectVal = "3";

        String sql = "SELECT total_students "
                + "" + " FROM tests "
                + " WHERE school_id = ? AND test_type = ? AND active = 1"
                + " GROUP BY school_id ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolId), subjectVal});
        String totalTested = "0";
        if (cursor.getCount() > 0) {
            totalTested = "";
            while (cursor.moveToNext()) {
                totalTested = cursor.getString(cursor.getColumnIndex("total_students"));
            }
        }
        return totalTested;
    }

    /**
     * BL, ML and EL select test types 1 to 3; any other subject selects the improvement score
     * across all test types.
     */
    public String getLanguageLearningReportData(String schoolId, String subject, String languagSub) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        String subjectVal = "";
        String borderLineScore = "";

        if (subject.equals("BL"))
            subjectVal = "1";
        else if (subject.equals("ML"))
            subjectVal = "2";
        else if (subject.equals("EL"))
            subjectVal = "3";
        else
            subjectVal = "Improved";

        String sql = "SELECT total_students,lang_beginner,lang_para,lang_story,lang_letter,lang_word "
                + "" + " FROM tests "
                + " WHERE school_id = ?"
                + " AND active = 1 "
        ;
        if (!subjectVal.equals("Improved"))
            sql += " AND test_type = " + subjectVal + "  GROUP BY school_id ";
        else
            sql += " GROUP BY test_type ORDER BY test_type asc";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolId)});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String lang_beginner = cursor.getString(cursor.getColumnIndex("lang_beginner"));
                String lang_letter = cursor.getString(cursor.getColumnIndex("lang_letter"));
                String lang_story = cursor.getString(cursor.getColumnIndex("lang_story"));
                String lang_para = cursor.getString(cursor.getColumnIndex("lang_para"));
                String lang_word = cursor.getString(cursor.getColumnIndex("lang_word"));
                String total_students = cursor.getString(cursor.getColumnIndex("total_students"));

                if (lang_beginner == null || lang_beginner.equals(""))
                    lang_beginner = "0";

                if (lang_letter == null || lang_letter.equals(""))
                    lang_letter = "0";

                if (lang_para == null || lang_para.equals(""))
                    lang_para = "0";

                if (lang_story == null || lang_story.equals(""))
                    lang_story = "0";

                if (lang_word == null || lang_word.equals(""))
                    lang_word = "0";

                int benchMarkValue = 0;
                // languagSub is matched by substring, so one string can select several bands. For
                // example, "%Para%Story" adds lang_para and lang_story.
                if (languagSub.contains("%Beg"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(lang_beginner);
                if (languagSub.contains("%Letter"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(lang_letter);
                if (languagSub.contains("%Para"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(lang_para);
                if (languagSub.contains("%Word"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(lang_word);
                if (languagSub.contains("%Story"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(lang_story);

                // Integer percentage that truncates: 12 of 30 students gives 1200 / 30 = 40.
                // A zero benchmark skips parsing total_students, so a zero or empty total does not
                // throw in that case.
                if (benchMarkValue == 0) {
                    arrayList.add(0);
                    borderLineScore = "0";
                } else {
                    int percentage = benchMarkValue * 100;
                    arrayList.add(percentage / Integer.parseInt(total_students));
                    borderLineScore = "" + percentage / Integer.parseInt(total_students);
                }
            }
            if (subjectVal.equals("Improved")) {
                if (arrayList.size() > 1)
                    borderLineScore = "" + (arrayList.get(arrayList.size() - 1) - arrayList.get(0));
                else
                    borderLineScore = "0";
            }
        } else
            borderLineScore = "0";
        return borderLineScore;
    }

    public String getMathsLearningReportData(String schoolId, String subject, String mathsSub) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        String subjectVal = "";
        String borderLineScore = "";

        if (subject.equals("BL"))
            subjectVal = "1";
        else if (subject.equals("ML"))
            subjectVal = "2";
        else if (subject.equals("EL"))
            subjectVal = "3";
        else
            subjectVal = "Improved";

        String sql = "SELECT total_students,math_beginner,math_one,math_ten,math_hundred,math_addition,math_subtraction,math_multiplication,math_division "
                + "" + " FROM tests "
                + " WHERE school_id = ?"
                + " AND active = 1 "
        ;
        if (!subjectVal.equals("Improved"))
            sql += " AND test_type = " + subjectVal + "  GROUP BY school_id ";
        else
            sql += " GROUP BY test_type ORDER BY test_type asc";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolId)});
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {

                String math_beginner = cursor.getString(cursor.getColumnIndex("math_beginner"));
                String math_one = cursor.getString(cursor.getColumnIndex("math_one"));
                String math_ten = cursor.getString(cursor.getColumnIndex("math_ten"));
                String math_hundred = cursor.getString(cursor.getColumnIndex("math_hundred"));
                String math_addition = cursor.getString(cursor.getColumnIndex("math_addition"));
                String math_subtraction = cursor.getString(cursor.getColumnIndex("math_subtraction"));
                String math_division = cursor.getString(cursor.getColumnIndex("math_division"));
                String total_students = cursor.getString(cursor.getColumnIndex("total_students"));

                if (math_beginner == null || math_beginner.equals(""))
                    math_beginner = "0";

                if (math_one == null || math_one.equals(""))
                    math_one = "0";

                if (math_subtraction == null || math_subtraction.equals(""))
                    math_subtraction = "0";

                if (math_ten == null || math_ten.equals(""))
                    math_ten = "0";

                if (math_hundred == null || math_hundred.equals(""))
                    math_hundred = "0";

                if (math_addition == null || math_addition.equals(""))
                    math_addition = "0";

                if (math_division == null || math_division.equals(""))
                    math_division = "0";

                int benchMarkValue = 0;
                // Each tag is tested with contains, so mathsSub may carry any mix of tags and each
                // matching column is added once.
                if (mathsSub.contains("%Beg"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(math_beginner);
                if (mathsSub.contains("%1-9"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(math_one);
                if (mathsSub.contains("%10-99"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(math_ten);
                if (mathsSub.contains("%100-999"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(math_hundred);
                if (mathsSub.contains("%Add"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(math_addition);
                if (mathsSub.contains("%Sub"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(math_subtraction);
                if (mathsSub.contains("%Div"))
                    benchMarkValue = benchMarkValue + Integer.parseInt(math_division);

                // A zero benchmark skips parsing total_students, so a zero or empty total does not
                // throw in that case.
                if (benchMarkValue == 0) {
                    arrayList.add(0);
                    borderLineScore = "0";
                } else {
                    int percentage = benchMarkValue * 100;
                    arrayList.add(percentage / Integer.parseInt(total_students));
                    borderLineScore = "" + percentage / Integer.parseInt(total_students);
                }

            }
            if (subjectVal.equals("Improved")) {
                if (arrayList.size() > 1)
                    borderLineScore = "" + (arrayList.get(arrayList.size() - 1) - arrayList.get(0));
                else
                    borderLineScore = "0";
            }
        } else
            borderLineScore = "0";
        return borderLineScore;
    }



    /**
     * Counts active visits; any query error returns 0.
     */
    public int getVisitCount(String schoolProgramId) {
        String sql;
        int visitCount = 0;

        try {
            sql = "SELECT COUNT(visit_id) FROM visit "
                    + "WHERE school_program_id=? AND active=1 ";

            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolProgramId)});

            if (cursor.moveToFirst()) {
                visitCount = cursor.getInt(0);
            }

        } catch (Exception e) {

        }
        return visitCount;
    }

    /**
     * Counts active visits for one school program with the given data type and program.
     */
    public int getVisitCountBySPID(String schoolProgramId, String dataTyoe, String programId) {
        String sql = "SELECT COUNT(id) FROM visit WHERE school_program_id=? AND type_of_data = ? AND active = 1 AND program_id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(schoolProgramId), String.valueOf(dataTyoe),
                String.valueOf(programId)});

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * One report row per active school that has answered visits, giving the percent of visits that
     * chose each radio option.
     */
    public ArrayList<DOMyVisitReport> getMyVisitReportData(String programId, String visitParamId) {
        // The helper is closed and reopened before the report queries run.
        if(db != null){
            this.close();
            this.open();
        }
        ArrayList<DOMyVisitReport> myVisitReportData = new ArrayList<>();
        HashMap<Integer, String> optionHashMap = new HashMap<>();
        // Ids of the radio options for this parameter in the program. Each becomes a counter key
        // starting at "0".
        String query = "SELECT vpv.id "
                + " FROM "
                + " visit_parameter_values vpv, visit_parameter vp, visit_parameter_mappings vpm "
                + "WHERE vpv.visit_param_id = vp.id AND vpm.visit_param_id = vp.id "
                + "AND value_type = 'radio' AND program_id = ? AND vpm.visit_param_id = ? ";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(programId), String.valueOf(visitParamId)});

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                try {
                    optionHashMap.put(Integer.parseInt(cursor.getString(0)), "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String sql = "SELECT * FROM schools WHERE program_id = ? AND active = 1";

        Cursor cursor2 = db.rawQuery(sql, new String[]{String.valueOf(programId)});

        if (cursor2.getCount() > 0) {
            while (cursor2.moveToNext()) {
                // Counters are reset for each school so one school's tallies never carry into the
                // next.
                for (int key : optionHashMap.keySet()) {
                    try {
                        optionHashMap.put(key, "0");
                    } catch (Exception exception) {

                    }
                }
                DOMyVisitReport myObj = new DOMyVisitReport();
                myObj.setSchoolName(cursor2.getString(cursor2.getColumnIndex("school_name")));
                myObj.setSchoolCode(cursor2.getString(cursor2.getColumnIndex("dice_code")));

                sql = "SELECT visit_param_val_id "
                        + " FROM visit v, visit_data vd "
                        + " WHERE  v.id = vd.visit_id "
                        + " and school_id = ? "
                        + "and program_id = ? "
                        + "and visit_param_id = ? "
                        + " and v.active = 1 "
                        + " group by vd.visit_id,visit_param_id";

                Cursor visitCursor = db.rawQuery(sql, new String[]{
                        String.valueOf(cursor2.getString(cursor2.getColumnIndex("school_id"))),
                        String.valueOf(programId), String.valueOf(visitParamId)});
                // Schools with no answered visits are not added to the result.
                if (visitCursor.getCount() > 0) {
                    while (visitCursor.moveToNext()) {
                        int visit_param_val_id = visitCursor.getInt(visitCursor.getColumnIndex("visit_param_val_id"));
                        try {
                            // Answers whose value id is not one of the radio options are not
                            // counted.
                            if (optionHashMap.containsKey(visit_param_val_id)) {
                                String dbValue = optionHashMap.get(visit_param_val_id).toString();
                                int temp = Integer.parseInt(dbValue);
                                ++temp;
                                optionHashMap.put(visit_param_val_id, "" + temp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // options sorted by id map to option one..six in order
                    TreeMap<Integer, String> sortedOptionHashMap = new TreeMap<Integer, String>(optionHashMap);
                    int index = 0;
                    for (int key : sortedOptionHashMap.keySet()) {
                        try {
                            // Share of visits choosing this option, truncated. For example, 3 of 8
                            // visits gives 300 / 8 = 37. Keys past the sixth only advance index
                            // and set nothing.
                            int value = Integer.parseInt(sortedOptionHashMap.get(key).toString());

                            if (index == 0)
                                myObj.setOptionOne("" + (value * 100 / visitCursor.getCount()));
                            else if (index == 1)
                                myObj.setOptionTwo("" + (value * 100 / visitCursor.getCount()));
                            else if (index == 2)
                                myObj.setOptionThree("" + (value * 100 / visitCursor.getCount()));
                            else if (index == 3)
                                myObj.setOptionFour("" + (value * 100 / visitCursor.getCount()));
                            else if (index == 4)
                                myObj.setOptionFive("" + (value * 100 / visitCursor.getCount()));
                            else if (index == 5)
                                myObj.setOptionSix("" + (value * 100 / visitCursor.getCount()));
                            index++;
                        } catch (Exception exception) {

                        }
                    }
                    myObj.setTotalVisit("" + visitCursor.getCount());
                    myVisitReportData.add(myObj);
                }
            }
        }

        return myVisitReportData;
    }

    public ArrayList<String> totalReadingCount(String progID) {
        String sql;
        ArrayList<String> countArray = new ArrayList<>();
        // Reassigns db to a readable database before querying.
        db = getReadableDatabase();

        sql = "SELECT tp.id FROM test_parameter tp, test_parameter_mappings tpm "
                + "WHERE tp.id = tpm.test_param_id AND tpm.program_id =? and parent_id = '83'";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(progID)});
        while (cursor.moveToNext()) {
            String count = cursor.getString(cursor.getColumnIndex("id"));
            countArray.add(count);
        }
        return countArray;
    }

    public ArrayList<Dropdown> getVisitDataParamValList(String spId, String param_id, String dataType) {
        ArrayList<Dropdown> result = new ArrayList<>();

        // The placeholder entry has id "0", so real entries start at index 1 and the list is never
        // empty.
        result.add(new Dropdown("0", "Select One"));


        // One placeholder per comma-separated id. args holds the ids first, then spId, then
        // dataType, matching the order of the ? marks in the query. For example, "4, 7" gives
        // "?,?" and args {"4", "7", spId, dataType}.
        String[] paramIds = param_id.split(",");
        StringBuilder placeholders = new StringBuilder();
        String[] args = new String[paramIds.length + 2];
        for (int i = 0; i < paramIds.length; i++) {
            placeholders.append(i == 0 ? "?" : ",?");
            args[i] = paramIds[i].trim();
        }
        args[paramIds.length] = String.valueOf(spId);
        args[paramIds.length + 1] = String.valueOf(dataType);

        String SQL = "SELECT v.id AS visit_local_id, v.visit_id AS visit_server_id, vd.visit_param_value, vd.id AS visit_data_id " +
                "FROM visit_data vd, visit v " +
                "WHERE v.id = vd.visit_id AND vd.visit_param_id IN (" + placeholders + ") " +
                "AND v.school_program_id = ? AND v.type_of_data = ? AND v.active = 1";

        Cursor cursor = db.rawQuery(SQL, args);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("visit_data_id"));
            String name = cursor.getString(cursor.getColumnIndex("visit_param_value"));
            String visitLocalId = cursor.getString(cursor.getColumnIndex("visit_local_id"));
            String visitServerId = cursor.getString(cursor.getColumnIndex("visit_server_id"));

            result.add(new Dropdown(id, name, visitLocalId, visitServerId));
        }
        cursor.close();
        return result;
    }

    public ArrayList<String> totalArithmeticCount(String progID) {
        String sql;
        ArrayList<String> countArray = new ArrayList<>();
        db = getReadableDatabase();
        sql = "SELECT tp.id FROM test_parameter tp, test_parameter_mappings tpm "
                + "WHERE tp.id = tpm.test_param_id AND tpm.program_id = ? and parent_id in (96,89)";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(progID)});
        while (cursor.moveToNext()) {
            String count = cursor.getString(cursor.getColumnIndex("id"));
            countArray.add(count);
        }
        return countArray;
    }

    public ArrayList<String> totalOperationCount(String progID) {
        String sql;
        ArrayList<String> countArray = new ArrayList<>();
        db = getReadableDatabase();
        sql = "SELECT tp.id FROM test_parameter tp, test_parameter_mappings tpm "
                + "WHERE tp.id = tpm.test_param_id AND tpm.program_id =? and parent_id in (95,93,192)";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(progID)});
        while (cursor.moveToNext()) {
            String count = cursor.getString(cursor.getColumnIndex("id"));
            countArray.add(count);
        }
        return countArray;
    }

    /**
     * Saves one verification test, then each child (inserting new ones, updating existing ones),
     * then one verification_data row per child parameter.
     */
    public long insertVerificationData(VerificationTest verificationData) {
        long id = 0;
        ContentValues values = new ContentValues();
        // verification_id is left empty; the row id returned by insert links the child data
        // instead.
        values.put("verification_id", "");
        values.put("school_program_id", verificationData.getSchool_program_id());
        values.put("program_id", verificationData.getProgram_id());
        values.put("state_id", verificationData.getState_id());
        values.put("block_id", verificationData.getBlock_id());
        values.put("district_id", verificationData.getDistrict_id());
        values.put("assessment_date", verificationData.getAssessment_date());
        values.put("verification_date", verificationData.getVerification_date());
        values.put("assessment_cycle", verificationData.getAssessment_cycle());
        values.put("total_tested", verificationData.getTotal_tested());
        values.put("total_verified", verificationData.getTotal_verified());
        values.put("is_failed", verificationData.getIs_failed());
        values.put("type_of_data", verificationData.getType_of_data());
        values.put("local_created_at", verificationData.getCreated_at());
        values.put("local_modified_at", verificationData.getModified_at());
        values.put("section", verificationData.getSection());
        values.put("active", 1);
        values.put("sync", 0);

        // The local row id of the test becomes verification_test_id for every parameter row. A
        // failed insert returns -1, which would be stored as "-1".
        String verificationId = String.valueOf(db.insert("verification_test", null, values));

        // Children arrive in groups; every child in every group is saved under this test.
        ArrayList<ArrayList<CheckVerifyModal>> data = verificationData.getParameterData();
        String child_id = "";
        for (int i = 0; i < data.size(); i++) {
            ArrayList<CheckVerifyModal> childList = data.get(i);
            for (int j = 0; j < childList.size(); j++) {
                CheckVerifyModal childData = childList.get(j);
                ContentValues childValues = new ContentValues();
                // parameterValues is reused for every parameter of this child; each put overwrites
                // the same keys, so each insert writes only the current parameter.
                ContentValues parameterValues = new ContentValues();
                // An empty child_id marks a new child. It is inserted, and its new row id is used
                // for its parameter rows. Otherwise only the household and group fields are
                // updated, and name and class stay as stored.
                if (childData.getChild_id().equals("")) {
                    //insert new child data
                    childValues.put("school_program_id", verificationData.getSchool_program_id());
                    childValues.put("child_id", "");
                    childValues.put("child_name", childData.getChild_name());
                    childValues.put("class", String.valueOf(childData.getChild_class()));
                    childValues.put("hh_head_id", String.valueOf(childData.getHh_head()));
                    childValues.put("hh_head_name", childData.getHh_head_name());
                    childValues.put("class_group", childData.getChild_class_group());
                    childValues.put("reference_id", childData.getHh_local_id());
                    childValues.put("reference_server_id", childData.getHh_server_id());
                    childValues.put("local_created_at", verificationData.getCreated_at());
                    childValues.put("local_modified_at", verificationData.getCreated_at());
                    childValues.put("active", 1);
                    childValues.put("sync", 0);


                    child_id = String.valueOf(db.insert("verification_child_list", null, childValues));
                } else {
                    // update child data
                    childValues.put("hh_head_name", childData.getHh_head_name());
                    childValues.put("class_group", childData.getChild_class_group());
                    childValues.put("reference_id", childData.getHh_local_id());
                    childValues.put("reference_server_id", childData.getHh_server_id());
                    db.update("verification_child_list", childValues, "id=?", new String[]{childData.getChild_id()});
                }

                for (int k = 0; k < childData.getParameterModals().size(); k++) {
                    ParameterModal parameterData = (ParameterModal) childData.getParameterModals().get(k);
                    parameterValues.put("verification_test_id", verificationId);
                    if (childData.getChild_id().equals(""))
                        parameterValues.put("child_id", child_id);
                    else
                        parameterValues.put("child_id", childData.getChild_id());
                    parameterValues.put("user_type", parameterData.getUser_type());
                    parameterValues.put("parameter_id", parameterData.getParameter_id());
                    parameterValues.put("local_created_at", verificationData.getCreated_at());
                    parameterValues.put("local_modified_at", verificationData.getCreated_at());
                    parameterValues.put("active", 1);
                    parameterValues.put("sync", 0);
                    id = db.insert("verification_data", null, parameterValues);
                }
            }
        }
        // Row id of the last verification_data insert. It stays 0 when no child has any
        // parameters.
        return id;
    }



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
                    if (b != null) visitObject.put("visit_image", Base64.encodeToString(b, Base64.DEFAULT));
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
                testsObject.put("section", cursortestLevel.getString(cursortestLevel.getColumnIndex("section")));
                // The row's totals, as TestViewActivity's built-in questions 1 and 2.
                testObject.put("1", new JSONObject().put("test_param_value", cursortestLevel.getString(cursortestLevel.getColumnIndex("total_enrolled"))));
                testObject.put("2", new JSONObject().put("test_param_value", cursortestLevel.getString(cursortestLevel.getColumnIndex("total_students"))));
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
                    + "' and (id = '" + volunteerClassID + "' OR ref_test_id = '" + refTestId + "')", null);
        } else {
            db.execSQL("DELETE FROM tests WHERE school_program_id = '" + schoolProgramID
                    + "' AND program_id = '" + programID + "' and (id = '"
                    + volunteerClassID + "'" + " OR ref_test_id = '" + refTestId + "')");

        }

        return l;
    }


    public String getTestDataParamValText(String test_id, String parameter_name) {
        String catName = "";
        // parameter_name is spliced into the IN list as written, so it must already be a
        // comma-separated id list such as "12,13". Only test_id is bound as an argument.
        String Query = "SELECT td.test_param_value, td.test_param_val_id FROM test_data td, test_parameter tp WHERE tp.id = td.test_param_id AND td.test_param_id IN (" + parameter_name + ") AND td.test_id = ?";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(test_id)});
        // Only the first matching row is read. The query has no ORDER BY, so with several matches
        // SQLite's row order decides which one is used. No match gives "N/A".
        if (cr.moveToFirst()) {
            String pramval = cr.getString(cr.getColumnIndex("test_param_value"));
            String pramval_id = cr.getString(cr.getColumnIndex("test_param_val_id"));
            // an empty value falls back to the value id
            if (pramval.equals("")) {
                catName = pramval_id;
            } else {
                catName = pramval;
            }

        } else catName = "N/A";
        cr.close();
        return catName;
    }

    /**
     * Returns "N/A" when nothing matches.
     */
    public String getTestDataParamNameText(String test_id, String parameter_name) {
        String catName = "N/A";
        String Query = "SELECT tpv.parameter_value FROM test_data td, test_parameter tp, test_parameter_values tpv WHERE tp.id=td.test_param_id AND td.test_param_id IN (" + parameter_name + ") AND tpv.id=td.test_param_val_id AND td.test_id= ?";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(test_id)});
        // Each row overwrites the previous value, so the last row returned wins.
        while (cr.moveToNext()) {
            catName = cr.getString(cr.getColumnIndex("parameter_value"));
        }
        cr.close();
        return catName;
    }

    /**
     * Same query as getTestDataParamNameText, but every matching value is kept in row order. No
     * match gives an empty list, not "N/A".
     */
    public List<String> getTestDataParamNameTextList(String test_id, String parameter_name) {
        List<String> catName = new ArrayList<>();
        String Query = "SELECT tpv.parameter_value FROM test_data td, test_parameter tp, test_parameter_values tpv WHERE tp.id=td.test_param_id AND td.test_param_id IN (" + parameter_name + ") AND tpv.id=td.test_param_val_id AND td.test_id= ?";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(test_id)});
        while (cr.moveToNext()) {
            catName.add(cr.getString(cr.getColumnIndex("parameter_value")));
        }
        cr.close();
        return catName;
    }

    // true when program 90 lists state 14 among its state ids
    public boolean getStateIdUsingProgram() {
        boolean stateId = false;
        String Query = "SELECT state_ids " +
                " FROM programs " +
                "WHERE program_id = 90";
        Cursor cr = db.rawQuery(Query, null);
        if (cr.moveToFirst()) {
            String studentLevel = cr.getString(cr.getColumnIndex("state_ids"));
            // The split does not trim, so "14" only matches when stored without spaces. For
            // example, "12,14" gives true but "12, 14" gives false. Only the first programs row is
            // checked, and no row gives false.
            List<String> studentsLevels = Arrays.asList(studentLevel.split(","));
            stateId = studentsLevels.contains("14");

        }
        cr.close();
        return stateId;
    }


    // uploaded tests are only deactivated; others are deleted and 438 is returned
    public long deleteTest(String testId, int is_uploaded) {
        if (is_uploaded == 1) {
            ContentValues values = new ContentValues();
            values.put("active", 0);
            values.put("sync", 0);
            // Returns the number of rows marked inactive. The row is kept and sync is reset so the
            // change is picked up again.
            return db.update("tests", values, "id=?", new String[]{String.valueOf(testId)});
        } else
            db.execSQL("DELETE FROM tests WHERE id=?", new Object[]{String.valueOf(testId)});
        return 438L;

    }

    /**
     * Same rule as deleteTest, applied to every test_data row of the test. The row count is not
     * returned.
     */
    public void deleteTestData(String testId, int is_uploaded) {
        if (is_uploaded == 1) {
            ContentValues values = new ContentValues();
            values.put("active", 0);
            values.put("sync", 0);
            db.update("test_data", values, "test_id=?", new String[]{String.valueOf(testId)});
        } else
            db.execSQL("DELETE FROM test_data WHERE test_id = ?", new Object[]{String.valueOf(testId)});
    }


    public long updateSchoolStd(String schoolProgId, String std) {
        ContentValues values = new ContentValues();
        values.put("std", std);
        // Returns the number of schools rows updated, widened to long.
        return db.update("schools", values, "school_program_id =?", new String[]{String.valueOf(schoolProgId)});
    }


    public long insertStudentInfo(StudentInfo studentInfo) {
        ContentValues values = new ContentValues();
        values.put("student_info_id", studentInfo.getStudent_info_id());
        values.put("program_id", studentInfo.getProgram_id());
        values.put("school_program_id", studentInfo.getSchool_program_id());
        values.put("student_name", studentInfo.getStudent_name());
        values.put("gender", studentInfo.getGender());
        values.put("student_std", studentInfo.getStudent_std());
        values.put("father_name", studentInfo.getFather_name());
        values.put("contact_father", studentInfo.getContact_father());
        values.put("student_medium", studentInfo.getStudent_medium());
        values.put("local_created_at", studentInfo.getLocal_created_at());
        values.put("local_modified_at", studentInfo.getLocal_modified_at());
        values.put("active", studentInfo.getActive());
        values.put("sync", studentInfo.getSync());
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return db.insert("student_info", null, values);
    }

    public long insertStudentInfoTesting(StudentTesting studentTesting) {
        ContentValues values = new ContentValues();
        values.put("test_id", studentTesting.getTest_id());
        values.put("student_info_id", studentTesting.getStudent_info_id());
        values.put("program_id", studentTesting.getProgram_id());
        values.put("school_program_id", studentTesting.getSchool_program_id());
        values.put("sample_no", studentTesting.getSample_no());
        values.put("type_of_data", studentTesting.getType_of_data());
        values.put("type_of_testing", studentTesting.getType_of_testing());
        values.put("date_of_testing", studentTesting.getDate_of_testing());
        values.put("lang_tparameter_id", studentTesting.getLang_tparameter_id());
        values.put("math_tparameter_id", studentTesting.getMath_tparameter_id());
        values.put("english_tparameter_id", studentTesting.getEnglish_tparameter_id());
        values.put("meaning_tparameter_id", studentTesting.getMeaning_tparameter_id());
        values.put("category", studentTesting.getCategory());
        values.put("is_test_available", studentTesting.getIs_test_available());
        values.put("local_created_at", studentTesting.getLocal_created_at());
        values.put("local_modified_at", studentTesting.getLocal_modified_at());
        values.put("active", studentTesting.getActive());
        values.put("sync", studentTesting.getSync());
        return db.insert("student_testings", null, values);
    }

    /**
     * Returns the highest type_of_testing among active rows matching all five filters, or 0 when
     * there are none.
     */
    public int getStudLastTestType(String studId, String program_id, String school_prog_id, String typeofData, String category) {
        int testType = 0;
        String Query = "SELECT type_of_testing FROM student_testings WHERE student_info_id = ? AND program_id = ? AND school_program_id = ? AND category = ? AND type_of_data = ? and active = '1'";
        Query = Query + " ORDER BY type_of_testing DESC LIMIT 1";

        // category is bound before typeofData because that is the placeholder order in the query.
        // Swapping the parameters alone would not change the binding.
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(studId), String.valueOf(program_id),
                String.valueOf(school_prog_id), String.valueOf(category), String.valueOf(typeofData)});
        if (cursor.moveToFirst()) {
            testType = cursor.getInt(0);

        }
        cursor.close();
        return testType;
    }


    /**
     * The is_uploaded flag is stored in the sync column.
     */
    public long insertStudentTestData(String testDataId, String testId, String testParamId, String testParamValId, String testParamValue, int active, int is_uploaded) {
        ContentValues values = new ContentValues();
        values.put("test_data_id", testDataId);
        values.put("test_id", testId);
        values.put("test_param_id", testParamId);
        values.put("test_param_val_id", testParamValId);
        values.put("test_param_value", testParamValue);
        values.put("active", active);
        values.put("sync", is_uploaded);
        return db.insert("student_test_data", null, values);
    }


    public ArrayList<StudentTesting> getStuTests(String schoolProgId, String weekNo, String studentId, String category) {

        ArrayList<StudentTesting> testlist = new ArrayList<>();
        // category is spliced into the IN list as a comma-separated list. weekNo is bound to
        // type_of_data. Rows come back in ascending type_of_testing order.
        String Query = "SELECT * FROM student_testings WHERE school_program_id=? AND type_of_data=? AND student_info_id = ?AND category IN (" + category + ")" + " ORDER BY type_of_testing ASC";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(schoolProgId), String.valueOf(weekNo), String.valueOf(studentId)});
        while (cr.moveToNext()) {
            String id = cr.getString(cr.getColumnIndex("id"));
            String test_id = cr.getString(cr.getColumnIndex("test_id"));
            String date_of_testing = cr.getString(cr.getColumnIndex("date_of_testing"));
            String type_of_testing = cr.getString(cr.getColumnIndex("type_of_testing"));
            String lang_tparameter_id = cr.getString(cr.getColumnIndex("lang_tparameter_id"));
            String math_tparameter_id = cr.getString(cr.getColumnIndex("math_tparameter_id"));
            String english_tparameter_id = cr.getString(cr.getColumnIndex("english_tparameter_id"));
            String meaning_tparameter_id = cr.getString(cr.getColumnIndex("meaning_tparameter_id"));
            String cat = cr.getString(cr.getColumnIndex("category"));
            String sync_status = cr.getString(cr.getColumnIndex("sync"));
            String active = cr.getString(cr.getColumnIndex("active"));

            // The arguments pass type_of_testing before date_of_testing and active before
            // sync_status, which is not the read order above. Keep this order if either side
            // changes.
            StudentTesting studentTesting = new StudentTesting(id, test_id, type_of_testing, date_of_testing, lang_tparameter_id, math_tparameter_id, english_tparameter_id, meaning_tparameter_id, cat, active, sync_status);
            testlist.add(studentTesting);
        }
        cr.close();
        return testlist;
    }

    /**
     * active "1" only marks the row inactive and resets sync. Any other value deletes the row
     * outright. Both branches match on the row id within the school program, not on test_id.
     */
    public void removeStuTest(String active, String schoolProgId, String testId) {
        if (active.equals("1")) {
            ContentValues values = new ContentValues();
            values.put("active", 0);
            values.put("sync", 0);
            db.update("student_testings", values, "school_program_id = ? and id = ?", new String[]{String.valueOf(schoolProgId), String.valueOf(testId)});
        } else {
            db.execSQL("DELETE FROM student_testings WHERE school_program_id = ? and id = ?", new Object[]{String.valueOf(schoolProgId), String.valueOf(testId)});

        }
    }

    /**
     * No active filter is applied, so an inactive row with type_of_testing 3 still makes this
     * true.
     */
    public boolean checkStuTestExist(String stuId, String type_of_data) {
        String Query = "SELECT * FROM student_testings WHERE type_of_data=? AND student_info_id = ? AND type_of_testing = '3'";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(type_of_data), String.valueOf(stuId)});
        boolean excuteQuer = false;
        if (cr.moveToFirst()) {
            excuteQuer = true;
        }
        cr.close();
        return excuteQuer;
    }

    /**
     * Inactive rows are counted too.
     */
    public int getTestCount(String stuId, String type_of_data) {
        String Query = "SELECT COUNT(id) FROM student_testings WHERE type_of_data=? AND student_info_id = ?";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(type_of_data), String.valueOf(stuId)});
        int total = 0;
        if (cr.moveToFirst()) {
            total = cr.getInt(0);
        }
        cr.close();
        return total;
    }

    /**
     * Same count as above, limited to one category. Inactive rows are still counted.
     */
    public int getTestCount(String stuId, String type_of_data, String category) {
        String Query = "SELECT COUNT(id) FROM student_testings WHERE type_of_data=? AND student_info_id = ?" + " AND category = ?";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(type_of_data), String.valueOf(stuId), String.valueOf(category)});
        int total = 0;
        if (cr.moveToFirst()) {
            total = cr.getInt(0);
        }
        cr.close();
        return total;
    }

    /**
     * True when any row exists for that date, including inactive ones.
     */
    public boolean checkStuTestDateExist(String stuId, String type_of_data, String testDate) {
        String Query = "SELECT * FROM student_testings WHERE type_of_data=? AND student_info_id = ? AND date_of_testing = ?";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(type_of_data), String.valueOf(stuId), String.valueOf(testDate)});
        boolean excuteQuer = false;
        if (cr.moveToFirst()) {
            excuteQuer = true;
        }
        cr.close();
        return excuteQuer;
    }

    /**
     * Same check as above, limited to one category.
     */
    public boolean checkStuTestDateExist(String stuId, String type_of_data, String testDate, String category) {
        String Query = "SELECT * FROM student_testings WHERE type_of_data=? AND student_info_id = ? AND date_of_testing = ?" + " AND category=?";
        Cursor cr = db.rawQuery(Query, new String[]{String.valueOf(type_of_data), String.valueOf(stuId), String.valueOf(testDate), String.valueOf(category)});
        boolean excuteQuer = false;
        if (cr.moveToFirst()) {
            excuteQuer = true;
        }
        cr.close();
        return excuteQuer;
    }

    /**
     * The report queries return one JSON object per type_of_testing group. Values 1, 2 and 3 are
     * labelled BL, ML and EL, and any other value gets a null label. Besides the requested
     * type_of_data, every row with type_of_data 3 and type_of_testing 1 is always included.
     * "reading" counts ids 84 to 88, so it equals the sum of the five level columns.
     */
    public JSONArray getStuReadingData(String std, String type_of_data, String selectedSchool) {
        JSONArray reading = new JSONArray();
        String Query = "SELECT \n" +
                "    sp.student_std AS applicable_class,\n" +
                "    CASE\n" +
                "        WHEN st.type_of_testing = 1 THEN 'BL'\n" +
                "        WHEN st.type_of_testing = 2 THEN 'ML'\n" +
                "        WHEN st.type_of_testing = 3 THEN 'EL'\n" +
                "    END AS type_of_testing,\n" +
                "    SUM(CASE\n" +
                "        WHEN lang_tparameter_id IN (84, 85, 86, 87, 88) THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS reading,\n" +
                "    SUM(CASE\n" +
                "        WHEN lang_tparameter_id = 84 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Beginner,\n" +
                "    SUM(CASE\n" +
                "        WHEN lang_tparameter_id = 85 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Letter,\n" +
                "    SUM(CASE\n" +
                "        WHEN lang_tparameter_id = 86 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Word,\n" +
                "    SUM(CASE\n" +
                "        WHEN lang_tparameter_id = 87 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Paragraph,\n" +
                "    SUM(CASE\n" +
                "        WHEN lang_tparameter_id = 88 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Story\n" +
                " FROM\n" +
                "    student_testings st\n" +
                "        JOIN\n" +
                "    student_info sp ON sp.id = st.student_info_id\n" +
                " WHERE (st.type_of_data = ? OR (st.type_of_data = 3 AND st.type_of_testing = 1)) AND sp.school_program_id = ?";

        // Argument order must follow the placeholders: type_of_data, then school, then the
        // optional std.
        String[] args = {String.valueOf(type_of_data), String.valueOf(selectedSchool)};
        // "0" means all standards
        if (!std.equals("0")) {
            Query = Query + " AND sp.student_std = ?";
            args = new String[]{String.valueOf(type_of_data), String.valueOf(selectedSchool), std};
        }
        // GROUP BY is appended only after the optional std filter, because the filter must stay
        // inside the WHERE clause. When std is "0", a group mixes standards, and applicable_class
        // comes from one row of it chosen by SQLite.
        Query = Query + " GROUP BY st.type_of_testing";
        Cursor cr = db.rawQuery(Query, args);
        while (cr.moveToNext()) {

            try {
                JSONObject object = new JSONObject();
                object.put("type_of_testing", cr.getString(cr.getColumnIndex("type_of_testing")));

                object.put("applicable_class", cr.getString(cr.getColumnIndex("applicable_class")));
                object.put("reading", cr.getString(cr.getColumnIndex("reading")));
                object.put("Beginner", cr.getString(cr.getColumnIndex("Beginner")));
                object.put("Letter", cr.getString(cr.getColumnIndex("Letter")));
                object.put("Word", cr.getString(cr.getColumnIndex("Word")));
                object.put("Paragraph", cr.getString(cr.getColumnIndex("Paragraph")));
                object.put("Story", cr.getString(cr.getColumnIndex("Story")));
                reading.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cr.close();
        return reading;
    }

    /**
     * Same shape and filters as getStuReadingData. "english" counts ids 207 to 211, so it equals
     * the sum of the five level columns.
     */
    public JSONArray getStuEnglishData(String std, String type_of_data, String selectedSchool) {
        JSONArray english = new JSONArray();
        String Query = "SELECT \n" +
                "    sp.student_std AS applicable_class,\n" +
                "    CASE\n" +
                "        WHEN st.type_of_testing = 1 THEN 'BL'\n" +
                "        WHEN st.type_of_testing = 2 THEN 'ML'\n" +
                "        WHEN st.type_of_testing = 3 THEN 'EL'\n" +
                "    END AS type_of_testing,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id IN (207, 208, 209, 210, 211) THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS english,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 207 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Beginner,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 208 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS CapitalLetter,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 209 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS SmallLetter,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 210 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Word,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 211 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Sentence\n" +
                " FROM\n" +
                "    student_testings st\n" +
                "        JOIN\n" +
                "    student_info sp ON sp.id = st.student_info_id\n" +
                " WHERE (st.type_of_data = ? OR (st.type_of_data = 3 AND st.type_of_testing = 1)) AND sp.school_program_id = ?";

        String[] args = {String.valueOf(type_of_data), String.valueOf(selectedSchool)};
        if (!std.equals("0")) {
            Query = Query + " AND sp.student_std = ?";
            args = new String[]{String.valueOf(type_of_data), String.valueOf(selectedSchool), std};
        }
        Query = Query + " GROUP BY st.type_of_testing";
        Cursor cr = db.rawQuery(Query, args);
        while (cr.moveToNext()) {

            try {
                JSONObject object = new JSONObject();
                object.put("type_of_testing", cr.getString(cr.getColumnIndex("type_of_testing")));

                object.put("applicable_class", cr.getString(cr.getColumnIndex("applicable_class")));
                // The English total is stored under the key "reading", so callers read the total
                // from the same key for every subject.
                object.put("reading", cr.getString(cr.getColumnIndex("english")));
                object.put("Beginner", cr.getString(cr.getColumnIndex("Beginner")));
                // The JSON keys contain spaces, unlike the column aliases they are read from.
                object.put("Capital Letter", cr.getString(cr.getColumnIndex("CapitalLetter")));
                object.put("Small Letter", cr.getString(cr.getColumnIndex("SmallLetter")));
                object.put("Word", cr.getString(cr.getColumnIndex("Word")));
                object.put("Sentence", cr.getString(cr.getColumnIndex("Sentence")));
                english.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cr.close();
        return english;
    }

    /**
     * Same shape and filters as getStuReadingData, with "math" as the total column.
     */
    public JSONArray getStuMathData(String std, String type_of_data, String selectedSchool) {
        JSONArray math = new JSONArray();
        String Query = "SELECT \n" +
                "    sp.student_std AS applicable_class,\n" +
                "    CASE\n" +
                "        WHEN st.type_of_testing = 1 THEN 'BL'\n" +
                "        WHEN st.type_of_testing = 2 THEN 'ML'\n" +
                "        WHEN st.type_of_testing = 3 THEN 'EL'\n" +
                "    END AS type_of_testing,\n" +
                "    SUM(CASE\n" +
                "        WHEN math_tparameter_id IN (90, 91, 92, 93, 94, 95) THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS 'math',\n" +
                "    SUM(CASE\n" +
                "        WHEN math_tparameter_id = 90 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Beginner,\n" +
                "    SUM(CASE\n" +
                "        WHEN math_tparameter_id = 91 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS '0-9',\n" +
                "    SUM(CASE\n" +
                "        WHEN math_tparameter_id = 92 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS '10-99',\n" +
                "    SUM(CASE\n" +
                "        WHEN math_tparameter_id = 93 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Subtraction,\n" +
                "    SUM(CASE\n" +
                "        WHEN math_tparameter_id = 94 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS Division\n" +
                "FROM\n" +
                "    student_testings st\n" +
                "        JOIN\n" +
                "    student_info sp ON sp.id = st.student_info_id\n" +
                " WHERE (st.type_of_data = ? OR (st.type_of_data = 3 AND st.type_of_testing = 1)) AND sp.school_program_id = ?";

        String[] args = {String.valueOf(type_of_data), String.valueOf(selectedSchool)};
        if (!std.equals("0")) {
            Query = Query + " AND sp.student_std = ?";
            args = new String[]{String.valueOf(type_of_data), String.valueOf(selectedSchool), std};
        }
        Query = Query + " GROUP BY st.type_of_testing";
        Cursor cr = db.rawQuery(Query, args);
        while (cr.moveToNext()) {

            try {
                JSONObject object = new JSONObject();
                object.put("type_of_testing", cr.getString(cr.getColumnIndex("type_of_testing")));

                object.put("applicable_class", cr.getString(cr.getColumnIndex("applicable_class")));
                // The math total is also stored under "reading".
                object.put("reading", cr.getString(cr.getColumnIndex("math")));
                object.put("Beginner", cr.getString(cr.getColumnIndex("Beginner")));
                // '0-9' and '10-99' are quoted aliases in the query, and the lookup uses the same
                // text. Renaming one side breaks the lookup.
                object.put("0-9", cr.getString(cr.getColumnIndex("0-9")));
                object.put("10-99", cr.getString(cr.getColumnIndex("10-99")));
                object.put("Subtraction", cr.getString(cr.getColumnIndex("Subtraction")));
                object.put("Division", cr.getString(cr.getColumnIndex("Division")));
                math.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cr.close();
        return math;
    }

    /**
     * "meaning" counts rows at English level 210. "can" counts meaning id 213. "cannot" counts
     * level-210 rows whose meaning_tparameter_id is the empty string. A NULL meaning id is counted
     * in neither "can" nor "cannot".
     */
    public JSONArray getStuWordMeaningData(String std, String type_of_data, String selectedSchool) {
        JSONArray wordMeaning = new JSONArray();
        String Query = "SELECT \n" +
                "    sp.student_std AS applicable_class,\n" +
                "    CASE\n" +
                "        WHEN st.type_of_testing = 1 THEN 'BL'\n" +
                "        WHEN st.type_of_testing = 2 THEN 'ML'\n" +
                "        WHEN st.type_of_testing = 3 THEN 'EL'\n" +
                "    END AS type_of_testing,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 210 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS meaning,\n" +
                "    SUM(CASE\n" +
                "        WHEN meaning_tparameter_id = 213 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS can,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 210 AND meaning_tparameter_id = '' THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS cannot\n" +
                " FROM\n" +
                "    student_testings st\n" +
                "        JOIN\n" +
                "    student_info sp ON sp.id = st.student_info_id\n" +
                " WHERE (st.type_of_data = ? OR (st.type_of_data = 3 AND st.type_of_testing = 1)) AND sp.school_program_id = ?";

        String[] args = {String.valueOf(type_of_data), String.valueOf(selectedSchool)};
        if (!std.equals("0")) {
            Query = Query + " AND sp.student_std = ?";
            args = new String[]{String.valueOf(type_of_data), String.valueOf(selectedSchool), std};
        }
        Query = Query + " GROUP BY st.type_of_testing";
        Cursor cr = db.rawQuery(Query, args);
        while (cr.moveToNext()) {

            try {
                JSONObject object = new JSONObject();
                object.put("type_of_testing", cr.getString(cr.getColumnIndex("type_of_testing")));

                object.put("applicable_class", cr.getString(cr.getColumnIndex("applicable_class")));
                object.put("meaning", cr.getString(cr.getColumnIndex("meaning")));
                // The output keys "Can" and "Can not" differ from the aliases "can" and "cannot".
                object.put("Can", cr.getString(cr.getColumnIndex("can")));
                object.put("Can not", cr.getString(cr.getColumnIndex("cannot")));
                wordMeaning.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cr.close();
        return wordMeaning;
    }

    /**
     * Same as getStuWordMeaningData, but for English level 211 and meaning id 214.
     */
    public JSONArray getStuSentenceMeaningData(String std, String type_of_data, String selectedSchool) {
        JSONArray sentenceMeaning = new JSONArray();
        String Query = "SELECT \n" +
                "    sp.student_std AS applicable_class,\n" +
                "    CASE\n" +
                "        WHEN st.type_of_testing = 1 THEN 'BL'\n" +
                "        WHEN st.type_of_testing = 2 THEN 'ML'\n" +
                "        WHEN st.type_of_testing = 3 THEN 'EL'\n" +
                "    END AS type_of_testing,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 211 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS meaning,\n" +
                "    SUM(CASE\n" +
                "        WHEN meaning_tparameter_id = 214 THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS can,\n" +
                "    SUM(CASE\n" +
                "        WHEN english_tparameter_id = 211 AND meaning_tparameter_id = '' THEN 1\n" +
                "        ELSE 0\n" +
                "    END) AS cannot\n" +
                " FROM\n" +
                "    student_testings st\n" +
                "        JOIN\n" +
                "    student_info sp ON sp.id = st.student_info_id\n" +
                " WHERE (st.type_of_data = ? OR (st.type_of_data = 3 AND st.type_of_testing = 1)) AND sp.school_program_id = ?";

        String[] args = {String.valueOf(type_of_data), String.valueOf(selectedSchool)};
        if (!std.equals("0")) {
            Query = Query + " AND sp.student_std = ?";
            args = new String[]{String.valueOf(type_of_data), String.valueOf(selectedSchool), std};
        }
        Query = Query + " GROUP BY st.type_of_testing";
        Cursor cr = db.rawQuery(Query, args);
        while (cr.moveToNext()) {

            try {
                JSONObject object = new JSONObject();
                object.put("type_of_testing", cr.getString(cr.getColumnIndex("type_of_testing")));

                object.put("applicable_class", cr.getString(cr.getColumnIndex("applicable_class")));
                object.put("meaning", cr.getString(cr.getColumnIndex("meaning")));
                object.put("Can", cr.getString(cr.getColumnIndex("can")));
                object.put("Can not", cr.getString(cr.getColumnIndex("cannot")));
                sentenceMeaning.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cr.close();
        return sentenceMeaning;
    }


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
            if (isTableExists("student_test_data",false)) {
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



    /**
     * Lists active students in the given school program and class who have an active mapping and
     * at least one active test row. Only the first two parameters are bound to the query.
     */
    public List<StudentInfo> getStudentListWhichHaveTest(String schoolProgramID, String std, String assessmentType) {
        String qry;
        List<StudentInfo> studentInfos = new ArrayList<>();
        // The joins can yield one row per mapping and per test row. GROUP BY s.id collapses these
        // so each student appears once, in id order. The users join drops mappings that point to
        // no user row.
        qry = "SELECT " +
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
                "INNER JOIN student_testings st on st.student_info_id = s.id " +
                "WHERE s.school_program_id= ? AND s.student_std = ? AND s.active = 1 AND tsm.active =1 AND st.active = 1 GROUP By s.id ORDER BY s.id";

        Cursor cursor = db.rawQuery(qry, new String[]{String.valueOf(schoolProgramID), String.valueOf(std)});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String student_info_id = cursor.getString(cursor.getColumnIndex("student_info_id"));
            String program_id = cursor.getString(cursor.getColumnIndex("program_id"));
            // The query filters on school_program_id and student_std, so the arguments equal the
            // row's values and are reused instead of selected.
            String school_program_id = schoolProgramID;
            String student_name = cursor.getString(cursor.getColumnIndex("student_name"));
            String gender = cursor.getString(cursor.getColumnIndex("gender"));
            String student_std = std;
            String father_name = cursor.getString(cursor.getColumnIndex("father_name"));
            String contact_father = cursor.getString(cursor.getColumnIndex("contact_father"));
            String student_medium = cursor.getString(cursor.getColumnIndex("student_medium"));
            String local_created_at = cursor.getString(cursor.getColumnIndex("local_created_at"));
            String local_modified_at = cursor.getString(cursor.getColumnIndex("local_modified_at"));
            String active = cursor.getString(cursor.getColumnIndex("active"));
            String sync = cursor.getString(cursor.getColumnIndex("sync"));
            StudentInfo studentInfo = new StudentInfo(id, student_info_id, program_id, school_program_id, student_name, gender, student_std, father_name, contact_father, student_medium
                    , local_created_at, local_modified_at, active, sync);
            studentInfos.add(studentInfo);
        }
        cursor.close();
        return studentInfos;
    }
    /**
     * Returns the student with the smallest id greater than lastSelectedStudentId, so repeated
     * calls walk students in id order. The map is empty once no later student exists. Only the
     * first two parameters are bound.
     */
    public HashMap<String, String > getNextStudentDetailsVerification(String lastSelectedStudentId , String studentStd, String assessmentType){
        HashMap<String, String > studentDetails = new HashMap<>();
        String qry = "SELECT " +
                "   si.id, " +
                "si.student_name " +
                "FROM " +
                "   student_info si, " +
                "   teacher_student_mapping tsm, " +
                "   student_testings st " +
                " WHERE " +
                "   si.id = tsm.student_id AND st.student_info_id = si.id " +
                "AND si.id > ? " +
                "       AND si.student_std = ? " +
                "       AND tsm.active = 1 AND st.active = 1 " +
                " GROUP BY si.id " +
                " ORDER BY si.id " +
                "LIMIT 1";

        Cursor cursor = db.rawQuery(qry, new String[]{String.valueOf(lastSelectedStudentId), String.valueOf(studentStd)});
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            String student_name = cursor.getString(cursor.getColumnIndex("student_name"));
            studentDetails.put("studentId", id);
            studentDetails.put("studentName", student_name);
        }

        return studentDetails;
    }

    /**
     * Returns keys Language, Math and English with percentages as strings, for type_of_testing
     * '1'. The map is empty only if the cursor has no row.
     */
    public HashMap<String, String> blRetestRequired(String school_program_id,String student_std, String type_of_data){
        HashMap<String, String > retestRequiredPercentSubjectWise = new HashMap<>();

        // Per-student subquery a: for each subject, the highest listed parameter id from category
        // 1 rows goes to the _Teacher column and the one from category 5 rows goes to the
        // _Verifier column. Absent rows count as 0. ABS of their difference is non-zero whenever
        // the two disagree. For example, 86 against 87 gives 1, but 86 against 86 gives 0. A
        // missing category 1 row with a category 5 value of 85 gives 85, which also counts as a
        // mismatch.
        String qry = "select ROUND((sum(b.lang_remaining_new)*100)/(count(b.lang_remaining_new))) as lang_total_wrong,\n" +
                "ROUND((sum(b.math_remaining_new)*100)/(count(b.math_remaining_new))) as math_total_wrong,\n" +
                "ROUND((sum(b.eng_remaining_new)*100)/(count(b.eng_remaining_new))) as eng_total_wrong from (\n" +
                "select *,(case when a.lang_remaining >0 then 1 else 0 end) as lang_remaining_new,\n" +
                "(case when a.math_remaining >0 then 1 else 0 end) as math_remaining_new,\n" +
                "(case when a.eng_remaining >0 then 1 else 0 end) as eng_remaining_new from (\n" +
                "Select t.student_info_id,\n" +
                "max(case when t.lang_tparameter_id in (84,85,86,87,88) and t.category = 1 then t.lang_tparameter_id else 0 end ) as \"lang_Teacher\",\n" +
                "max(case when t.lang_tparameter_id in (84,85,86,87,88) and t.category = 5 then t.lang_tparameter_id else 0 end ) as \"lang_Verifier\",\n" +
                "ABS(max(case when t.lang_tparameter_id in (84,85,86,87,88) and t.category = 1 then t.lang_tparameter_id else 0 end )-max(case when t.lang_tparameter_id in (84,85,86,87,88) and t.category = 5 then t.lang_tparameter_id else 0 end )) as 'lang_remaining',\n" +
                "max(case when t.math_tparameter_id in (90,91,92,93,94) and t.category = 1 then t.math_tparameter_id else 0 end ) as \"math_Teacher\",\n" +
                "max(case when t.math_tparameter_id in (90,91,92,93,94) and t.category = 5 then t.math_tparameter_id else 0 end ) as \"math_Verifier\",\n" +
                "ABS(max(case when t.math_tparameter_id in (90,91,92,93,94) and t.category = 1 then t.math_tparameter_id else 0 end )\n" +
                "-max(case when t.math_tparameter_id in (90,91,92,93,94) and t.category = 5 then t.math_tparameter_id else 0 end )) as 'math_remaining',\n" +
                "max(case when t.english_tparameter_id in (207,208,209,210,211) and t.category = 1 then t.english_tparameter_id else 0 end ) as \"eng_Teacher\",\n" +
                "max(case when t.english_tparameter_id in (207,208,209,210,211) and t.category = 5 then t.english_tparameter_id else 0 end ) as \"eng_Verifier\",\n" +
                "ABS(max(case when t.english_tparameter_id in (207,208,209,210,211) and t.category = 1 then t.english_tparameter_id else 0 end )\n" +
                "-max(case when t.english_tparameter_id in (207,208,209,210,211) and t.category = 5 then t.english_tparameter_id else 0 end )) as 'eng_remaining'\n" +
                "FROM student_testings as t\n" +
                "INNER JOIN student_info as si on si.id = t.student_info_id WHERE \n" +
                "t.type_of_testing = '1'\n" +
                " AND t.type_of_data = ? and t.active = 1\n" +
                "and t.school_program_id = ? ";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(type_of_data));
        args.add(String.valueOf(school_program_id));

        // A class of "0" means all classes. The extra condition must be appended before GROUP BY,
        // and its argument must be added after the two fixed ones so the ? order matches.
        if(!student_std.equals("0")){
            qry += " AND si.student_std = ? ";
            args.add(student_std);
        }
        // HAVING keeps only students with a category 5 language value. Math and English are
        // averaged over that same set of students, even when they have no category 5 row for those
        // subjects.
        qry +=" GROUP BY t.student_info_id\n" +
                "having lang_Verifier >0 ) as a ) as b";
        Cursor cursor = db.rawQuery(qry, args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            String lang_total_wrong = cursor.getString(cursor.getColumnIndex("lang_total_wrong"));
            String math_total_wrong = cursor.getString(cursor.getColumnIndex("math_total_wrong"));
            String eng_total_wrong = cursor.getString(cursor.getColumnIndex("eng_total_wrong"));
            retestRequiredPercentSubjectWise.put("Language", lang_total_wrong);
            retestRequiredPercentSubjectWise.put("Math", math_total_wrong);
            retestRequiredPercentSubjectWise.put("English", eng_total_wrong);
        }

        return retestRequiredPercentSubjectWise;
    }

    public HashMap<String, String> mlRetestRequired(String school_program_id,String student_std, String type_of_data){
        HashMap<String, String > retestRequiredPercentSubjectWise = new HashMap<>();
        // Same query as blRetestRequired except that type_of_testing is '2'. Keep the three copies
        // in step when changing the SQL.
        String qry = "select ROUND((sum(b.lang_remaining_new)*100)/(count(b.lang_remaining_new))) as lang_total_wrong,\n" +
                "ROUND((sum(b.math_remaining_new)*100)/(count(b.math_remaining_new))) as math_total_wrong,\n" +
                "ROUND((sum(b.eng_remaining_new)*100)/(count(b.eng_remaining_new))) as eng_total_wrong from (\n" +
                "select *,(case when a.lang_remaining >0 then 1 else 0 end) as lang_remaining_new,\n" +
                "(case when a.math_remaining >0 then 1 else 0 end) as math_remaining_new,\n" +
                "(case when a.eng_remaining >0 then 1 else 0 end) as eng_remaining_new from (\n" +
                "Select t.student_info_id,\n" +
                "max(case when t.lang_tparameter_id in (84,85,86,87,88) and t.category = 1 then t.lang_tparameter_id else 0 end ) as \"lang_Teacher\",\n" +
                "max(case when t.lang_tparameter_id in (84,85,86,87,88) and t.category = 5 then t.lang_tparameter_id else 0 end ) as \"lang_Verifier\",\n" +
                "ABS(max(case when t.lang_tparameter_id in (84,85,86,87,88) and t.category = 1 then t.lang_tparameter_id else 0 end )-max(case when t.lang_tparameter_id in (84,85,86,87,88) and t.category = 5 then t.lang_tparameter_id else 0 end )) as 'lang_remaining',\n" +
                "max(case when t.math_tparameter_id in (90,91,92,93,94) and t.category = 1 then t.math_tparameter_id else 0 end ) as \"math_Teacher\",\n" +
                "max(case when t.math_tparameter_id in (90,91,92,93,94) and t.category = 5 then t.math_tparameter_id else 0 end ) as \"math_Verifier\",\n" +
                "ABS(max(case when t.math_tparameter_id in (90,91,92,93,94) and t.category = 1 then t.math_tparameter_id else 0 end )\n" +
                "-max(case when t.math_tparameter_id in (90,91,92,93,94) and t.category = 5 then t.math_tparameter_id else 0 end )) as 'math_remaining',\n" +
                "max(case when t.english_tparameter_id in (207,208,209,210,211) and t.category = 1 then t.english_tparameter_id else 0 end ) as \"eng_Teacher\",\n" +
                "max(case when t.english_tparameter_id in (207,208,209,210,211) and t.category = 5 then t.english_tparameter_id else 0 end ) as \"eng_Verifier\",\n" +
                "ABS(max(case when t.english_tparameter_id in (207,208,209,210,211) and t.category = 1 then t.english_tparameter_id else 0 end )\n" +
                "-max(case when t.english_tparameter_id in (207,208,209,210,211) and t.category = 5 then t.english_tparameter_id else 0 end )) as 'eng_remaining'\n" +
                "FROM student_testings as t\n" +
                "INNER JOIN student_info as si on si.id = t.student_info_id WHERE \n" +
                "t.type_of_testing = '2'\n" +
                " AND t.type_of_data = ? and t.active = 1\n" +
                "and t.school_program_id = ? ";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(type_of_data));
        args.add(String.valueOf(school_program_id));

        if(!student_std.equals("0")){
            qry += " AND si.student_std = ? ";
            args.add(student_std);
        }
        qry +=" GROUP BY t.student_info_id\n" +
                "having lang_Verifier >0 ) as a ) as b";
        Cursor cursor = db.rawQuery(qry, args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            String lang_total_wrong = cursor.getString(cursor.getColumnIndex("lang_total_wrong"));
            String math_total_wrong = cursor.getString(cursor.getColumnIndex("math_total_wrong"));
            String eng_total_wrong = cursor.getString(cursor.getColumnIndex("eng_total_wrong"));
            retestRequiredPercentSubjectWise.put("Language", lang_total_wrong);
            retestRequiredPercentSubjectWise.put("Math", math_total_wrong);
            retestRequiredPercentSubjectWise.put("English", eng_total_wrong);
        }
        return retestRequiredPercentSubjectWise;
    }

    public HashMap<String, String> elRetestRequired(String school_program_id,String student_std, String type_of_data){
        HashMap<String, String > retestRequiredPercentSubjectWise = new HashMap<>();
        // Same query as blRetestRequired except that type_of_testing is '3'.
        String qry = "select ROUND((sum(b.lang_remaining_new)*100)/(count(b.lang_remaining_new))) as lang_total_wrong,\n" +
                "ROUND((sum(b.math_remaining_new)*100)/(count(b.math_remaining_new))) as math_total_wrong,\n" +
                "ROUND((sum(b.eng_remaining_new)*100)/(count(b.eng_remaining_new))) as eng_total_wrong from (\n" +
                "select *,(case when a.lang_remaining >0 then 1 else 0 end) as lang_remaining_new,\n" +
                "(case when a.math_remaining >0 then 1 else 0 end) as math_remaining_new,\n" +
                "(case when a.eng_remaining >0 then 1 else 0 end) as eng_remaining_new from (\n" +
                "Select t.student_info_id,\n" +
                "max(case when t.lang_tparameter_id in (84,85,86,87,88) and t.category = 1 then t.lang_tparameter_id else 0 end ) as \"lang_Teacher\",\n" +
                "max(case when t.lang_tparameter_id in (84,85,86,87,88) and t.category = 5 then t.lang_tparameter_id else 0 end ) as \"lang_Verifier\",\n" +
                "ABS(max(case when t.lang_tparameter_id in (84,85,86,87,88) and t.category = 1 then t.lang_tparameter_id else 0 end )-max(case when t.lang_tparameter_id in (84,85,86,87,88) and t.category = 5 then t.lang_tparameter_id else 0 end )) as 'lang_remaining',\n" +
                "max(case when t.math_tparameter_id in (90,91,92,93,94) and t.category = 1 then t.math_tparameter_id else 0 end ) as \"math_Teacher\",\n" +
                "max(case when t.math_tparameter_id in (90,91,92,93,94) and t.category = 5 then t.math_tparameter_id else 0 end ) as \"math_Verifier\",\n" +
                "ABS(max(case when t.math_tparameter_id in (90,91,92,93,94) and t.category = 1 then t.math_tparameter_id else 0 end )\n" +
                "-max(case when t.math_tparameter_id in (90,91,92,93,94) and t.category = 5 then t.math_tparameter_id else 0 end )) as 'math_remaining',\n" +
                "max(case when t.english_tparameter_id in (207,208,209,210,211) and t.category = 1 then t.english_tparameter_id else 0 end ) as \"eng_Teacher\",\n" +
                "max(case when t.english_tparameter_id in (207,208,209,210,211) and t.category = 5 then t.english_tparameter_id else 0 end ) as \"eng_Verifier\",\n" +
                "ABS(max(case when t.english_tparameter_id in (207,208,209,210,211) and t.category = 1 then t.english_tparameter_id else 0 end )\n" +
                "-max(case when t.english_tparameter_id in (207,208,209,210,211) and t.category = 5 then t.english_tparameter_id else 0 end )) as 'eng_remaining'\n" +
                "FROM student_testings as t\n" +
                "INNER JOIN student_info as si on si.id = t.student_info_id WHERE \n" +
                "t.type_of_testing = '3'\n" +
                " AND t.type_of_data = ? and t.active = 1\n" +
                "and t.school_program_id = ? ";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(type_of_data));
        args.add(String.valueOf(school_program_id));

        if(!student_std.equals("0")){
            qry += " AND si.student_std = ? ";
            args.add(student_std);
        }
        qry +=" GROUP BY t.student_info_id\n" +
                "having lang_Verifier >0 ) as a ) as b";


        Cursor cursor = db.rawQuery(qry, args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            String lang_total_wrong = cursor.getString(cursor.getColumnIndex("lang_total_wrong"));
            String math_total_wrong = cursor.getString(cursor.getColumnIndex("math_total_wrong"));
            String eng_total_wrong = cursor.getString(cursor.getColumnIndex("eng_total_wrong"));
            retestRequiredPercentSubjectWise.put("Language", lang_total_wrong);
            retestRequiredPercentSubjectWise.put("Math", math_total_wrong);
            retestRequiredPercentSubjectWise.put("English", eng_total_wrong);
        }

        return retestRequiredPercentSubjectWise;
    }


    /**
     * The arguments bind in order to t.school_program_id, t.program_id, t.is_category,
     * td.test_param_id and ref_test_id. This query reads through getWritableDatabase() rather than
     * db.
     */
    public List<String> checkSerialNoIsExist(String studentNameStudentData, String isToolId, String isCategory, String paramIds, String refVal){
        List<String> gradeSectionId = new ArrayList<>();
        // GROUP BY t.id returns at most one test_param_value per test. If a test has several
        // matching test_data rows, SQLite picks the value from one of them.
        String qry = "SELECT td.test_param_value FROM tests t INNER JOIN test_data td on td.test_id = t.id WHERE t.school_program_id = ? and t.program_id = ? and t.is_category = ? and td.test_param_id = ? and ref_test_id = ? group BY t.id";

        Cursor cursor = getWritableDatabase().rawQuery(qry, new String[]{String.valueOf(studentNameStudentData), String.valueOf(isToolId),
                String.valueOf(isCategory), String.valueOf(paramIds), String.valueOf(refVal)});
        while (cursor.moveToNext()) {
            gradeSectionId.add(cursor.getString(cursor.getColumnIndex("test_param_value")));
        }
        cursor.close();
        return gradeSectionId;
    }

    /**
     * Each returned string is the comma-joined test_param_val_id list of one test whose data rows
     * match one of the given parameter ids.
     */
    public List<String> checkMelaAndClassCombination(String studentNameStudentData, String isToolId, String paramIds, String typeOfData){
        List<String> gradeSectionId = new ArrayList<>();

        // paramIds is a comma separated id list; each id is bound to the IN clause
        String[] ids = paramIds.split(",");
        // The placeholder count must equal the number of ids. For example, "3, 5" builds "?,?" and
        // adds "3" and "5" after the first two arguments. An empty paramIds still yields one
        // placeholder bound to "".
        StringBuilder placeholders = new StringBuilder();
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(studentNameStudentData));
        args.add(String.valueOf(isToolId));
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                placeholders.append(",");
            }
            placeholders.append("?");
            args.add(ids[i].trim());
        }
        // type_of_data is added last because its ? follows the IN list in the query.
        args.add(String.valueOf(typeOfData));
        String qry = "SELECT GROUP_CONCAT(td.test_param_val_id) as list FROM tests t INNER JOIN test_data td on t.id = td.test_id WHERE t.school_program_id = ? And t.program_id = ? AND test_param_id IN(" + placeholders + ") and type_of_data = ? GROUP BY td.test_id";
        Cursor cursor = getWritableDatabase().rawQuery(qry, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            gradeSectionId.add(cursor.getString(cursor.getColumnIndex("list")));
        }
        cursor.close();
        return gradeSectionId;
    }

    /**
     * Builds a JSON object keyed by question_id. Each value holds the question's fields and an
     * options array read from test_parameter_values. A later row with the same id replaces an
     * earlier one.
     */
    public JSONObject getTestQuestionOptionData_level3(String program_id, String categoryID, String versionName) {
        JSONObject jsonObject = new JSONObject();
        String qry = "" +
                "SELECT " +
                "tp.id, " +
                "tp.parent_id, " +
                "tp.is_dependent, " +
                "tp.parameter_name, " +
                "tp.applicable_program_ids, " +
                "tp.value_type, " +
                "tpm.program_id, " +
                "tpm.depend_value_id, " +
                "tp.min_val, " +
                "tp.max_val, " +
                "tp.expression, " +
                "tp.applicable_group_ids " +
                "FROM " +
                "test_parameter tp, " +
                "test_parameter_mappings tpm " +
                "WHERE " +
                "tp.id = tpm.test_param_id AND tpm.program_id = ? ";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(program_id));

        // A categoryID of "0" means no category filter.
        if (!categoryID.equals("0")) {
            qry += "AND tp.is_category = ? ";
            args.add(categoryID);
        }
        // An empty versionName means no filter. Otherwise this is a substring match on the comma
        // list, so "1" also matches "12,21".
        if(!versionName.equals("")) {
            qry += "AND tp.applicable_program_ids LIKE ? ";
            args.add("%" + versionName + "%");
        }

        // Multiplying by 1 makes display_order sort numerically, so "10" comes after "9" even when
        // it is stored as text.
        qry += "ORDER BY tpm.display_order * 1";

        Cursor cursor = db.rawQuery(qry, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            try {
                JSONArray jsonArray = new JSONArray();
                // a question without applicable_program_ids fails here and is skipped
                cursor.getString(cursor.getColumnIndex("applicable_program_ids")).split(",");
                String parameter_id = cursor.getString(cursor.getColumnIndex("id"));
                String parameter_name = cursor.getString(cursor.getColumnIndex("parameter_name"));
                String value_type = cursor.getString(cursor.getColumnIndex("value_type"));
                String parent_id = cursor.getString(cursor.getColumnIndex("parent_id"));
                String is_dependent = cursor.getString(cursor.getColumnIndex("is_dependent"));

                String question_id = cursor.getString(cursor.getColumnIndex("id"));
                cursor.getString(cursor.getColumnIndex("program_id"));
                String depend_value_id = cursor.getString(cursor.getColumnIndex("depend_value_id"));

                String min_val = cursor.getString(cursor.getColumnIndex("min_val"));
                String max_val = cursor.getString(cursor.getColumnIndex("max_val"));
                String expression = cursor.getString(cursor.getColumnIndex("expression"));

                String applicable_group_ids = cursor.getString(cursor.getColumnIndex("applicable_group_ids"));

                // Options are queried once per question.
                Cursor cursor1 = db.rawQuery("SELECT vs.id as option_id, vs.parameter_value as option, is_depend_on_total as dependent_visit_param_id, parameter_value_answer_id as answer_id FROM test_parameter_values vs Where vs.test_param_id = ?", new String[]{String.valueOf(parameter_id)});
                while (cursor1.moveToNext()) {
                    // A failing option is skipped alone and the rest of the question is kept.
                    try {
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("option_id", cursor1.getString(cursor1.getColumnIndex("option_id")));
                        jsonObject1.put("option", cursor1.getString(cursor1.getColumnIndex("option")));
                        jsonObject1.put("dependent_question_id", cursor1.getString(cursor1.getColumnIndex("dependent_visit_param_id")));
                        jsonObject1.put("parameter_value_answer_id", cursor1.getString(cursor1.getColumnIndex("answer_id")));
                        jsonArray.put(jsonObject1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("question_id", question_id);
                jsonObject1.put("parent_id", parent_id);
                jsonObject1.put("is_dependent", is_dependent);
                jsonObject1.put("value_type", value_type);
                jsonObject1.put("parameter_name", parameter_name);
                jsonObject1.put("depend_value_id", depend_value_id);
                jsonObject1.put("min_val", min_val);
                jsonObject1.put("max_val", max_val);
                jsonObject1.put("expression", expression);
                jsonObject1.put("applicable_group_ids", applicable_group_ids);
                jsonObject1.put("options", jsonArray);
                jsonObject.put(question_id, jsonObject1);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        cursor.close();
        return jsonObject;
    }
}
