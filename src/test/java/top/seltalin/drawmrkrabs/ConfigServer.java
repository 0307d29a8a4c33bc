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
 * Stands in for the config server: a MockWebServer on loopback that serves stubs/config/data.json
 * as s/{app_key}/data.json?dl=1, with $BASE replaced by its own address, and the images beside it
 * under config/; 404 for any other path. The app is pointed at it through the system property
 * drawmrkrabs.config_url.
 */
final class ConfigServer extends Dispatcher {

    private static final Path DIR = Paths.get("stubs", "config");

    private final String appKey;
    private final MockWebServer server = new MockWebServer();

    private ConfigServer(String appKey) {
        this.appKey = appKey;
    }

    static MockWebServer start(String appKey) throws IOException {
        ConfigServer config = new ConfigServer(appKey);
        config.server.setDispatcher(config);
        config.server.start();
        System.setProperty("drawmrkrabs.config_url", config.server.url("/").toString());
        return config.server;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            String path = request.getPath();
            if (path.equals("/s/" + appKey + "/data.json?dl=1")) {
                String json = new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8);
                String base = server.url("/").toString();
                return new MockResponse().setBody(json.replace("$BASE/", base));
            }
            Path file = DIR.resolve(path.substring(path.lastIndexOf('/') + 1));
            if (path.startsWith("/config/") && path.endsWith(".png") && Files.exists(file)) {
                return new MockResponse().setHeader("Content-Type", "image/png")
                        .setBody(new Buffer().write(Files.readAllBytes(file)));
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
        return new MockResponse().setResponseCode(404);
    }
}
