package top.seltalin.drawmrkrabs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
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

    /**
     * How many ad logs printAds has already printed.
     */
    private int logged;

    /**
     * The class's native graphics mode makes the view draw and the PNG hold real pixels.
     */
    @Test
    public void run() throws Exception {
        PagerActivity guide = Host.launch(ConfigServer.startConfig());
        System.out.println("launcher: config fetched, guide opened");
        ViewPager pager = guide.findViewById(R.id.view_pager);

        final ImageView image = Host.currentPage(pager).findViewById(R.id.image);
        // The first page's image is fetched from ConfigServer off the main thread; drawing before
        // it arrives would leave it out.
        Host.await(() -> image.getDrawable() instanceof BitmapDrawable);
        View screen = guide.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // target/ must already exist, as the build's output folder does.
        try (OutputStream out = new FileOutputStream("target/first-page.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the first page: target/first-page.png");

        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            TextView title = Host.currentPage(pager).findViewById(R.id.title);
            // A page without a title is the end page when it is the last one, and an ad page
            // otherwise.
            String shown = title != null ? title.getText().toString()
                    : page == pager.getAdapter().getCount() - 1 ? "end page, more apps "
                    + (guide.findViewById(R.id.more_apps).isShown() ? "shown" : "hidden") : "native ad";
            System.out.println("page " + (page + 1) + ": " + shown);
            printAds();
            // The tap on the last page keeps the guide on the end page, where the home button then
            // closes it.
            Host.tap(guide.findViewById(R.id.next_btn));
        }
        Host.tap(guide.findViewById(R.id.home_btn));
        System.out.println("home button: guide closed " + guide.isFinishing());
        printAds();
    }

    private void printAds() {
        List<String> logs = Host.adLogs();
        // Prints only the logs since the last call.
        for (String log : logs.subList(logged, logs.size())) {
            System.out.println("    " + log);
        }
        logged = logs.size();
    }
}
