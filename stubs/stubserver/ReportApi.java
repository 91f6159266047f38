/*
 * Stand-in for the report endpoints (Aggregate_V2/_V3, Other_report, Testing_V3, Tracking_report,
 * api/report/visit/overall-parameters and api/report/test/overall). Every reply is computed from
 * the store: the visits, tests and school profiles it holds (seeded and uploaded, in the post-login
 * shape), joined to their school (school_program_id) for its state, district, block, cluster and
 * school, and filtered by the fields the app sends.
 *
 * - Locations: filter_type (or "filter") state|district|block|cluster|school with filter_value, the
 *   id ("school" is school_id); "national", or no filter, is every state. A location the master
 *   data doesn't hold is answered with status "fail". Rows "per location" are the locations one
 *   level below the one sent.
 * - Years: ac_year "2019-20" is April 2019 to March 2020. As the app uses them (AssessmentReport_V2
 *   sends every year but 2019-20 to the "_olddata" twins), the live twins serve 2019-20 whatever
 *   ac_year says, the "_olddata" twins the ac_year sent, or every year but 2019-20 when none is;
 *   endpoints without a twin serve the records dated from April 2019, of the ac_year if sent.
 * - Visit numbers: a school's visits of the filter, in date order, are its visit 1, 2...; visit_no
 *   0 is each school's latest visit, replied under "999".
 * - Yes/No: a visit's answer to a radio question is the text of the option it chose (visit_tool).
 * - Test types: the store holds a test's type as the app does, a code ("1" B/L, "2" M/L, "3" E/L);
 *   the replies, and the type_of_testing or test_type sent, name them "B/L", "M/L" and "E/L".
 * - Levels: test_tool parameters name their subject under "report_subject" (reading, math,
 *   operation, other, ece); a level's count is the sum of the numbers entered for it in the tests'
 *   data, a total the sum of the tests' total_students (students tested).
 * - Comparison replies name each location under "location_id", which the app shows as the chart's
 *   title.
 * - Tracking_report/report totals per location, for the program on select_date (all dates when
 *   empty): "Visits" and "Tests" made that day, and "Forms" (form responses of that day, placed by
 *   their state, district or block, so only down to block level). report_crc totals up to and
 *   including select_date: "Schools" of the program, "Schools visited", "Visits" and "Tests".
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class ReportApi implements StubServer.Api {
    private static final String ARCHIVE_END = "2019-04-01";
    private static final String LIVE_YEAR = "2019-20";
    private static final String[] LEVELS = {"state", "district", "block", "cluster", "school"};
    private static final List<String> TEST_TYPES = Arrays.asList("B/L", "M/L", "E/L");

    private final StubServer server;

    ReportApi(StubServer server) {
        this.server = server;
    }

    @Override
    public Object route(String path, StubServer.Request request) throws Exception {
        Map<String, String> f = request.form;
        boolean archive = path.contains("_olddata/");
        switch (path.replace("_olddata/", "/")) {
            case "/3.0/index.php/Aggregate_V2/report_depth":
                return depth(f);
            case "/3.0/index.php/Aggregate_V2/report_avg_attend":
                return avgAttendance(f, archive);
            case "/3.0/index.php/Aggregate_V2/report":
                return yesNo(f, archive);
            case "/3.0/index.php/Aggregate_V2/visitinfo":
                return visitInfo(f, archive);
            case "/3.0/index.php/Aggregate_V2/comparision":
                return comparison(f, archive, false);
            case "/3.0/index.php/Aggregate_V2/reportececomparision":
                return comparison(f, archive, true);
            case "/3.0/index.php/Aggregate_V2/reportece":
                return eceVisits(f, archive);
            case "/3.0/index.php/Other_report/report":
                return schoolProfile(f);
            case "/3.0/index.php/Testing_V3/report":
                return levels(f, archive, "reading", "reading");
            case "/3.0/index.php/Testing_V3/reportm1":
                return levels(f, archive, "math", "math");
            case "/3.0/index.php/Testing_V3/reportm2":
                return levels(f, archive, "operation", "math");
            case "/3.0/index.php/Testing_V3/reportother":
            case "/3.0/index.php/Testing_V3/reporturdu":
                return levels(f, archive, "other", "reading");
            case "/3.0/index.php/Testing_V3/reportece":
                return eceLevels(f);
            case "/3.0/index.php/Testing_V3/reportececomparision":
                return eceComparison(f);
            case "/3.0/index.php/Tracking_report/report":
                return tracking(f, false);
            case "/3.0/index.php/Tracking_report/report_crc":
                return tracking(f, true);
            case "/api/report/visit/overall-parameters":
                return overallVisits(f);
            case "/api/report/test/overall":
                return overallTests(f);
            case "/3.0/index.php/Aggregate_V3/report_visits_by_users":
                return visitsByUsers(f);
            default:
                return null;
        }
    }

    // ---- Aggregate_V2 ----

    private JSONObject depth(Map<String, String> f) throws JSONException {
        String type = f.get("filter_type"), value = f.get("filter_value");
        if (!known(type, value) || type.equals("school")) return unknownLocation();
        String child = LEVELS[Arrays.asList(LEVELS).indexOf(type) + 1];
        JSONArray data = new JSONArray();
        for (String[] c : children(type, value))
            data.put(new JSONObject().put(child + "_id", c[0]).put(child + "_name", c[1]));
        return StubServer.status("success").put("data", data);
    }

    private JSONObject avgAttendance(Map<String, String> f, boolean archive) throws JSONException {
        if (!known(f.get("filter_type"), f.get("filter_value"))) return unknownLocation();
        Map<String, List<JSONObject>> bySchool = bySchool(visits(f, f.get("filter_type"), f.get("filter_value"), archive, false));
        JSONArray data = new JSONArray();
        for (int n : visitNumbers(f.get("visit_no"))) {
            List<Double> values = new ArrayList<>();
            for (JSONObject v : numbered(bySchool, n)) {
                Double d = number(answer(v, f.get("vparameter_id")));
                if (d != null) values.add(d);
            }
            if (!values.isEmpty()) data.put(new JSONObject().put("visit_no", key(n)).put("average", format(mean(values))));
        }
        return StubServer.status("success").put("visit_data", data);
    }

    private JSONObject yesNo(Map<String, String> f, boolean archive) throws JSONException {
        if (!known(f.get("filter_type"), f.get("filter_value"))) return unknownLocation();
        Map<String, List<JSONObject>> bySchool = bySchool(visits(f, f.get("filter_type"), f.get("filter_value"), archive, false));
        JSONObject data = new JSONObject();
        for (String p : csv(f.get("vparameter_id"))) {
            JSONObject visits = yesNoByVisit(bySchool, p, visitNumbers(f.get("visit_no")));
            if (visits.length() > 0) data.put(p, new JSONObject().put("visits", visits));
        }
        return StubServer.status("success").put("visit_data", data.length() > 0 ? data : new JSONArray());
    }

    private JSONObject visitInfo(Map<String, String> f, boolean archive) throws JSONException {
        if (!known(f.get("filter_type"), f.get("filter_value"))) return unknownLocation();
        Map<String, List<JSONObject>> bySchool = bySchool(visits(f, f.get("filter_type"), f.get("filter_value"), archive, false));
        JSONArray data = new JSONArray();
        for (int n : visitNumbers(f.get("visit_no")))
            data.put(new JSONObject().put("visit_no", key(n)).put("total", String.valueOf(numbered(bySchool, n).size())));
        return StubServer.status("success").put("visit_data", data);
    }

    /** One entry per location below the filter, for the first parameter sent (the app adds 314). */
    private JSONObject comparison(Map<String, String> f, boolean archive, boolean ece) throws JSONException {
        String type = f.get("filter_type"), value = f.get("filter_value");
        if (!known(type, value)) return unknownLocation();
        String parameter = csv(f.get("vparameter_id")).get(0);
        JSONObject data = new JSONObject();
        for (String[] c : children(type, value)) {
            Map<String, List<JSONObject>> bySchool = bySchool(visits(f, childLevel(type), c[0], archive, ece));
            JSONObject visits = yesNoByVisit(bySchool, parameter, ece ? Collections.singletonList(0) : visitNumbers(f.get("visit_no")));
            if (visits.length() > 0) data.put(c[1], new JSONObject().put("location_id", c[1]).put("visits", visits));
        }
        return StubServer.status("success").put("comparision_data", new JSONObject().put("visit_data", data));
    }

    /** ECE programs: the visits of the month sent; attendance is question 352, levels 353-358. */
    private JSONObject eceVisits(Map<String, String> f, boolean archive) throws JSONException {
        if (!known(f.get("filter_type"), f.get("filter_value"))) return unknownLocation();
        List<JSONObject> visits = visits(f, f.get("filter_type"), f.get("filter_value"), archive, true);
        JSONObject row = new JSONObject().put("total_schools", String.valueOf(bySchool(visits).size()))
                .put("total_visit", String.valueOf(visits.size()));
        List<Double> attendance = new ArrayList<>();
        for (JSONObject v : visits) {
            Double d = number(answer(v, "352"));
            if (d != null) attendance.add(d);
        }
        row.put("Attendance", format(attendance.isEmpty() ? 0 : mean(attendance)));
        for (int p = 353; p <= 358; p++) {
            JSONObject question = visitQuestion(String.valueOf(p));
            if (question == null) continue;
            int yes = 0;
            for (JSONObject v : visits) if ("yes".equalsIgnoreCase(optionText(answer(v, String.valueOf(p))))) yes++;
            row.put(question.getString("parameter_name"), format(visits.isEmpty() ? 0 : 100.0 * yes / visits.size()));
        }
        return StubServer.status("success").put("data", new JSONArray().put(row));
    }

    /** Per applicable class: enrolment, ages 3-5 (form questions 4+5, 12+13, 20+21) and where the children studied before. */
    private JSONObject schoolProfile(Map<String, String> f) throws JSONException {
        String type = f.get("filter_type"), value = f.get("filter_value");
        if (!known(type, value)) return unknownLocation();
        Map<String, double[]> byClass = new java.util.TreeMap<>();
        JSONArray profiles = server.table("school_profile");
        for (int i = 0; i < profiles.length(); i++) {
            JSONObject p = profiles.getJSONObject(i);
            JSONObject school = school(p.optString("school_program_id"));
            if (p.optInt("active", 1) != 1 || school == null || !at(school, type, value)
                    || !matches(p, f, "program_id") || !matches(p, f, "type_of_data")
                    || !inYear(date(p.optString("local_created_at")), f.get("ac_year"), null)) continue;
            double[] sums = byClass.computeIfAbsent(p.optString("applicable_class"), k -> new double[9]);
            sums[0] += toDouble(p.optString("total_students_enrolled"));
            JSONArray data = p.optJSONArray("data");
            for (int j = 0; data != null && j < data.length(); j++) {
                int q = data.getJSONObject(j).optInt("parameter_id");
                double n = toDouble(data.getJSONObject(j).optString("value_text"));
                if (q == 4 || q == 5) sums[1] += n;
                else if (q == 12 || q == 13) sums[2] += n;
                else if (q == 20 || q == 21) sums[3] += n;
                else if (q == 6 || q == 14 || q == 22) sums[5] += n;
                else if (q == 7 || q == 15 || q == 23) sums[6] += n;
                else if (q == 8 || q == 16 || q == 24) sums[7] += n;
                else if (q == 9 || q == 17 || q == 25) sums[8] += n;
            }
        }
        JSONArray ages = new JSONArray(), schools = new JSONArray();
        for (Map.Entry<String, double[]> e : byClass.entrySet()) {
            double[] s = e.getValue();
            ages.put(new JSONObject().put("applicable_class", e.getKey()).put("total_students_tested", format(s[0]))
                    .put("age 3", format(s[1])).put("age 4", format(s[2])).put("age 5", format(s[3])).put("age 6", format(s[4])));
            schools.put(new JSONObject().put("applicable_class", e.getKey()).put("total_students_tested", format(s[0]))
                    .put("pre-primary", format(s[5])).put("anganwadi", format(s[6])).put("private", format(s[7])).put("nowhere", format(s[8])));
        }
        return StubServer.status("success").put("age_wise", ages).put("school_wise", schools);
    }

    // ---- Testing_V3 ----

    /** One row per type of testing: schools, students tested, the total under totalKey, then each level's count. */
    private JSONObject levels(Map<String, String> f, boolean archive, String subject, String totalKey) throws JSONException {
        if (!known(f.get("filter_type"), f.get("filter_value"))) return unknownLocation();
        List<JSONObject> levels = levelQuestions(subject, f.get("program_id"));
        JSONArray data = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> e : byTestType(tests(f, f.get("filter_type"), f.get("filter_value"), archive)).entrySet()) {
            JSONObject row = new JSONObject().put("type_of_testing", e.getKey())
                    .put("total_schools", String.valueOf(schoolsOf(e.getValue())))
                    .put("total_students_tested", format(tested(e.getValue())))
                    .put(totalKey, format(tested(e.getValue())));
            for (JSONObject level : levels) row.put(level.getString("parameter_name"), format(sum(e.getValue(), level.getString("parameter_id"))));
            data.put(row);
        }
        return StubServer.status("success").put("data", data);
    }

    private JSONObject eceLevels(Map<String, String> f) throws JSONException {
        if (!known(f.get("filter_type"), f.get("filter_value"))) return unknownLocation();
        List<JSONObject> levels = levelQuestions("ece", f.get("program_id"));
        JSONArray data = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> e : byTestType(tests(f, f.get("filter_type"), f.get("filter_value"), null)).entrySet()) {
            JSONObject row = new JSONObject().put("type_of_testing", e.getKey())
                    .put("total_schools", String.valueOf(schoolsOf(e.getValue())))
                    .put("total_tested", format(tested(e.getValue())));
            for (JSONObject level : levels) row.put(level.getString("parameter_name"), format(sum(e.getValue(), level.getString("parameter_id"))));
            data.put(row);
        }
        return StubServer.status("success").put("data", data);
    }

    /** Per location below the filter and type of testing: the % of tested students at tparameter_id. */
    private JSONObject eceComparison(Map<String, String> f) throws JSONException {
        String type = f.get("filter_type"), value = f.get("filter_value");
        if (!known(type, value)) return unknownLocation();
        JSONArray data = new JSONArray();
        for (String[] c : children(type, value)) {
            for (Map.Entry<String, List<JSONObject>> e : byTestType(tests(f, childLevel(type), c[0], null)).entrySet()) {
                double tested = tested(e.getValue());
                data.put(new JSONObject().put("type_of_testing", e.getKey()).put("location_name", c[1])
                        .put("parameter_data", format(tested == 0 ? 0 : 100 * sum(e.getValue(), f.get("tparameter_id")) / tested)));
            }
        }
        return StubServer.status("success").put("data", data);
    }

    // ---- Tracking_report ----

    private JSONObject tracking(Map<String, String> f, boolean crc) throws JSONException {
        String type = f.get("filter_type"), value = f.get("filter_value");
        if (!known(type, value)) return unknownLocation();
        String day = date(String.valueOf(f.get("select_date")));
        String child = childLevel(type);
        JSONArray data = new JSONArray();
        for (String[] c : children(type, value)) {
            JSONArray totals = new JSONArray();
            if (crc) {
                int schools = 0;
                JSONArray all = server.table("schools");
                for (int i = 0; i < all.length(); i++)
                    if (all.getJSONObject(i).optString("program_id").equals(f.get("program_id")) && at(all.getJSONObject(i), child, c[0])) schools++;
                List<JSONObject> visits = dated(records("visits", f, child, c[0]), "visit_date", day, true);
                totals.put(total("Schools", schools)).put(total("Schools visited", bySchool(visits).size()))
                        .put(total("Visits", visits.size()))
                        .put(total("Tests", dated(records("tests", f, child, c[0]), "test_date", day, true).size()));
            } else {
                totals.put(total("Visits", dated(records("visits", f, child, c[0]), "visit_date", day, false).size()))
                        .put(total("Tests", dated(records("tests", f, child, c[0]), "test_date", day, false).size()));
                if (!child.equals("cluster") && !child.equals("school")) totals.put(total("Forms", forms(f, child, c[0], day)));
            }
            data.put(new JSONObject().put("location_id", c[0]).put("location_name", c[1]).put("parameters_result", totals));
        }
        return StubServer.status("success").put("data", data);
    }

    private int forms(Map<String, String> f, String level, String id, String day) throws JSONException {
        int n = 0;
        JSONArray forms = server.table("form_responses");
        for (int i = 0; i < forms.length(); i++) {
            JSONObject r = forms.getJSONObject(i);
            if (r.optInt("active", 1) == 1 && r.optString("program_id").equals(f.get("program_id"))
                    && r.optString(level + "_id").equals(id) && (day.isEmpty() || date(r.optString("frm_res_date")).equals(day))) n++;
        }
        return n;
    }

    // ---- quick reports ----

    /** Per location: its visits of the program, and how many chose each option of parameter_id. */
    private JSONObject overallVisits(Map<String, String> f) throws JSONException {
        String type = f.containsKey("filter") ? f.get("filter") : "national";
        String value = f.get("filter_value");
        if (!known(type, value)) return unknownLocation();
        JSONArray data = new JSONArray();
        for (String[] c : children(type, value)) {
            List<JSONObject> visits = records("visits", f, childLevel(type), c[0]);
            Map<String, Integer> polls = new LinkedHashMap<>();
            for (JSONObject v : visits) {
                JSONObject a = answer(v, f.get("parameter_id"));
                if (a != null) polls.merge(a.optString("value_id"), 1, Integer::sum);
            }
            JSONArray stats = new JSONArray();
            for (Map.Entry<String, Integer> e : polls.entrySet())
                stats.put(new JSONObject().put("value_id", e.getKey()).put("poll_count", String.valueOf(e.getValue())));
            data.put(new JSONObject().put("location_id", c[0]).put("location_name", c[1]).put("code", c[2])
                    .put("total_visits", String.valueOf(visits.size())).put("parameter_stats", stats));
        }
        return StubServer.status("success").put("data", data);
    }

    /**
     * Per location: students tested in test_type, the % of them at the language and math levels
     * picked ("%Improve": the E/L % less the B/L %), the mean attendance of its visits, their
     * number, the last visit's date and how many locations lie below it.
     */
    private JSONObject overallTests(Map<String, String> f) throws JSONException {
        String type = f.containsKey("filter") ? f.get("filter") : "national";
        String value = f.get("filter_value");
        if (!known(type, value)) return unknownLocation();
        boolean improve = "%Improve".equals(f.get("test_type"));
        JSONArray data = new JSONArray();
        for (String[] c : children(type, value)) {
            List<JSONObject> tests = records("tests", f, childLevel(type), c[0]);
            List<JSONObject> of = ofType(tests, improve ? "E/L" : f.get("test_type"));
            String language = format(levelShare(of, f.get("language"), "reading", "other"));
            String math = format(levelShare(of, f.get("math"), "math", "operation"));
            if (improve) {
                List<JSONObject> base = ofType(tests, "B/L");
                language = format(levelShare(of, f.get("language"), "reading", "other") - levelShare(base, f.get("language"), "reading", "other"));
                math = format(levelShare(of, f.get("math"), "math", "operation") - levelShare(base, f.get("math"), "math", "operation"));
            }
            List<JSONObject> visits = records("visits", f, childLevel(type), c[0]);
            List<Double> attendance = new ArrayList<>();
            String last = "";
            for (JSONObject v : visits) {
                Double d = number(v.optString("total_attendance"));
                if (d != null) attendance.add(d);
                if (date(v.optString("visit_date")).compareTo(last) > 0) last = date(v.optString("visit_date"));
            }
            data.put(new JSONObject().put("location_id", c[0]).put("location_name", c[1]).put("code", c[2])
                    .put("tested_students", format(tested(of))).put("language_level", language).put("math_level", math)
                    .put("visit_average_attendance", format(attendance.isEmpty() ? 0 : mean(attendance)))
                    .put("total_visits", String.valueOf(visits.size())).put("last_visit_date", last)
                    .put("total_count", String.valueOf(childLevel(type).equals("school") ? 0 : children(childLevel(type), c[0]).size())));
        }
        return StubServer.status("success").put("data", data);
    }

    /** Visits per uploading user, most first, ten a page. */
    private JSONObject visitsByUsers(Map<String, String> f) throws JSONException {
        if (!known(f.get("filter_type"), f.get("filter_value"))) return unknownLocation();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject v : visits(f, f.get("filter_type"), f.get("filter_value"), null, false)) {
            String day = date(v.optString("visit_date"));
            if (!f.getOrDefault("start_date", "").isEmpty() && day.compareTo(f.get("start_date")) < 0) continue;
            if (!f.getOrDefault("end_date", "").isEmpty() && day.compareTo(f.get("end_date")) > 0) continue;
            counts.merge(v.optString("user"), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> rows = new ArrayList<>(counts.entrySet());
        rows.sort((a, b) -> b.getValue() - a.getValue());
        int page = Math.max(1, (int) toDouble(f.get("page_no")));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * 10; i < Math.min(rows.size(), page * 10); i++) {
            JSONObject account = server.account("user", rows.get(i).getKey());
            String name = account == null ? rows.get(i).getKey() : account.optString("first_name") + " " + account.optString("last_name");
            String personnel = account == null ? "" : server.name("personnel_types", "pt_id", account.optString("personnel"), "personnel_type");
            out.put(new JSONObject().put("User Name", name).put("User Type", personnel).put("#Visits", String.valueOf(rows.get(i).getValue())));
        }
        return StubServer.status("success").put("visits_by_users", out).put("last_page", String.valueOf(page * 10 >= rows.size()));
    }

    // ---- records ----

    /**
     * Active visits of the program, type of data and location sent, in the years the endpoint
     * serves (inYear); for ECE, in the month sent.
     */
    private List<JSONObject> visits(Map<String, String> f, String level, String id, Boolean archive, boolean month) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : records("visits", f, level, id)) {
            String day = date(v.optString("visit_date"));
            if (!matches(v, f, "type_of_data") || !inYear(day, f.get("ac_year"), archive)) continue;
            if (month && f.containsKey("month") && !f.get("month").equals("0")
                    && (day.length() < 7 || Integer.parseInt(day.substring(5, 7)) != (int) toDouble(f.get("month")))) continue;
            out.add(v);
        }
        return out;
    }

    /** Active tests of the program, type of data, class, types of testing and location sent, as visits(). */
    private List<JSONObject> tests(Map<String, String> f, String level, String id, Boolean archive) throws JSONException {
        List<String> types = csv(f.get("type_of_testing"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : records("tests", f, level, id)) {
            if (!matches(t, f, "type_of_data") || !inYear(date(t.optString("test_date")), f.get("ac_year"), archive)) continue;
            String cls = f.get("applicable_class");
            if (cls != null && !cls.equals("All") && !t.optString("applicable_class").equals(cls)) continue;
            if (!types.isEmpty() && !types.contains(typeName(t))) continue;
            out.add(t);
        }
        return out;
    }

    /** Active rows of a store table of the program sent, at schools in the location. */
    private List<JSONObject> records(String table, Map<String, String> f, String level, String id) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = server.table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            JSONObject school = school(r.optString("school_program_id"));
            if (r.optInt("active", 1) == 1 && school != null && at(school, level, id) && matches(r, f, "program_id")) out.add(r);
        }
        return out;
    }

    private List<JSONObject> dated(List<JSONObject> rows, String key, String day, boolean upTo) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rows) {
            int c = date(r.optString(key)).compareTo(day);
            if (day.isEmpty() || c == 0 || (upTo && c < 0)) out.add(r);
        }
        return out;
    }

    private static boolean matches(JSONObject r, Map<String, String> f, String key) {
        return !f.containsKey(key) || r.optString(key).equals(f.get(key));
    }

    /** The years served: archive is true for an _olddata twin, false for a live twin, null without a twin. */
    private static boolean inYear(String day, String acYear, Boolean archive) {
        if (day.isEmpty() || (archive == null && day.compareTo(ARCHIVE_END) < 0)) return false;
        if (Boolean.FALSE.equals(archive)) return inYear(day, LIVE_YEAR);
        if (acYear == null || !acYear.matches("\\d{4}-\\d{2}")) return archive == null || !inYear(day, LIVE_YEAR);
        return inYear(day, acYear);
    }

    private static boolean inYear(String day, String acYear) {
        int y = Integer.parseInt(acYear.substring(0, 4));
        return day.compareTo(y + "-04-01") >= 0 && day.compareTo((y + 1) + "-04-01") < 0;
    }

    /** yyyy-MM-dd from the stored yyyy-MM-dd[ time] or dd-MM-yyyy. */
    private static String date(String d) {
        if (d.matches("\\d{2}-\\d{2}-\\d{4}.*")) return d.substring(6, 10) + "-" + d.substring(3, 5) + "-" + d.substring(0, 2);
        return d.length() > 10 ? d.substring(0, 10) : d;
    }

    // ---- visits ----

    /** Each school's visits in date order. */
    private Map<String, List<JSONObject>> bySchool(List<JSONObject> visits) {
        Map<String, List<JSONObject>> out = new LinkedHashMap<>();
        for (JSONObject v : visits) out.computeIfAbsent(v.optString("school_program_id"), k -> new ArrayList<>()).add(v);
        for (List<JSONObject> list : out.values())
            list.sort(Comparator.comparing((JSONObject v) -> date(v.optString("visit_date"))).thenComparing(v -> v.optString("visit_id")));
        return out;
    }

    /** Visit n of each school that has one; n = 0 is each school's latest. */
    private static List<JSONObject> numbered(Map<String, List<JSONObject>> bySchool, int n) {
        List<JSONObject> out = new ArrayList<>();
        for (List<JSONObject> list : bySchool.values()) {
            if (n == 0) out.add(list.get(list.size() - 1));
            else if (n <= list.size()) out.add(list.get(n - 1));
        }
        return out;
    }

    private JSONObject yesNoByVisit(Map<String, List<JSONObject>> bySchool, String parameter, List<Integer> numbers) throws JSONException {
        JSONObject visits = new JSONObject();
        for (int n : numbers) {
            int yes = 0, no = 0;
            for (JSONObject v : numbered(bySchool, n)) {
                String text = optionText(answer(v, parameter));
                if ("yes".equalsIgnoreCase(text)) yes++;
                else if ("no".equalsIgnoreCase(text)) no++;
            }
            if (yes + no > 0) visits.put(key(n), new JSONObject().put("Yes", yes).put("No", no));
        }
        return visits;
    }

    private static List<Integer> visitNumbers(String csv) {
        List<Integer> out = new ArrayList<>();
        for (String s : csv(csv)) out.add((int) toDouble(s));
        return out;
    }

    private static String key(int n) {
        return n == 0 ? "999" : String.valueOf(n);
    }

    /** The visit's answer (a data entry) to a question, or null. */
    private static JSONObject answer(JSONObject visit, String parameter) throws JSONException {
        JSONArray data = visit.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++)
            if (data.getJSONObject(i).optString("parameter_id").equals(parameter)) return data.getJSONObject(i);
        return null;
    }

    private JSONObject visitQuestion(String id) throws JSONException {
        JSONArray tool = server.table("visit_tool");
        for (int i = 0; i < tool.length(); i++)
            if (tool.getJSONObject(i).optString("parameter_id").equals(id)) return tool.getJSONObject(i);
        return null;
    }

    /** The text of the option an answer chose, or the answer's own text. */
    private String optionText(JSONObject answer) throws JSONException {
        if (answer == null) return "";
        JSONObject q = visitQuestion(answer.optString("parameter_id"));
        JSONArray values = q == null ? null : q.optJSONArray("values");
        for (int i = 0; values != null && i < values.length(); i++)
            if (values.getJSONObject(i).optString("id").equals(answer.optString("value_id"))) return values.getJSONObject(i).optString("value");
        return answer.optString("value_text");
    }

    private static Double number(JSONObject answer) {
        return answer == null ? null : number(answer.optString("value_text"));
    }

    private static Double number(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- tests ----

    /** Test_tool levels of a subject for the program, in the program's display order. */
    private List<JSONObject> levelQuestions(String subject, String program) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray tool = server.table("test_tool");
        for (int i = 0; i < tool.length(); i++) {
            JSONObject q = tool.getJSONObject(i);
            if (subject.equals(q.optString("report_subject")) && order(q, program) >= 0) out.add(q);
        }
        out.sort(Comparator.comparingDouble(q -> order(q, program)));
        return out;
    }

    private static double order(JSONObject q, String program) {
        JSONArray mappings = q.optJSONArray("mappings");
        for (int i = 0; mappings != null && i < mappings.length(); i++)
            if (mappings.optJSONObject(i).optString("program_id").equals(program)) return toDouble(mappings.optJSONObject(i).optString("display_order"));
        return -1;
    }

    /** Tests grouped by the name of their type: B/L, M/L, E/L first, others after. */
    private static Map<String, List<JSONObject>> byTestType(List<JSONObject> tests) {
        List<JSONObject> sorted = new ArrayList<>(tests);
        sorted.sort(Comparator.comparing(t -> {
            int i = TEST_TYPES.indexOf(typeName(t));
            return (i < 0 ? "9" : String.valueOf(i)) + typeName(t);
        }));
        Map<String, List<JSONObject>> out = new LinkedHashMap<>();
        for (JSONObject t : sorted) out.computeIfAbsent(typeName(t), k -> new ArrayList<>()).add(t);
        return out;
    }

    /** The name of a test's stored type code: "1" is B/L, "2" M/L, "3" E/L; other codes as stored. */
    private static String typeName(JSONObject test) {
        String code = test.optString("test_type");
        return code.matches("[1-3]") ? TEST_TYPES.get(Integer.parseInt(code) - 1) : code;
    }

    private static List<JSONObject> ofType(List<JSONObject> tests, String type) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : tests) if (typeName(t).equals(type)) out.add(t);
        return out;
    }

    private static int schoolsOf(List<JSONObject> rows) {
        Set<String> schools = new HashSet<>();
        for (JSONObject r : rows) schools.add(r.optString("school_program_id"));
        return schools.size();
    }

    private static double tested(List<JSONObject> tests) {
        double n = 0;
        for (JSONObject t : tests) n += toDouble(t.optString("total_students"));
        return n;
    }

    private static double sum(List<JSONObject> tests, String parameter) throws JSONException {
        double n = 0;
        for (JSONObject t : tests) {
            JSONObject a = answer(t, parameter);
            if (a != null) n += toDouble(a.optString("value_text"));
        }
        return n;
    }

    /** The % of the tests' students at the named levels of the subjects. */
    private double levelShare(List<JSONObject> tests, String names, String... subjects) throws JSONException {
        double total = tested(tests), at = 0;
        if (total == 0) return 0;
        List<String> picked = csv(String.valueOf(names).toLowerCase(Locale.ROOT));
        for (String subject : subjects)
            for (JSONObject q : levelQuestions(subject, tests.get(0).optString("program_id")))
                if (picked.contains(q.getString("parameter_name").toLowerCase(Locale.ROOT))) at += sum(tests, q.getString("parameter_id"));
        return 100 * at / total;
    }

    // ---- locations ----

    private JSONObject school(String spid) throws JSONException {
        JSONArray schools = server.table("schools");
        for (int i = 0; i < schools.length(); i++)
            if (schools.getJSONObject(i).optString("school_program_id").equals(spid)) return schools.getJSONObject(i);
        return null;
    }

    private static boolean at(JSONObject school, String level, String id) {
        if (level.equals("national")) return true;
        return school.optString(level + "_id").equals(id);
    }

    private boolean known(String level, String id) throws JSONException {
        if ("national".equals(level)) return true;
        if (level == null || !Arrays.asList(LEVELS).contains(level)) return false;
        String table = level.equals("state") ? "states" : level.equals("school") ? "schools" : level + "s";
        JSONArray rows = server.table(table);
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).optString(level + "_id").equals(id)) return true;
        return false;
    }

    private static String childLevel(String level) {
        return level.equals("national") ? "state" : LEVELS[Math.min(Arrays.asList(LEVELS).indexOf(level) + 1, LEVELS.length - 1)];
    }

    /** The locations one level below: {id, name, code (the DISE code of a school)}. */
    private List<String[]> children(String level, String id) throws JSONException {
        List<String[]> out = new ArrayList<>();
        String child = childLevel(level);
        if (level.equals("school")) return out;
        String table = child.equals("state") ? "states" : child.equals("school") ? "schools" : child + "s";
        String nameKey = child.equals("state") ? "name_of_state" : child + "_name";
        Set<String> seen = new HashSet<>();
        JSONArray rows = server.table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if ((level.equals("national") || r.optString(level + "_id").equals(id)) && seen.add(r.optString(child + "_id")))
                out.add(new String[]{r.optString(child + "_id"), r.optString(nameKey), r.optString("dise_code")});
        }
        return out;
    }

    // ---- helpers ----

    private static JSONObject unknownLocation() throws JSONException {
        return StubServer.status("fail").put("message", "Unknown location.");
    }

    private static JSONObject total(String name, int n) throws JSONException {
        return new JSONObject().put("reporting_parameter_name", name).put("total", String.valueOf(n));
    }

    private static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) for (String part : s.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
        return out;
    }

    private static double toDouble(String s) {
        Double d = s == null ? null : number(s);
        return d == null ? 0 : d;
    }

    private static double mean(List<Double> values) {
        double s = 0;
        for (double v : values) s += v;
        return s / values.size();
    }

    /** Whole numbers without a decimal point, others to one place. */
    private static String format(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.1f", d);
    }
}
