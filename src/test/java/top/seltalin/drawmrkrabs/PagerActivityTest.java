/*
 * Drives the guide's pager and its buttons. The tests step through the content pages to the end
 * page, check the page transformer's alpha and scale, show the offline page, follow the rate
 * button to the store or web link, build the more-apps list from promotes, and leave by the home
 * button only. Pages are found with Host.currentPage, and started activities are read from the
 * Robolectric shadow of the application.
 */
package top.seltalin.drawmrkrabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class PagerActivityTest {

    /**
     * The title on the page in view, or null on a page that has no title view, such as the end
     * page or a native ad.
     */
    private static String title(PagerActivity guide) {
        TextView title = Host.currentPage((ViewPager) guide.findViewById(R.id.view_pager)).findViewById(R.id.title);
        return title == null ? null : title.getText().toString();
    }

    private static String opened() {
        // Takes the next started activity from the shadow, so each call uses up one start and
        // returns the URI it was given.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void buttonsMoveThroughThePagesInOrderToTheEndPage() throws Exception {
        // The titles run Step 1 to Step 3 one tap apart, so with admob off no native page comes
        // between the content pages.
        PagerActivity guide = Host.launch(Host.config(false, 3));
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals("Body 1", ((TextView) Host.currentPage(pager).findViewById(R.id.body)).getText().toString());
        for (int i = 1; i <= 3; i++) {
            assertEquals("Step " + i, title(guide));
            Host.tap(guide.findViewById(R.id.next_btn));
        }
        // After three taps the pager is on the end page, the one that holds the rate button.
        assertNotNull(Host.currentPage(pager).findViewById(R.id.rate_btn));
        Host.tap(guide.findViewById(R.id.next_btn));
        // Next on the end page keeps the pager at item 3, the last of the four pages.
        assertEquals(3, pager.getCurrentItem());
        Host.tap(guide.findViewById(R.id.prev_btn));
        assertEquals("Step 3", title(guide));
    }

    @Test
    public void transformerShrinksTheOutgoingPageAndGrowsTheIncomingOne() throws Exception {
        // DrawFromBackTransformer's constructor takes the enclosing PagerActivity and is reached
        // by reflection.
        Constructor<?> constructor = Class.forName(PagerActivity.class.getName() + "$DrawFromBackTransformer")
                .getDeclaredConstructor(PagerActivity.class);
        constructor.setAccessible(true);
        ViewPager.PageTransformer transformer = (ViewPager.PageTransformer) constructor.newInstance(Host.open(Host.config(false, 1)));
        View page = new View(RuntimeEnvironment.getApplication());
        // Each row holds a page position, the alpha expected there and the scaleX expected there.
        // At -0.5 the page is half faded and scaled to 0.875. From 0.4 to 0.01 it stays opaque and
        // grows from 0.75 to 1. At -2 and at 0.75 it is fully transparent.
        float[][] expected = {{-2, 0, 1}, {-0.5f, 0.5f, 0.875f}, {0.75f, 0, 0.875f}, {0.4f, 1, 0.75f}, {0.1f, 1, 0.95f}, {0.01f, 1, 1}};
        for (float[] row : expected) {
            // The one view takes every position in turn, so each row checks the values left by
            // that call.
            transformer.transformPage(page, row[0]);
            assertEquals("alpha at " + row[0], row[1], page.getAlpha(), 0.001);
            assertEquals("scale at " + row[0], row[2], page.getScaleX(), 0.001);
        }
    }

    @Test
    public void offlineContentPageShowsTheNetworkMessage() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the opened guide shows "Oops!" and the network message in place
        // of the first content page.
        shadowOf(network).setActiveNetworkInfo(null);
        PagerActivity guide = Host.open(Host.config(false, 1));
        assertEquals("Oops!", title(guide));
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(guide.getString(R.string.network_message),
                ((TextView) Host.currentPage(pager).findViewById(R.id.body)).getText().toString());
    }

    @Test
    public void rateOpensTheAppsStorePageOrItsWebPage() throws Exception {
        PagerActivity guide = Host.launch(Host.config(false, 1));
        guide.findViewById(R.id.rate_btn).performClick();
        // With activity checks off, the market URI is started as it is.
        assertEquals("market://details?id=top.seltalin.drawmrkrabs", opened());

        String web = "https://play.google.com/store/apps/details?id=top.seltalin.drawmrkrabs";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A browser now resolves the web URL, and checkActivities(true) makes a start throw when
        // no activity resolves it. The market intent therefore fails, and the web page is opened
        // instead.
        shadowOf(guide.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        guide.findViewById(R.id.rate_btn).performClick();
        assertEquals(web, opened());
    }

    @Test
    public void twoPromotesFillMoreAppsOnTheEndPageAndOpenTheStore() throws Exception {
        // The two packs are a plain package name and one with a pub: prefix.
        PagerActivity guide = Host.launch(Host.config(false, 1, "com.example.one", "pub:Example"));
        View moreApps = guide.findViewById(R.id.more_apps);
        ViewGroup promotes = guide.findViewById(R.id.promotes);
        assertEquals(2, promotes.getChildCount());
        // More apps is shown only while the end page is in view.
        assertFalse(moreApps.isShown());
        Host.tap(guide.findViewById(R.id.next_btn));
        assertTrue(moreApps.isShown());
        Host.tap(guide.findViewById(R.id.prev_btn));
        assertFalse(moreApps.isShown());

        promotes.getChildAt(0).performClick();
        // A package name opens its store details page, while the pub: entry opens a store search
        // for that text.
        assertEquals("market://details?id=com.example.one", opened());
        promotes.getChildAt(1).performClick();
        assertEquals("market://search?q=pub:Example", opened());
    }

    @Test
    public void onePromoteLeavesMoreAppsHiddenAndEmpty() throws Exception {
        // A single promote is too few: even on the end page, more apps stays hidden and no promote
        // views are made.
        PagerActivity guide = Host.open(Host.config(false, 1, "com.example.one"));
        Host.tap(guide.findViewById(R.id.next_btn));
        assertFalse(guide.findViewById(R.id.more_apps).isShown());
        assertEquals(0, ((ViewGroup) guide.findViewById(R.id.promotes)).getChildCount());
    }

    @Test
    public void onlyTheHomeButtonLeavesTheGuide() throws Exception {
        PagerActivity guide = Host.launch(Host.config(true, 2));
        // Back does not finish the guide.
        guide.onBackPressed();
        assertFalse(guide.isFinishing());

        Host.tap(guide.findViewById(R.id.next_btn));
        Host.tap(guide.findViewById(R.id.home_btn));
        assertTrue(guide.isFinishing());
        // Leaving by the home button shows the StartApp exit ad.
        assertTrue(Host.adLogs().contains("StartApp: exit ad shown"));
        // The counter starts again: the next opportunity shows an ad.
        int shown = Host.adLogs().size();
        guide.showIntersAd(false);
        // The entry at the index recorded before the call must be the AdMob interstitial, so it is
        // the first thing logged after the home button, with no looper run in between.
        assertEquals("AdMob: interstitial shown", Host.adLogs().get(shown));
    }
}
