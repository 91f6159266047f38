package com.syvitix.govpartnerexternal.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.syvitix.govpartnerexternal.Model.StudentInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBHelper extends SQLiteOpenHelper {

    SQLiteDatabase db;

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
