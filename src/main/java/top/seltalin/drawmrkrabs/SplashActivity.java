package top.seltalin.drawmrkrabs;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The launcher: fetches the config, starts the ad networks and opens the guide. Without a fetched
 * or stored config it stays and shows the network message.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getData(getString(R.string.app_key), new DataCallback() {
            @Override
            public void onResponse(boolean success, String json) {
                // On a failed fetch the stored config from an earlier start still opens the guide;
                // only with none stored does the launcher stay on the message.
                if (success) {
                    setData(json);
                } else if (getData() == null) {
                    ((TextView) findViewById(R.id.message)).setText(R.string.network_message);
                    return;
                }
                // Ads start only once a config was fetched or found stored.
                initAds();
                startActivity(new Intent(SplashActivity.this, PagerActivity.class));
                // The guide's home button then leaves the app.
                finish();
            }
        });
    }
}
