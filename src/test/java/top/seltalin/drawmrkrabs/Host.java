package top.seltalin.drawmrkrabs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the runs share: test configs stored where the app keeps them or served, a fresh start of
 * BaseActivity's statics, the app's start, waiting on the main looper, the page that a ViewPager
 * shows and what the ad networks logged.
 */
final class Host {

    /**
     * Every content has an empty image and every promote an empty icon; the unit ids are set even
     * with AdMob off.
     */
    static String config(boolean admob, int contents, String... promotes) {
        List<Map<String, String>> items = new ArrayList<>();
        for (int i = 1; i <= contents; i++) {
            Map<String, String> content = new HashMap<>();
            content.put("title", "Step " + i);
            content.put("body", "Body " + i);
            content.put("image", "");
            items.add(content);
        }
        List<Map<String, String>> promoteItems = new ArrayList<>();
        for (String pack : promotes) {
            Map<String, String> promote = new HashMap<>();
            promote.put("icon", "");
            promote.put("pack", pack);
            promoteItems.add(promote);
        }
        Map<String, Object> config = new HashMap<>();
        config.put("contents", items);
        config.put("promotes", promoteItems);
        // The StartApp id that SplashActivityTest looks for in the SDK's log.
        config.put("startapp", "201234567");
        config.put("admob", admob);
        for (String unit : new String[]{"banner", "inters", "native_large", "native_small"}) {
            config.put(unit, unit + "-unit");
        }
        return new Gson().toJson(config);
    }

    /** Stores the JSON under "data" as setData does, with no parsed copy cached, as on a new start. */
    static void store(String json) throws Exception {
        reset();
        // The file is named for the package, as the app's own stored config is; commit writes it
        // before the activity reads it.
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("top.seltalin.drawmrkrabs", Context.MODE_PRIVATE)
                .edit().putString("data", json).commit();
    }

    /** Opens the guide on a stored config without the start, so no ad network is initialised. */
    static PagerActivity open(String json) throws Exception {
        store(json);
        return Robolectric.buildActivity(PagerActivity.class).setup().get();
    }

    /** Drops what the statics of BaseActivity hold from an earlier test, as a new process would. */
    static void reset() throws Exception {
        for (String name : new String[]{"data", "inters", "counter"}) {
            // The names must match BaseActivity's own statics; getDeclaredField finds no inherited
            // field and throws for a renamed one.
            field(BaseActivity.class, name).set(null, name.equals("counter") ? (Object) 0 : null);
        }
    }

    static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the app from its start, the launcher fetching the config from a ConfigServer. */
    static PagerActivity launch(String json) throws Exception {
        reset();
        // The key must be the app's R.string.app_key, or the fetch gets a 404 and the stored
        // config is used.
        ConfigServer.start("drawmrkrabs", json);
        SplashActivity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The fetch runs off the main thread; the launcher finishes only once its callback has
        // started the guide.
        await(launcher::isFinishing);
        Intent guide = shadowOf(launcher).getNextStartedActivity();
        // The guide is built from the intent the launcher started, as the system would start it.
        return Robolectric.buildActivity(PagerActivity.class, guide).setup().get();
    }

    /** What the ad networks logged, as "network: message". */
    static List<String> adLogs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only these three tags count; other logs of the run are left out.
            if (item.tag.matches("AdMob|AppLovin|StartApp")) logs.add(item.tag + ": " + item.msg);
        }
        return logs;
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Ten seconds at most, checked every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // The sleep gives other threads time to post to the main looper before it is run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The page of the pager's current item: the one laid out where the pager scrolls to. */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Page i is laid out at i times the pager's width, so this needs a layout; before one
            // no page matches and this throws.
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) return page;
        }
        throw new AssertionError("no page in view");
    }

    /** Taps a view and runs what it posts, such as a pager's layout of its new pages. */
    static void tap(View view) {
        view.performClick();
        // The pager lays out its new pages in posted work, which currentPage needs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
