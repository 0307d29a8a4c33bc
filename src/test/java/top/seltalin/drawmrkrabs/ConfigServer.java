package top.seltalin.drawmrkrabs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stands in for the config server: a MockWebServer on loopback that serves a config (the start's
 * is stubs/config/data.json) as s/{app_key}/data.json?dl=1, with $BASE replaced by its own
 * address, and the images of stubs/config under config/; 404 for any other path. The app is
 * pointed at it through the system property drawmrkrabs.config_url.
 */
final class ConfigServer extends Dispatcher {

    /**
     * Relative to the working directory, so the tests must run from the project root.
     */
    private static final Path DIR = Paths.get("stubs", "config");

    private final String appKey;
    private final String json;
    private final MockWebServer server = new MockWebServer();

    private ConfigServer(String appKey, String json) {
        this.appKey = appKey;
        this.json = json;
    }

    static String startConfig() throws IOException {
        return new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8);
    }

    static void start(String appKey, String json) throws IOException {
        ConfigServer config = new ConfigServer(appKey, json);
        config.server.setDispatcher(config);
        config.server.start();
        // Must be set before the launcher starts, as that is where the app looks for the config's
        // address.
        System.setProperty("drawmrkrabs.config_url", config.server.url("/").toString());
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            String path = request.getPath();
            // The query must match exactly; a server started for another key answers the app's
            // request with a 404.
            if (path.equals("/s/" + appKey + "/data.json?dl=1")) {
                return new MockResponse().setBody(json.replace("$BASE/", server.url("/").toString()));
            }
            // Only the last path segment is kept, so every image is looked up directly in
            // stubs/config.
            Path file = DIR.resolve(path.substring(path.lastIndexOf('/') + 1));
            if (path.startsWith("/config/") && path.endsWith(".png") && Files.exists(file)) {
                return new MockResponse().setHeader("Content-Type", "image/png")
                        .setBody(new Buffer().write(Files.readAllBytes(file)));
            }
        } catch (IOException e) {
            // A file that cannot be read gives a 500 and not a 404.
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setResponseCode(404);
    }
}
