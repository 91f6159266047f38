/*
 * Stand-in for the tests download (SERVER_URL_FETCH_TEST, AsyncTasks/FetchTestData): a school's
 * tests that the first data load did not bring, that is those of other owners, from the store's
 * "tests", as a zlib stream like post-login.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class TestApi implements StubServer.Api {
    private final StubServer server;

    TestApi(StubServer server) {
        this.server = server;
    }

    @Override
    public Object route(String path, StubServer.Request request) throws Exception {
        if (!path.equals("/3.0/index.php/Testing_get/Get_testing")) return null;
        String spid = request.form.get("school_program_id");
        String user = request.form.get("user_id");
        JSONArray tests = new JSONArray();
        JSONArray all = server.table("tests");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            if (t.optString("school_program_id").equals(spid) && !t.optString("owner_id").equals(user)) tests.put(t);
        }
        return StubServer.deflate(StubServer.status("success").put("tests", tests).toString());
    }
}
