package com.syvitix.govpartnerexternal.Database;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONObject;

/**
 * Read-only lookups over the schools, visit and tests tables. Every method queries db, which must
 * already be open, and most lookups keep only rows with active = 1.
 */
public class DBHelper extends SQLiteOpenHelper {

    SQLiteDatabase db;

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
}
