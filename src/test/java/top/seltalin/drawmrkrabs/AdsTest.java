/*
 * Checks which ad network fills each slot. Banners and interstitials fall back across three
 * networks, native ads sit between the content pages, and interstitials follow a counter or a
 * fixed sequence. Host.launch runs the launcher, which initialises the networks, while Host.open
 * skips it, so the same config can produce different results. Results are read from the views or
 * from the tagged lines in Host.adLogs.
 */
package top.seltalin.drawmrkrabs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The first child of the banner container, which is the view of whichever network filled the
     * slot.
     */
    private static Object banner(PagerActivity guide) {
        return ((ViewGroup) guide.findViewById(R.id.banner_view)).getChildAt(0);
    }

    /** The networks whose interstitials were tried, in order. */
    private static List<String> interstitials() {
        List<String> networks = new ArrayList<>();
        // Keeps the network prefix of each log entry about an interstitial, whether shown or
        // failed, so "AppLovin: interstitial failed: SDK not initialized" gives "AppLovin".
        for (String log : Host.adLogs()) {
            if (log.contains(": interstitial")) networks.add(log.substring(0, log.indexOf(':')));
        }
        return networks;
    }

    @Test
    public void bannerFallsBackFromAdMobToAppLovinToStartApp() throws Exception {
        // Without the start, AppLovin is not initialised and fails too.
        assertTrue(banner(Host.open(Host.config(false, 1))) instanceof Banner);
        // Launched with admob false, the banner ends at AppLovin, which the launcher has now
        // initialised; launched with admob true, AdMob fills it.
        assertTrue(banner(Host.launch(Host.config(false, 1))) instanceof AppLovinAdView);
        assertTrue(banner(Host.launch(Host.config(true, 1))) instanceof AdView);
    }

    @Test
    public void nativeAdsArePagesAtIndicesOneModFourWithAdMobOnOnly() throws Exception {
        PagerActivity guide = Host.launch(Host.config(true, 5));
        // With five content pages and AdMob on, native ads sit at item indices 1 and 5.
        assertEquals(asList(1, 5), adPages(guide));
        FrameLayout container = new FrameLayout(guide);
        NativeExpressAdView small = guide.showNativeAd(false, container);
        NativeExpressAdView large = guide.showNativeAd(true, null);
        // Runs the work posted to the main looper, such as the ad loads, before the container and
        // the heights are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(small, container.getChildAt(0));
        float dp = guide.getResources().getDisplayMetrics().density;
        // Heights are the ad sizes in dp scaled by the screen density: 50 for the small ad and 250
        // for the large one.
        assertEquals(Math.round(50 * dp), small.getMinimumHeight());
        assertEquals(Math.round(250 * dp), large.getMinimumHeight());
        // Opened with admob off, the pager holds no native ad.
        assertEquals(Collections.emptyList(), adPages(Host.open(Host.config(false, 5))));
    }

    private static List<Integer> adPages(PagerActivity guide) throws Exception {
        Object adapter = ((ViewPager) guide.findViewById(R.id.view_pager)).getAdapter();
        // Reads the adapter's private items list by reflection, since ad pages are told apart by
        // the type of each item.
        List<?> items = (List<?>) Host.field(adapter.getClass(), "items").get(adapter);
        List<Integer> ads = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof NativeExpressAdView) ads.add(i);
        }
        return ads;
    }

    @Test
    public void everySecondPageChangeShowsAnInterstitial() throws Exception {
        PagerActivity guide = Host.launch(Host.config(true, 5));
        for (int change = 1; change <= 5; change++) {
            Host.tap(guide.findViewById(R.id.next_btn));
            // The expected count is (change + 1) / 2 in integer division. Changes 1 to 5 give 1,
            // 1, 2, 2, 3, so an interstitial comes on the first, third and fifth change.
            assertEquals("after change " + change, (change + 1) / 2, interstitials().size());
        }
        assertEquals(asList("AdMob", "AdMob", "AdMob"), interstitials());
    }

    @Test
    public void interstitialFallsBackFromAdMobToAppLovinToStartApp() throws Exception {
        // Each guide gets a different start, so each interstitial lands on a different network.
        // Opened without the start it falls to StartApp, launched with admob off it goes to
        // AppLovin, and launched with admob on it goes to AdMob. The log keeps all three in that
        // order.
        Host.open(Host.config(false, 1)).showIntersAd(false);
        Host.launch(Host.config(false, 1)).showIntersAd(false);
        Host.launch(Host.config(true, 1)).showIntersAd(false);
        assertEquals(asList("StartApp", "AppLovin", "AdMob"), interstitials());
    }

    @Test
    public void randomInterstitialFollowsTheModsTable() throws Exception {
        PagerActivity guide = Host.launch(Host.config(true, 1));
        for (int i = 0; i < 4; i++) {
            guide.showIntersAd(false, true);
            // Runs the posted work after each call, so each try is logged before the next one.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(asList("AdMob", "StartApp", "AdMob", "AppLovin"), interstitials());
    }

    @Test
    public void adMobInterstitialIsMadeOnlyWhenTheConfigEnablesAdMob() throws Exception {
        Host.launch(Host.config(false, 1));
        // Reads the static inters by reflection. Each launch resets it first, so the second value
        // is not left over from the first launch.
        assertNull(Host.field(BaseActivity.class, "inters").get(null));
        Host.launch(Host.config(true, 1));
        assertNotNull(Host.field(BaseActivity.class, "inters").get(null));
    }
}
