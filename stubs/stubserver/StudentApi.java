/*
 * Stand-in for the student area of the main API: the class-wise student download
 * (AsyncTasks/FetchStudent, zlib, paged) and the student upload (AsyncTasks/StudentSyncService,
 * multipart "request"). Answers from the store tables "students" (with their "testings") and
 * "student_assign" (which teacher a student is assigned to); uploads go into them.
 */
package stubserver;

import static stubserver.StubServer.find;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class StudentApi implements StubServer.Api {
    /** Students per page of the download. */
    static final int PAGE_SIZE = 5;

    private final StubServer server;

    StudentApi(StubServer server) {
        this.server = server;
    }

    @Override
    public Object route(String path, StubServer.Request request) throws Exception {
        switch (path) {
            case "/3.0/index.php/Student_info/Studentinfo":
                return StubServer.deflate(studentInfo(request.form).toString());
            case "/3.0/index.php/Student_sync/sync":
                return sync(new JSONObject(request.form.get("request")));
            default:
                return null;
        }
    }

    /** One page of a class's students with their active tests; the last page adds who teaches whom. */
    private JSONObject studentInfo(java.util.Map<String, String> form) throws JSONException {
        String spid = form.get("school_program_id"), std = form.get("std");
        int page = Integer.parseInt(form.get("page_no"));
        JSONArray students = server.table("students");
        JSONArray ofClass = new JSONArray();
        for (int i = 0; i < students.length(); i++) {
            JSONObject s = students.getJSONObject(i);
            if (s.getString("school_program_id").equals(spid) && s.getString("student_std").equals(std)) ofClass.put(s);
        }
        JSONArray details = new JSONArray();
        for (int i = page * PAGE_SIZE; i < Math.min(ofClass.length(), (page + 1) * PAGE_SIZE); i++) {
            JSONObject s = ofClass.getJSONObject(i);
            JSONArray testings = new JSONArray();
            JSONArray all = s.optJSONArray("testings");
            for (int j = 0; all != null && j < all.length(); j++)
                if (all.getJSONObject(j).optString("active", "1").equals("1")) testings.put(all.getJSONObject(j));
            details.put(new JSONObject(s, new String[]{"student_info_id", "program_id", "school_program_id", "student_name",
                    "gender", "student_std", "stu_father", "contact_father", "student_medium"}).put("studentTesting", testings));
        }
        boolean last = (page + 1) * PAGE_SIZE >= ofClass.length();
        JSONObject reply = StubServer.status("success").put("log_timestamp", now())
                .put("studentDetails", details).put("last_page", String.valueOf(last));
        if (last) {
            // One entry per teacher, naming that teacher's students of the class as a comma list.
            JSONObject byUser = new JSONObject();
            JSONArray assign = server.table("student_assign");
            for (int i = 0; i < assign.length(); i++) {
                JSONObject a = assign.getJSONObject(i);
                if (!a.getString("active").equals("1") || !a.getString("school_program_id").equals(spid) || !a.getString("std").equals(std)) continue;
                JSONObject entry = byUser.optJSONObject(a.getString("user_id"));
                if (entry == null) {
                    JSONObject account = server.account("user", a.getString("user_id"));
                    entry = new JSONObject().put("user_id", a.getString("user_id"))
                            .put("first_name", account == null ? "" : account.getString("first_name")).put("student_info_id", "");
                    byUser.put(a.getString("user_id"), entry);
                }
                String ids = entry.getString("student_info_id");
                entry.put("student_info_id", ids.isEmpty() ? a.getString("student_info_id") : ids + "," + a.getString("student_info_id"));
            }
            JSONArray mappings = new JSONArray();
            for (java.util.Iterator<String> k = byUser.keys(); k.hasNext(); ) mappings.put(byUser.get(k.next()));
            reply.put("studentToSchoolProgram", mappings);
        }
        return reply;
    }

    /**
     * Stores the uploaded students, assignments and tests, and echoes each with its server id as
     * StudentSyncService reads them back.
     */
    private JSONObject sync(JSONObject request) throws JSONException {
        String user = request.optString("user_id");
        JSONArray students = server.table("students");
        JSONArray studentsOut = new JSONArray();
        JSONArray sent = request.optJSONArray("studentDetails");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject s = sent.getJSONObject(i);
            JSONObject row = s.getString("action").equals("i") ? null : find(students, "student_info_id", s.getString("student_info_id"));
            if (row == null) {
                row = new JSONObject().put("student_info_id", nextId(students, "student_info_id", 9000)).put("testings", new JSONArray());
                students.put(row);
            }
            row.put("program_id", s.getString("program_id")).put("school_program_id", s.getString("school_program_id"))
                    .put("student_name", s.getString("student_name")).put("gender", s.getString("gender"))
                    .put("student_std", s.getString("student_std")).put("stu_father", s.getString("father_name"))
                    .put("contact_father", s.getString("contact_father")).put("student_medium", s.getString("medium"));
            studentsOut.put(new JSONObject().put("action", s.getString("action"))
                    .put("student_info_id", row.getString("student_info_id")).put("local_id", s.getString("local_id")));
        }
        JSONArray assign = server.table("student_assign");
        JSONArray assignOut = new JSONArray();
        sent = request.optJSONArray("student_assign");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject a = sent.getJSONObject(i);
            for (String id : a.getString("student_id").split(",")) {
                if (id.isEmpty()) continue;
                JSONObject row = find(assign, "student_info_id", id);
                if (row == null) {
                    row = new JSONObject().put("student_info_id", id);
                    assign.put(row);
                }
                row.put("school_program_id", a.getString("school_program_id")).put("std", a.getString("std"))
                        .put("user_id", user).put("active", a.getString("action").equals("i") ? "1" : "0");
            }
            assignOut.put(new JSONObject().put("local_ids", a.getString("local_ids")));
        }
        JSONArray testingOut = new JSONArray();
        sent = request.optJSONArray("student_testing");
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject t = sent.getJSONObject(i);
            JSONObject student = find(students, "student_info_id", t.getString("student_info_id"));
            if (student == null) continue;
            JSONArray testings = student.getJSONArray("testings");
            JSONObject row = t.getString("action").equals("i") ? null : find(testings, "test_id", t.getString("test_id"));
            if (row == null) {
                row = new JSONObject().put("test_id", nextTestId()).put("data", new JSONArray());
                testings.put(row);
            }
            for (String k : new String[]{"sample_no", "type_of_data", "type_of_testing", "date_of_testing", "lang_tparameter_id",
                    "math_tparameter_id", "english_tparameter_id", "meaning_tparameter_id", "category", "active"})
                row.put(k, t.getString(k));
            JSONArray dataOut = new JSONArray();
            JSONArray data = t.getJSONArray("data");
            for (int j = 0; j < data.length(); j++) {
                JSONObject d = data.getJSONObject(j);
                String dataId = String.valueOf(row.getJSONArray("data").length() + 1);
                row.getJSONArray("data").put(new JSONObject().put("data_id", dataId).put("parameter_id", d.optString("TestParamID"))
                        .put("value_id", d.optString("TestParamValID")).put("value_text", d.optString("TestParamValue")));
                dataOut.put(new JSONObject().put("local_id", d.getString("LocalID")).put("data_id", dataId));
            }
            testingOut.put(new JSONObject().put("action", t.getString("action")).put("test_id", row.getString("test_id"))
                    .put("local_id", t.getString("local_id")).put("data", dataOut));
        }
        return StubServer.status("success").put("log_timestamp", now())
                .put("students", studentsOut).put("student_assign", assignOut).put("student_testing", testingOut);
    }

    private static String nextId(JSONArray rows, String key, int floor) throws JSONException {
        int max = floor;
        for (int i = 0; i < rows.length(); i++) max = Math.max(max, rows.getJSONObject(i).getInt(key));
        return String.valueOf(max + 1);
    }

    /** Test ids run across all students. */
    private String nextTestId() throws JSONException {
        int max = 20000;
        JSONArray students = server.table("students");
        for (int i = 0; i < students.length(); i++) {
            JSONArray testings = students.getJSONObject(i).getJSONArray("testings");
            for (int j = 0; j < testings.length(); j++) max = Math.max(max, testings.getJSONObject(j).getInt("test_id"));
        }
        return String.valueOf(max + 1);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
