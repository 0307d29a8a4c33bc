package top.seltalin.drawmrkrabs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start as its host runs it, not a test (the test run leaves it out): `mvn -q test
 * -Dtest=Start`. ConfigServer serves the config in stubs/; the launcher fetches it and opens the
 * guide, which this walks through with the next button, printing each page and the ads served,
 * and saves a picture of the first page to target/first-page.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final List<String> NETWORKS = Arrays.asList("AdMob", "AppLovin", "StartApp");
    private int logged;

    @Test
    public void run() throws Exception {
        ConfigServer.start("drawmrkrabs");
        final SplashActivity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.await(() -> launcher.isFinishing());
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        System.out.println("launcher: config fetched, opens " + intent.getComponent().getShortClassName());
        PagerActivity guide = Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);

        final ImageView image = Host.currentPage(pager).findViewById(R.id.image);
        Host.await(() -> image.getDrawable() instanceof BitmapDrawable);
        View screen = guide.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/first-page.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the first page: target/first-page.png");

        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            TextView title = Host.currentPage(pager).findViewById(R.id.title);
            String shown = title != null ? title.getText().toString()
                    : page == pager.getAdapter().getCount() - 1 ? "end page, more apps "
                    + (guide.findViewById(R.id.more_apps).isShown() ? "shown" : "hidden") : "native ad";
            System.out.println("page " + (page + 1) + ": " + shown);
            printAds();
            Host.tap(guide.findViewById(R.id.next_btn));
        }
        Host.tap(guide.findViewById(R.id.home_btn));
        System.out.println("home button: guide closed " + guide.isFinishing());
        printAds();
    }

    private void printAds() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(logged, logs.size())) {
            if (NETWORKS.contains(item.tag) && item.type != Log.DEBUG) {
                System.out.println("    " + item.tag + ": " + item.msg);
            }
        }
        logged = logs.size();
    }
}
