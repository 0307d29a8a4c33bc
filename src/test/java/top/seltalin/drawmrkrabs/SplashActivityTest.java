/*
 * Checks the launcher's three outcomes. A fetched config is stored, starts the ads and opens the
 * guide. A failed fetch opens the guide on the stored config. A failed fetch with nothing stored
 * shows the network message and starts nothing.
 */
package top.seltalin.drawmrkrabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void fetchedConfigIsStoredStartsTheAdsAndOpensTheGuide() throws Exception {
        String json = Host.config(false, 2);
        PagerActivity guide = Host.launch(json);
        // The fetched JSON is kept unchanged under "data" in the preferences named after the
        // package.
        assertEquals(json, guide.getSharedPreferences(guide.getPackageName(), Context.MODE_PRIVATE)
                .getString("data", null));
        // The StartApp app id comes from the config's startapp value.
        assertTrue(Host.adLogs().contains("StartApp: SDK initialized with app id 201234567"));
        assertTrue(Host.adLogs().contains("StartApp: splash shown"));

        assertEquals(2, BaseActivity.getData(json).contents.size());
        // As on the app's next start, the stored config is parsed anew.
        Host.reset();
        // After the reset, the config is parsed again from the preferences, and the first content
        // is written back with its title, body and image fields.
        assertEquals("{\"title\":\"Step 1\",\"body\":\"Body 1\",\"image\":\"\"}",
                BaseActivity.getData().contents.get(0).toJson());
    }

    @Test
    public void failedFetchGoesOnWithTheStoredConfig() throws Exception {
        Host.store(Host.config(false, 2));
        // The config is served only under another key, so the launcher's request gets a 404.
        ConfigServer.start("another-app", Host.config(false, 1));
        SplashActivity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.await(launcher::isFinishing);
        assertEquals(PagerActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The two contents come from the stored config, not from the one-content config that was
        // served.
        assertEquals(2, BaseActivity.getData().contents.size());
    }

    @Test
    public void failedFetchWithNoStoredConfigShowsTheNetworkMessage() throws Exception {
        Host.reset();
        MockWebServer closed = new MockWebServer();
        closed.start();
        System.setProperty("drawmrkrabs.config_url", closed.url("/").toString());
        // The server is stopped once its address is taken, so the fetch cannot connect.
        closed.shutdown();
        final SplashActivity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final TextView message = launcher.findViewById(R.id.message);
        // The message comes from the fetch's callback, posted to the main looper, so the test runs
        // the looper until it appears.
        Host.await(() -> message.getText().toString().equals(launcher.getString(R.string.network_message)));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
