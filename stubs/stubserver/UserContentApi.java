/*
 * Stand-in for the storage host of visit photos: GET /usercontent/<name> answers the file kept
 * under that name in the store's "usercontent" object (name to base64), as the photo URLs that
 * post-login gives in visits[].visit_images point there.
 */
package stubserver;

import org.json.JSONObject;

import java.util.Base64;

class UserContentApi implements StubServer.Api {
    private final StubServer server;

    UserContentApi(StubServer server) {
        this.server = server;
    }

    @Override
    public Object route(String path, StubServer.Request request) {
        if (!path.startsWith("/usercontent/")) return null;
        JSONObject files = server.store.optJSONObject("usercontent");
        String file = files == null ? null : files.optString(path.substring("/usercontent/".length()), null);
        return file == null ? null : Base64.getDecoder().decode(file);
    }
}
