/*
 * Area of the server stand-in for the content host's teacher resources
 * (PreferencesClass.SERVER_URL_USER_CONTENT): teacher-resources/<url-encoded file url> answers the
 * file of that name in stubs/data/teacher-resources, where the files that the Firestore stand-in's
 * "files" documents name are kept.
 */
package stubserver;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

class ContentApi implements StubServer.Api {
    private final File dir = new File(System.getProperty("govpartner.stubs", "stubs"), "data/teacher-resources");

    @Override
    public Object route(String path, StubServer.Request request) throws Exception {
        if (!path.startsWith("/teacher-resources/")) return null;
        File file = new File(dir, URLDecoder.decode(path.substring("/teacher-resources/".length()), "UTF-8"));
        // Only the folder's own files; anything else (a ppt, a path outside it) is not found.
        if (!file.isFile() || !dir.equals(file.getParentFile())) return null;
        return Files.readAllBytes(file.toPath());
    }
}
