package com.syvitix.govpartnerexternal.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Methods that read question, form and test parameter rows, with their option
 * rows, from the database and return them as JSON or map structures.
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * Every method reads through this handle, so it must be open before any of them is called.
     */
    SQLiteDatabase db;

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

}
