package com.syvitix.govpartnerexternal.Database;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvitix.govpartnerexternal.Classes.PreferencesClass;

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
}
