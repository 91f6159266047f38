package com.syvitix.govpartnerexternal.Database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All query methods read through db and never open it, so it must hold an open database before any
 * of them runs.
 */
public class DBHelper extends SQLiteOpenHelper {
    SQLiteDatabase db;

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

                // Percentage of the option with the smallest id
                Map.Entry<String,String> iterator = new TreeMap<>(valueMap).entrySet().iterator().next();
                // The valueMap keys are Strings here, so the TreeMap orders them as text and "10"
                // comes before "9".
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
}
