/*
 * Stand-in area for sync and profile: the BACKGROUND sync (ManualSync's multipart upload and
 * SyncService's form post), the custom-forms upload (form_data_save_or_get_app) and the district
 * and college lists of the profile's college pick. Uploaded rows go into the store in the
 * post-login shapes, with the uploading user, so that post-login and the reports see them.
 */
package stubserver;

import static stubserver.StubServer.find;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class SyncApi implements StubServer.Api {
    private final StubServer server;

    SyncApi(StubServer server) {
        this.server = server;
    }

    @Override
    public Object route(String path, StubServer.Request request) throws Exception {
        switch (path) {
            case "/2.0/api/sync/v2.14/background":
                return sync(new JSONObject(request.form.get("request")), request);
            case "/cf/api/form_data_save_or_get_app/":
                return saveForms(request.files.get("request").get(0));
            case "/3.0/index.php/Aggregate_V2/user_loaction":
                return new JSONObject().put("districts", search(server.table("districts"), "state_id", request.form.get("s"),
                        "district_name", request.form.get("q"), "district_id", "district_name", "state_id"));
            case "/api/school/list-all":
                // The school search's actions on this path belong to another area.
                if (!"get-colleges".equals(request.form.get("action"))) return null;
                return new JSONObject().put("colleges", search(server.table("colleges"), "district_id", request.form.get("d"),
                        "college_name", request.form.get("q"), "diet_id", "college_name", "college_type"));
            default:
                return null;
        }
    }

    /** Rows whose parent key equals parent and whose name contains the typed text, with the given keys. */
    private static JSONArray search(JSONArray rows, String parentKey, String parent, String nameKey, String q, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (!r.optString(parentKey).equals(parent) || !r.optString(nameKey).toLowerCase().contains(String.valueOf(q).toLowerCase())) continue;
            JSONObject o = new JSONObject();
            for (String k : keys) o.put(k, r.optString(k));
            out.put(o);
        }
        return out;
    }

    // ---- BACKGROUND sync ----

    private JSONObject sync(JSONObject in, StubServer.Request request) throws Exception {
        JSONObject a = server.account("user", in.optString("user"));
        if (a == null) return error("Unknown user.");
        String rejected = check(in, a);
        if (rejected != null) return error(rejected);
        JSONObject stamps = in.optJSONObject("timestamps") != null ? in.getJSONObject("timestamps") : new JSONObject();
        // Rows written by this request carry this stamp and are left out of the *_modified lists.
        String now = StubServer.stamp();
        JSONObject reply = StubServer.status("success")
                .put("profile", profile(in.optJSONObject("profile"), a))
                .put("schools", schools(rows(in, "schools"), a, now))
                .put("visits", visits(rows(in, "visits"), a, request, now))
                .put("tests", tests(rows(in, "tests"), a, now))
                .put("batches", batches(rows(in, "batches"), a, now))
                .put("test_verifications", verifications(rows(in, "test_verifications"), a, now))
                .put("school_profile", schoolProfiles(rows(in, "school_profile"), a, now));
        for (String k : new String[]{"states", "districts", "blocks", "clusters"})
            reply.put(k, changed(server.table(k), stamps.optString(k), now, null));
        JSONArray types = new JSONArray();
        JSONArray pts = changed(server.table("personnel_types"), stamps.optString("personnel_types"), now, null);
        for (int i = 0; i < pts.length(); i++) {
            JSONObject t = pts.getJSONObject(i);
            types.put(new JSONObject().put("pt_id", t.getString("pt_id")).put("personnel_type", t.getString("personnel_type")).put("active", t.optInt("active", 1)));
        }
        JSONArray mine = a.getJSONArray("schools");
        JSONArray tests = new JSONArray();
        JSONArray changedTests = dmy(changed(server.table("tests"), stamps.optString("tests"), now, mine), "test_date");
        for (int i = 0; i < changedTests.length(); i++) {
            JSONObject t = changedTests.getJSONObject(i);
            for (String[] l : LEVELS) if (!t.has(l[1])) t.put(l[1], new JSONObject());
            tests.put(t);
        }
        JSONObject next = new JSONObject();
        for (String k : new String[]{"states", "districts", "blocks", "clusters", "personnel_types", "schools", "visits", "tests", "trainings"})
            next.put(k, now);
        // Nothing in the app asks for ownership transfers (the OWNERSHIP_* URLs are unused), so none are pending.
        return reply.put("personnel_types", types)
                .put("schools_modified", changed(server.table("schools"), stamps.optString("schools"), now, mine))
                .put("visits_modified", dmy(changed(server.table("visits"), stamps.optString("visits"), now, mine), "visit_date"))
                .put("tests_modified", tests)
                .put("pending_transfers", new JSONArray())
                .put("timestamps", next);
    }

    /** Why the store refuses the upload, or null: an unknown school, or a phone number another account has. */
    private String check(JSONObject in, JSONObject a) throws JSONException {
        JSONObject p = in.optJSONObject("profile");
        if (p != null && p.has("mobile")) {
            JSONObject other = server.account("mobile", p.getString("mobile"));
            if (other != null && other != a) return "The phone number " + p.getString("mobile") + " belongs to another account.";
        }
        for (String key : new String[]{"schools", "visits", "tests", "test_verifications", "school_profile"}) {
            JSONArray rows = rows(in, key);
            for (int i = 0; i < rows.length(); i++) {
                String spid = rows.getJSONObject(i).optString("school_program_id");
                if (find(server.table("schools"), "school_program_id", spid) == null) return "Unknown school " + spid + ".";
            }
        }
        return null;
    }

    private JSONArray profile(JSONObject p, JSONObject a) throws JSONException {
        if (p == null || p.length() == 0) return new JSONArray();
        String[][] keys = {{"first_name", "first_name"}, {"last_name", "last_name"}, {"dob", "date_of_birth"}, {"gender", "gender"},
                {"personnel_type", "personnel"}, {"mobile", "mobile"}, {"password", "password"}, {"preferred_language_id", "preferred_language_id"},
                {"geo_location", "geo_location"}, {"district_id", "district_id"}, {"diet_id", "diet_id"}};
        for (String[] k : keys) if (p.has(k[0])) a.put(k[1], p.get(k[0]).toString());
        JSONObject college = find(server.table("colleges"), "diet_id", p.optString("diet_id"));
        if (college != null) a.put("collage_name", college.getString("college_name")).put("collage_type", college.getString("college_type"));
        return new JSONArray().put(new JSONObject().put("user_detail_id", a.optString("user_detail_id", a.getString("user"))));
    }

    private JSONArray schools(JSONArray rows, JSONObject a, String now) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            JSONObject s = find(server.table("schools"), "school_program_id", r.getString("school_program_id"));
            JSONObject d = s.getJSONObject("details");
            for (String k : new String[]{"total_teachers_trained", "total_teachers", "dedicated_hm", "hm_name", "hm_contact", "crcc_name",
                    "crcc_contact", "class_enrollments", "geo_location", "verified", "active", "reason_id", "reason_text"})
                if (r.has(k)) d.put(k, r.get(k));
            if (r.has("favourite")) s.put("favourite", r.getInt("favourite"));
            if (r.has("hide") || r.has("hide_status")) s.put("hide", String.valueOf(r.opt(r.has("hide") ? "hide" : "hide_status")));
            s.put("modified_at", now);
            if (r.optString("action").equals("i")) {
                d.put("school_detail_id", next(server.table("schools"), "details.school_detail_id")).put("owner_id", a.getString("user"));
                if (!StubServer.contains(a.getJSONArray("schools"), s.getString("school_program_id"))) a.getJSONArray("schools").put(s.getString("school_program_id"));
                out.put(new JSONObject().put("action", "i").put("local_id", r.optString("local_id"))
                        .put("owner_id", d.getString("owner_id")).put("school_detail_id", d.getString("school_detail_id")));
            } else {
                out.put(new JSONObject().put("action", "u").put("local_id", r.optString("local_id")));
            }
        }
        return out;
    }

    private JSONArray visits(JSONArray rows, JSONObject a, StubServer.Request request, String now) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray store = server.table("visits");
        Map<String, String> added = new HashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            boolean update = r.optString("action").equals("u");
            JSONObject v = stored(store, "visit_id", update ? r.getString("visit_id") : null);
            String id = v.getString("visit_id");
            String ref = reference(r.optString("reference_visit_server_id"), r.optString("reference_visit_id"), added);
            v.put("local_id", r.optString("local_id")).put("user", a.getString("user"))
                    .put("school_program_id", r.getString("school_program_id")).put("school_id", r.optString("school_id"))
                    .put("program_id", r.optString("program_id")).put("visit_date", ymd(r.optString("visit_date")))
                    .put("type_of_data", r.optString("type_of_data")).put("total_attendance", r.optString("total_attendance"))
                    .put("applicable_class", r.optString("applicable_class")).put("reference_visit_id", ref.isEmpty() ? "0" : ref)
                    .put("is_category", r.optString("is_category", "0"))
                    .put("geo_location", r.optJSONObject("geo_location") != null ? r.getJSONObject("geo_location") : new JSONObject())
                    .put("local_created_at", r.optString("local_created_at")).put("local_modified_at", r.optString("local_modified_at"))
                    .put("visit_images", image(request, r.optString("visit_images"), v.optString("visit_images")))
                    .put("active", r.optInt("active", 1)).put("modified_at", now);
            JSONArray acks = new JSONArray();
            v.put("data", data(r.optJSONArray("data"), id, "Visit", acks));
            if (update) {
                out.put(new JSONObject().put("action", "u").put("visit_id", id));
            } else {
                added.put(r.optString("local_id"), id);
                out.put(new JSONObject().put("action", "i").put("local_id", r.optString("local_id")).put("visit_id", id)
                        .put("reference_visit_server_id", ref).put("data", acks));
            }
        }
        return out;
    }

    /** Upload keys of the test level objects and their post-login names. */
    private static final String[][] LEVELS = {{"language_levels", "language_learning_levels"}, {"number_recognition", "number_recognition_levels"},
            {"numerical_operations", "numerical_operation_levels"}, {"math_levels", "math_learning_levels"}, {"english_levels", "english_learning_levels"}};

    private JSONArray tests(JSONArray rows, JSONObject a, String now) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray store = server.table("tests");
        Map<String, String> added = new HashMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            boolean update = r.optString("action").equals("u");
            JSONObject t = stored(store, "test_id", update ? r.getString("test_id") : null);
            String id = t.getString("test_id");
            String ref = reference(r.optString("ref_test_server_id"), r.optString("ref_test_id"), added);
            t.put("user", a.getString("user")).put("school_program_id", r.getString("school_program_id"))
                    .put("school_id", r.optString("school_id")).put("program_id", r.optString("program_id"))
                    .put("owner_id", r.optString("owner_id", a.getString("user"))).put("test_date", ymd(r.optString("test_date")))
                    .put("test_type", r.optString("test_type")).put("total_students", r.optString("total_students"))
                    .put("present_during_test", r.optString("present")).put("total_students_enrolled", r.optString("total_enrolled"))
                    .put("govt_officials", r.optString("govt_officials")).put("syvitix_personnel", r.optString("syvitix_personnel"))
                    .put("total_new_enrolled", r.optString("total_new_enrolled")).put("total_special_students", r.optString("total_special_students"))
                    .put("applicable_class", r.optString("applicable_class")).put("section", r.optString("section"))
                    .put("is_category", r.optString("is_category", "0")).put("ref_test_id", ref.isEmpty() ? "0" : ref)
                    .put("testing_verified", r.optString("testing_verified")).put("type_of_data", r.optString("type_of_data"))
                    .put("geo_location", r.optJSONObject("geo_location"))
                    .put("local_created_at", r.optString("local_created_at")).put("local_modified_at", r.optString("local_modified_at"))
                    .put("active", r.optInt("active", 1)).put("modified_at", now);
            for (String[] l : LEVELS) if (r.has(l[0])) t.put(l[1], r.getJSONObject(l[0]));
            if (r.has("data")) t.put("data", data(r.getJSONArray("data"), id, "Test", new JSONArray()));
            if (update) {
                out.put(new JSONObject().put("action", "u").put("test_id", id));
            } else {
                added.put(r.optString("local_id"), id);
                out.put(new JSONObject().put("action", "i").put("local_id", r.optString("local_id")).put("test_id", id)
                        .put("ref_test_server_id", ref.isEmpty() ? "0" : ref));
            }
        }
        return out;
    }

    /** Visit or test data ({Visit|Test}ParamID, ...) in the post-login shape; acks gets {data_id, local_id} per row. */
    private static JSONArray data(JSONArray rows, String parentId, String kind, JSONArray acks) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject d = rows.getJSONObject(i);
            String dataId = d.optString(kind + "DataID");
            if (dataId.isEmpty()) dataId = parentId + (i + 1);
            String valueId = d.optString(kind + "ParamValID");
            String group = d.optString(kind + "GroupNo");
            out.put(new JSONObject().put("parameter_id", d.optString(kind + "ParamID")).put("value_id", valueId.isEmpty() ? "0" : valueId)
                    .put("value_text", d.optString(kind + "ParamValue")).put("data_id", dataId).put("group_no", group.isEmpty() ? "0" : group));
            acks.put(new JSONObject().put("data_id", dataId).put("local_id", d.optString("LocalID")));
        }
        return out;
    }

    private JSONArray batches(JSONArray rows, JSONObject a, String now) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray store = server.table("batches");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            JSONObject b = r.has("batch_id") ? find(store, "batch_id", r.getString("batch_id")) : null;
            if (b == null) {
                b = new JSONObject().put("batch_id", r.has("batch_id") ? r.getString("batch_id") : next(store, "batch_id"))
                        .put("trainings", new JSONArray()).put("attendance", new JSONArray());
                store.put(b);
            }
            String district = r.optString("district_id"), block = r.optString("block_id");
            b.put("app_local_id", r.optString("app_local_id")).put("user_id", a.getString("user")).put("program_id", r.optString("program_id"))
                    .put("batch_name", r.optString("batch_name")).put("state", r.optString("state"))
                    .put("district_id", district).put("district_name", server.name("districts", "district_id", district, "district_name"))
                    .put("block_id", block).put("block_name", server.name("blocks", "block_id", block, "block_name"))
                    .put("training_start_date", r.optString("training_start_date")).put("expected_participants", r.optString("expected_participants"))
                    .put("first_time_attendants", r.optString("first_time_attendants")).put("total_training_days", r.optString("total_training_days"))
                    .put("verified", r.optInt("verified")).put("favourite", r.optInt("favourite")).put("active", r.optInt("active", 1))
                    .put("modified_at", now);
            JSONArray trainingAcks = new JSONArray();
            JSONArray trainings = rows(r, "trainings");
            for (int j = 0; j < trainings.length(); j++) {
                JSONObject tr = trainings.getJSONObject(j);
                JSONObject t = find(b.getJSONArray("trainings"), "app_local_id", tr.optString("app_local_id"));
                boolean isNew = t == null;
                if (isNew) {
                    t = new JSONObject().put("training_id", next(store, "trainings.training_id"));
                    b.getJSONArray("trainings").put(t);
                }
                String id = t.getString("training_id");
                JSONArray data = new JSONArray(), dataAcks = new JSONArray();
                JSONArray sent = rows(tr, "data");
                for (int k = 0; k < sent.length(); k++) {
                    JSONObject d = sent.getJSONObject(k);
                    data.put(new JSONObject().put("tdata_id", id + (k + 1)).put("tparameter_id", d.optString("tparameter_id"))
                            .put("tp_value_id", d.optString("tp_value_id")).put("tp_value_text", d.optString("tp_value_text")));
                    dataAcks.put(new JSONObject().put("tdata_id", id + (k + 1)).put("app_local_id", d.optString("app_local_id")));
                }
                t.put("app_local_id", tr.optString("app_local_id")).put("visit_date", tr.optString("visit_date"))
                        .put("batch_id", b.getString("batch_id")).put("active", tr.optString("active", "1")).put("data", data);
                trainingAcks.put(new JSONObject().put("action", isNew ? "i" : "u").put("app_local_id", tr.optString("app_local_id"))
                        .put("training_id", id).put("visit_id", id).put("data", dataAcks));
            }
            JSONArray attendanceAcks = new JSONArray();
            JSONArray attendance = rows(r, "attendance");
            for (int j = 0; j < attendance.length(); j++) {
                JSONObject at = attendance.getJSONObject(j);
                JSONObject s = find(b.getJSONArray("attendance"), "app_local_id", at.optString("app_local_id"));
                if (s == null) {
                    s = new JSONObject().put("att_log_id", next(store, "attendance.att_log_id"));
                    b.getJSONArray("attendance").put(s);
                }
                s.put("app_local_id", at.optString("app_local_id")).put("visit_day", at.optString("visit_day"))
                        .put("participants_attended", at.optString("participants_attended")).put("active", at.optInt("active", 1));
                attendanceAcks.put(new JSONObject().put("app_local_id", at.optString("app_local_id")).put("att_log_id", s.getString("att_log_id")));
            }
            out.put(new JSONObject().put("action", r.optString("action")).put("app_local_id", r.optString("app_local_id"))
                    .put("batch_id", b.getString("batch_id")).put("trainings", trainingAcks).put("attendance", attendanceAcks));
        }
        return out;
    }

    private JSONArray verifications(JSONArray rows, JSONObject a, String now) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray store = server.table("verifications");
        JSONArray childs = server.table("childs");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            boolean update = r.optString("action").equals("u");
            JSONObject v = stored(store, "tverification_id", update ? r.getString("tverification_id") : null);
            for (String k : new String[]{"school_program_id", "program_id", "assessment_cycle", "date_of_teacher_assessment", "date_of_verification",
                    "total_tested_by_teacher", "total_verified", "retesting_required", "type_of_data", "section", "state_id", "district_id",
                    "block_id", "local_created_at", "local_modified_at", "active"})
                v.put(k, r.opt(k));
            v.put("user", a.getString("user")).put("modified_at", now);
            JSONArray acks = new JSONArray();
            JSONArray sent = rows(r, "child_data");
            for (int j = 0; j < sent.length(); j++) {
                JSONObject c = sent.getJSONObject(j);
                String childId = c.optString("child_id");
                JSONObject child = childId.isEmpty() ? null : find(childs, "child_id", childId);
                if (child == null) {
                    child = new JSONObject().put("child_id", childId.isEmpty() ? next(childs, "child_id") : childId);
                    childs.put(child);
                }
                child.put("school_program_id", r.optString("school_program_id")).put("child_name", c.optString("child_name"))
                        .put("class", c.optString("child_class")).put("hh_head_id", c.optString("hh_head_id"))
                        .put("hh_head_name", c.optString("hh_head_name")).put("child_class_group", c.optString("child_class_group"))
                        .put("reference_id", c.optString("reference_id")).put("reference_server_id", c.optString("reference_server_id"))
                        .put("tverification_id", v.getString("tverification_id")).put("parameter_data", rows(c, "parameter_data"));
                acks.put(new JSONObject().put("local_id", c.optString("local_id")).put("child_id", child.getString("child_id")));
            }
            out.put(new JSONObject().put("action", update ? "u" : "i").put("local_id", r.optString("local_id"))
                    .put("tverification_id", v.getString("tverification_id")).put("child_data", acks));
        }
        return out;
    }

    private JSONArray schoolProfiles(JSONArray rows, JSONObject a, String now) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray store = server.table("school_profile");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            boolean update = r.optString("action").equals("u");
            JSONObject p = stored(store, "sp_id", update ? r.getString("school_profile_info_id") : null);
            String id = p.getString("sp_id");
            JSONArray data = new JSONArray();
            JSONArray sent = rows(r, "data");
            for (int k = 0; k < sent.length(); k++) {
                JSONObject d = sent.getJSONObject(k);
                data.put(new JSONObject().put("data_id", id + (k + 1)).put("parameter_id", d.optString("parameter_id"))
                        .put("value_text", d.optString("parameter_value")));
            }
            p.put("user", a.getString("user")).put("school_program_id", r.optString("school_program_id"))
                    .put("applicable_class", r.optString("applicable_class")).put("program_id", r.optString("program_id"))
                    .put("total_students_enrolled", r.optString("total_student_enrolled")).put("type_of_data", r.optString("type_of_data"))
                    .put("state_id", r.optString("state_id")).put("local_created_at", r.optString("local_created_at"))
                    .put("local_modified_at", r.optString("local_modified_at")).put("active", r.optString("active", "1"))
                    .put("data", data).put("modified_at", now);
            out.put(new JSONObject().put("action", update ? "u" : "i").put("local_id", r.optString("local_id")).put("sp_id", id));
        }
        return out;
    }

    /**
     * Rows changed since the stamp ("" = all), leaving out those this request wrote; with schools
     * given, only the rows of those school_program_ids.
     */
    private static JSONArray changed(JSONArray rows, String stamp, String now, JSONArray schools) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            String modified = r.optString("modified_at");
            if (schools != null && !StubServer.contains(schools, r.optString("school_program_id"))) continue;
            if ((stamp.isEmpty() || modified.compareTo(stamp) > 0) && !modified.equals(now)) out.put(r);
        }
        return out;
    }

    /** Copies of the rows with the store's yyyy-MM-dd under key as dd-MM-yyyy, as the sync and allotment readers store it on the device. */
    static JSONArray dmy(JSONArray rows, String key) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = new JSONObject(rows.getJSONObject(i).toString());
            String date = r.optString(key);
            if (date.matches("\\d{4}-\\d{2}-\\d{2}")) r.put(key, date.substring(8) + "-" + date.substring(5, 7) + "-" + date.substring(0, 4));
            out.put(r);
        }
        return out;
    }

    /** The referenced row's server id: the one sent, else that of a row added earlier in this request. */
    private static String reference(String serverId, String localId, Map<String, String> added) {
        if (!serverId.isEmpty() && !serverId.equals("0")) return serverId;
        return added.containsKey(localId) ? added.get(localId) : "";
    }

    /** The visit image as base64 (how post-login gives it) when its file was uploaded, else the stored one. */
    private static String image(StubServer.Request request, String name, String stored) {
        List<String> names = request.fileNames.get("visit_images[]");
        int at = names == null || name.isEmpty() ? -1 : names.indexOf(name);
        return at < 0 ? stored : Base64.getEncoder().encodeToString(request.files.get("visit_images[]").get(at));
    }

    // ---- custom forms ----

    /** The zip's FormRequest.json {user, form_responses[]} goes into the store's form_responses, in form_list's form_data shape. */
    private JSONObject saveForms(byte[] zip) throws Exception {
        JSONObject in = null;
        try (ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = entries.getNextEntry()) != null; )
                if (e.getName().equals("FormRequest.json")) in = new JSONObject(new String(StubServer.readAll(entries), StandardCharsets.UTF_8));
        }
        if (in == null) return error("The upload holds no FormRequest.json.");
        if (server.account("user", in.optString("user")) == null) return error("Unknown user.");
        JSONArray store = server.table("form_responses");
        JSONArray out = new JSONArray();
        JSONArray rows = rows(in, "form_responses");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            JSONObject f = r.optString("action").equals("u") ? find(store, "fdata_id", r.optString("frm_res_id")) : null;
            if (f == null) {
                f = new JSONObject().put("fdata_id", Integer.parseInt(next(store, "fdata_id")));
                store.put(f);
            }
            JSONArray values = new JSONArray();
            JSONArray data = rows(r, "data");
            for (int k = 0; k < data.length(); k++) {
                JSONObject d = data.getJSONObject(k);
                values.put(new JSONObject().put("parameter_id", d.optString("paramID")).put("param_val_id", d.optString("paramValID"))
                        .put("value", d.optString("paramValue")).put("group_no", d.optString("groupNo")));
            }
            f.put("form", r.optInt("form_id")).put("user", in.getString("user")).put("type_of_data", r.optInt("type_of_data"))
                    .put("frm_res_date", r.optString("frm_res_date")).put("state_id", r.optInt("state_id"))
                    .put("district_id", r.optInt("district_id")).put("block_id", r.optInt("block_id")).put("program_id", r.optInt("program_id"))
                    .put("local_created_at", r.optString("local_created_at")).put("local_modified_at", r.optString("local_modified_at"))
                    .put("active", r.optInt("active", 1)).put("form_values", values);
            out.put(new JSONObject().put("local_id", r.optString("local_id")).put("frm_res_id", f.getInt("fdata_id")));
        }
        return StubServer.status("success").put("form_responses", out);
    }

    // ---- helpers ----

    private static JSONObject error(String message) throws JSONException {
        return StubServer.status("error").put("message", message);
    }

    private static JSONArray rows(JSONObject o, String key) {
        return o.optJSONArray(key) != null ? o.optJSONArray(key) : new JSONArray();
    }

    /** The stored row with key = id, or else a new row, added to the store, under id or (id null) the next number. */
    private static JSONObject stored(JSONArray store, String key, String id) throws JSONException {
        JSONObject row = id == null ? null : find(store, key, id);
        if (row == null) {
            row = new JSONObject().put(key, id == null ? next(store, key) : id);
            store.put(row);
        }
        return row;
    }

    /** One more than the largest number under key, or under "a.b": key b of each row's object or array a. */
    private static String next(JSONArray rows, String path) throws JSONException {
        String[] keys = path.split("\\.");
        long max = 0;
        for (int i = 0; i < rows.length(); i++) {
            Object o = keys.length == 1 ? rows.getJSONObject(i) : rows.getJSONObject(i).opt(keys[0]);
            JSONArray items = o instanceof JSONArray ? (JSONArray) o : new JSONArray().put(o == null ? new JSONObject() : o);
            for (int j = 0; j < items.length(); j++) {
                String id = items.getJSONObject(j).optString(keys[keys.length - 1]);
                if (id.matches("\\d{1,18}")) max = Math.max(max, Long.parseLong(id));
            }
        }
        return String.valueOf(max + 1);
    }

    /** dd-MM-yyyy, as the device keeps dates, to post-login's yyyy-MM-dd. */
    private static String ymd(String date) {
        return date.matches("\\d{2}-\\d{2}-\\d{4}") ? date.substring(6) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2) : date;
    }
}
