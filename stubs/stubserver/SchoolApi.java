/*
 * Stand-in area for the school calls: the district/block/cluster look-ups of the add-schools
 * screen (api/school/list-all; replies on one line, as the adapters read only the first line), the
 * school search and allotment (2.0/api/school/v2.1/list-all) and the ownership calls
 * (api/ownership/check, request, transfer). Allotment adds the schools to the account's "schools"
 * list, which post-login (and sync) return. Ownership requests are kept in the store's
 * "ownership_requests" table: {school_program_id, requested_by, status: pending|transferred}.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers five request paths by reading and changing JSON arrays in the shared store, which it
 * gets through server.table, and returns null for any path or action it does not handle so the
 * dispatcher tries the next area. The place look-ups keep rows whose parent id matches and whose
 * lower-cased name contains q, and return the result as serialized text. filter returns PAGE_SIZE
 * matches per page, with page z counted from 1: for example, z=2 over 12 matches returns indexes 5
 * to 9 with last_page "false". Allotment appends each known school_program_id to the account's
 * schools array once, gives schools whose owner_id is "0" or blank to the caller, and collects the
 * tests of those schools. requestOwnership refuses a second pending request for a school, and
 * transfer marks a request transferred only when the current owner names the requester as
 * new_owner. route is called while the server holds the store's lock, so these methods do no
 * locking of their own.
 */
class SchoolApi implements StubServer.Api {
    /** Schools per page of a search. */
    static final int PAGE_SIZE = 5;

    private final StubServer server;

    SchoolApi(StubServer server) {
        this.server = server;
    }

    @Override
    public Object route(String path, StubServer.Request request) throws Exception {
        switch (path) {
            case "/api/school/list-all":
                return places(request);
            case "/2.0/api/school/v2.1/list-all":
                if ("allot".equals(request.form.get("action"))) return allot(request);
                return "filter".equals(request.form.get("action")) ? filter(request) : null;
            case "/api/ownership/check":
                return check(request);
            case "/api/ownership/request":
                return requestOwnership(request);
            case "/api/ownership/transfer":
                return transfer(request);
            default:
                return null;
        }
    }

    /** get-districts (p: program, q), get-blocks (d, q), get-clusters (b, q); other actions go to the next area. */
    private Object places(StubServer.Request request) throws JSONException {
        String action = String.valueOf(request.form.get("action"));
        String q = String.valueOf(request.form.get("q")).toLowerCase();
        JSONArray out = new JSONArray();
        if (action.equals("get-districts")) {
            String states = "";
            JSONArray programs = server.table("programs");
            for (int i = 0; i < programs.length(); i++)
                if (programs.getJSONObject(i).getString("program_id").equals(request.form.get("p")))
                    states = "," + programs.getJSONObject(i).getString("state_ids") + ",";
            JSONArray all = server.table("districts");
            for (int i = 0; i < all.length(); i++) {
                JSONObject d = all.getJSONObject(i);
                if (states.contains("," + d.getString("state_id") + ",") && d.getString("district_name").toLowerCase().contains(q))
                    out.put(new JSONObject().put("district_id", d.getString("district_id"))
                            .put("district_name", d.getString("district_name")).put("state_id", d.getString("state_id")));
            }
            return new JSONObject().put("districts", out).toString();
        }
        if (action.equals("get-blocks")) return places("blocks", "block", "district_id", request.form.get("d"), q);
        if (action.equals("get-clusters")) return places("clusters", "cluster", "block_id", request.form.get("b"), q);
        return null;
    }

    private String places(String table, String kind, String parentKey, String parent, String q) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = server.table(table);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (row.getString(parentKey).equals(parent) && row.getString(kind + "_name").toLowerCase().contains(q))
                out.put(new JSONObject().put(kind + "_id", row.getString(kind + "_id"))
                        .put(kind + "_name", row.getString(kind + "_name")).put(parentKey, parent));
        }
        return new JSONObject().put(table, out).toString();
    }

    /** The program's (p) schools in the chosen district, block, cluster and DISE code (blank = any), PAGE_SIZE a page (z, from 1). */
    private JSONObject filter(StubServer.Request request) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray all = server.table("schools");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (fits(s, "program_id", request.form.get("p")) && fits(s, "district_id", request.form.get("d"))
                    && fits(s, "block_id", request.form.get("b")) && fits(s, "cluster_id", request.form.get("c"))
                    && s.getString("dise_code").contains(String.valueOf(request.form.getOrDefault("dise", ""))))
                found.put(s);
        }
        if (found.length() == 0) return StubServer.status("fail").put("message", "No schools match.");
        int page = request.form.containsKey("z") ? Integer.parseInt(request.form.get("z")) : 1;
        JSONArray schools = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.length(), page * PAGE_SIZE); i++) {
            JSONObject s = found.getJSONObject(i);
            schools.put(new JSONObject().put("school_program_id", s.getString("school_program_id"))
                    .put("school_id", s.getString("school_id")).put("program_id", s.getString("program_id"))
                    .put("school_detail_id", s.getJSONObject("details").getString("school_detail_id"))
                    .put("school_name", s.getString("school_name")).put("dise_code", s.getString("dise_code"))
                    .put("school_type", s.getString("school_type")).put("state_id", s.getString("state_id"))
                    .put("district_id", s.getString("district_id")).put("block_id", s.getString("block_id"))
                    .put("cluster_id", s.getString("cluster_id"))
                    .put("cluster_name", server.name("clusters", "cluster_id", s.getString("cluster_id"), "cluster_name"))
                    .put("village_id", s.getString("village_id")).put("village_name", s.getString("village_id")));
        }
        return StubServer.status("success").put("last_page", String.valueOf(page * PAGE_SIZE >= found.length())).put("schools", schools);
    }

    private static boolean fits(JSONObject school, String key, String wanted) throws JSONException {
        return wanted == null || wanted.isEmpty() || school.getString(key).equals(wanted);
    }

    /** Adds the schools to the user's list; an unowned school becomes the user's. Replies their details and tests (dated dd-MM-yyyy). */
    private JSONObject allot(StubServer.Request request) throws JSONException {
        String user = request.form.get("user");
        JSONObject account = server.account("user", user);
        if (account == null) return StubServer.status("fail").put("message", "Unknown user.");
        JSONArray info = new JSONArray();
        JSONArray spids = new JSONArray();
        for (String spid : String.valueOf(request.form.get("school_program_id")).split(",")) {
            JSONObject school = school(spid);
            if (school == null) continue;
            spids.put(spid);
            if (!StubServer.contains(account.getJSONArray("schools"), spid)) account.getJSONArray("schools").put(spid);
            JSONObject d = school.getJSONObject("details");
            if (d.getString("owner_id").equals("0") || d.getString("owner_id").isEmpty()) d.put("owner_id", user);
            if (d.getString("school_detail_id").isEmpty()) d.put("school_detail_id", String.valueOf(7000 + Integer.parseInt(spid) % 1000));
            JSONObject row = StubServer.status("success").put("school_program_id", spid)
                    .put("school_detail_id", d.getString("school_detail_id")).put("owner_id", d.getString("owner_id"))
                    .put("hm_name", d.getString("hm_name")).put("hm_contact", d.getString("hm_contact"))
                    .put("crcc_name", d.getString("crcc_name")).put("crcc_contact", d.getString("crcc_contact"))
                    .put("total_teachers_trained", d.getString("total_teachers_trained")).put("active", d.getInt("active"));
            if (d.has("geo_location")) row.put("geo_location", d.getJSONObject("geo_location"));
            if (d.has("class_enrollments")) row.put("class_enrollments", d.getJSONObject("class_enrollments"));
            info.put(row);
        }
        JSONArray tests = new JSONArray();
        JSONArray all = server.table("tests");
        for (int i = 0; i < all.length(); i++)
            if (StubServer.contains(spids, all.getJSONObject(i).getString("school_program_id"))) tests.put(all.getJSONObject(i));
        return StubServer.status("success").put("school_info", info).put("tests", SyncApi.dmy(tests, "test_date"));
    }

    private JSONObject school(String spid) throws JSONException {
        JSONArray all = server.table("schools");
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("school_program_id").equals(spid)) return all.getJSONObject(i);
        return null;
    }

    private JSONObject pendingRequest(String spid) throws JSONException {
        JSONArray all = server.table("ownership_requests");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getString("school_program_id").equals(spid) && r.getString("status").equals("pending")) return r;
        }
        return null;
    }

    private String userName(String user) throws JSONException {
        JSONObject a = server.account("user", user);
        return a == null ? "" : a.getString("first_name") + " " + a.getString("last_name");
    }

    /** The school's owner, and who asked for it if a request is pending (requested_by "" when none). */
    private JSONObject check(StubServer.Request request) throws JSONException {
        JSONObject school = school(request.form.get("school_program_id"));
        if (school == null) return StubServer.status("fail").put("message", "Unknown school.");
        String owner = school.getJSONObject("details").getString("owner_id");
        JSONObject pending = pendingRequest(request.form.get("school_program_id"));
        String by = pending == null ? "" : pending.getString("requested_by");
        return StubServer.status("success").put("owner_id", owner).put("owner_name", userName(owner))
                .put("requested_by", by).put("requested_by_name", userName(by));
    }

    private JSONObject requestOwnership(StubServer.Request request) throws JSONException {
        String spid = request.form.get("school_program_id");
        JSONObject school = school(spid);
        if (school == null) return StubServer.status("fail").put("message", "Unknown school.");
        if (school.getJSONObject("details").getString("owner_id").equals(request.form.get("user")))
            return StubServer.status("fail").put("message", "You already own this school.");
        if (pendingRequest(spid) != null)
            return StubServer.status("fail").put("message", "An ownership request for this school is already pending.");
        server.table("ownership_requests").put(new JSONObject().put("school_program_id", spid)
                .put("requested_by", request.form.get("user")).put("status", "pending"));
        return StubServer.status("success");
    }

    /** The owner hands the school to the user who asked for it (new_owner). */
    private JSONObject transfer(StubServer.Request request) throws JSONException {
        String spid = request.form.get("school_program_id");
        JSONObject school = school(spid);
        JSONObject pending = pendingRequest(spid);
        if (school == null || !school.getJSONObject("details").getString("owner_id").equals(request.form.get("user")))
            return StubServer.status("fail").put("message", "Only the school's owner can transfer it.");
        if (pending == null || !pending.getString("requested_by").equals(request.form.get("new_owner")))
            return StubServer.status("fail").put("message", "No ownership request from this user.");
        pending.put("status", "transferred");
        JSONObject d = school.getJSONObject("details").put("owner_id", pending.getString("requested_by"));
        return StubServer.status("success").put("owner_id", d.getString("owner_id")).put("school_detail_id", d.getString("school_detail_id"));
    }

    /** Sync's pending_transfers for a user: the schools with a pending request that the user made or owns. */
    JSONArray pendingTransfers(String user) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = server.table("ownership_requests");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            JSONObject school = school(r.getString("school_program_id"));
            if (r.getString("status").equals("pending") && (r.getString("requested_by").equals(user)
                    || school.getJSONObject("details").getString("owner_id").equals(user)))
                out.put(r.getString("school_program_id"));
        }
        return out;
    }
}
